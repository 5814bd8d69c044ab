// Stand-in for SimpleFacebook's Profile: the signed-in account's id and e-mail.
package com.sromku.simple.fb.entities;

public class Profile {

	private final String id;
	private final String email;

	public Profile(String id, String email) {
		this.id = id;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}
}
