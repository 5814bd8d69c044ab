// Stand-in for SimpleFacebook (the Facebook sign-in service can't be had here): a device has no Facebook account, so
// sign-in fails with "not available on this device", unless a test has put an account on the device with
// setTestProfile; then login signs in, getProfile answers with that profile and logout signs out.
package com.sromku.simple.fb;

import android.app.Activity;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

public final class SimpleFacebook {

	private static final SimpleFacebook instance = new SimpleFacebook();
	private static SimpleFacebookConfiguration configuration;
	private static Profile deviceAccount;

	private boolean loggedIn;

	private SimpleFacebook() {
	}

	public static void setConfiguration(SimpleFacebookConfiguration config) {
		configuration = config;
	}

	public static SimpleFacebook getInstance(Activity activity) {
		return instance;
	}

	/**
	 * For tests: the account on the device (null: none), signed out.
	 */
	public static void setTestProfile(Profile profile) {
		deviceAccount = profile;
		instance.loggedIn = false;
	}

	public void login(OnLoginListener listener) {
		if (deviceAccount == null) {
			listener.onFail("not available on this device");
			return;
		}
		loggedIn = true;
		listener.onLogin();
	}

	public void getProfile(OnProfileListener listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
			return;
		}
		listener.onComplete(deviceAccount);
	}

	public void logout(OnLogoutListener listener) {
		loggedIn = false;
		listener.onLogout();
	}
}
