// Stand-in for SimpleFacebook's Permission: the account rights an app asks for.
package com.sromku.simple.fb;

public enum Permission {
	PUBLIC_PROFILE, EMAIL, USER_ABOUT_ME, PUBLISH_ACTION;

	// Whether a permission lets the app read the account or publish for it.
	public enum Type {
		READ, PUBLISH
	}
}
