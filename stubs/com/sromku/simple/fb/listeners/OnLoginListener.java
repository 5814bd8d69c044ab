// Stand-in for SimpleFacebook's OnLoginListener: hears how a sign-in ends.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
	void onLogin();

	void onNotAcceptingPermissions(Permission.Type type);

	void onFail(String reason);

	void onException(Throwable throwable);

	void onThinking();
}
