/*
 * Price kinds keyed by server strings. fromString maps any unrecognised string to Unknown, while a
 * null argument throws from the string switch.
 */
package com.mellelio.ogledai.model;

public enum PriceType {
	Unknown("Unknown"), Paid("paid"), Free("free");

	private final String value;

	private PriceType(final String val) {
		value = val;
	}

	public static PriceType fromString(String val) {
		switch (val) {
			case "paid":
				return Paid;

			case "free":
				return Free;

			case "Unknown":
			default:
				return Unknown;
		}
	}

	public String getValue() {
		return value;
	}
}
