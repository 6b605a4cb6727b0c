/*
 * Login methods with their integer codes 1 to 3. fromValue maps a code back and falls back to
 * LoginWithGooglePlus for any other number, such as 0.
 */
package com.mellelio.ogledai.model;

public enum LoginType {
	Login(1), LoginWithFacebook(2), LoginWithGooglePlus(3);

	private final int value;

	private LoginType(final int val) {
		value = val;
	}

	public static LoginType fromValue(int type) {
		LoginType loginType = LoginWithGooglePlus;

		switch (type) {
		case 1:
			loginType = Login;
			break;
		case 2:
			loginType = LoginWithFacebook;
			break;
		case 3:
			loginType = LoginWithGooglePlus;
			break;
		}

		return loginType;
	}

	public int getValue() {
		return value;
	}
}
