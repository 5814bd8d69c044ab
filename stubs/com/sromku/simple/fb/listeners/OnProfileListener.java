// Stand-in for SimpleFacebook's OnProfileListener: hears the signed-in account's profile.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {
	void onComplete(Profile profile);

	void onFail(String reason);

	void onException(Throwable throwable);

	void onThinking();
}
