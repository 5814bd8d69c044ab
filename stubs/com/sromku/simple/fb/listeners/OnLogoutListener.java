// Stand-in for SimpleFacebook's OnLogoutListener: hears that the sign-out is done.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
	void onLogout();

	void onFail(String reason);

	void onException(Throwable throwable);

	void onThinking();
}
