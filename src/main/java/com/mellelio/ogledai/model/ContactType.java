/*
 * Contact kinds with fixed integer codes stored in the contactType column; fromValue maps any
 * unknown code to Other.
 */
package com.mellelio.ogledai.model;

public enum ContactType {
	Other(0), Agency(1), Agent(2), PrivateOwner(3);

	private final int value;

	private ContactType(int value) {
		this.value = value;
	}

	public static ContactType fromValue(int value) {
		if (value == 1) {
			return Agency;
		} else if(value == 2) {
			return Agent;
		} else if(value == 3) {
			return PrivateOwner;
		} else {
			return Other;
		}
	}

	public int getValue() {
		return value;
	}
};
