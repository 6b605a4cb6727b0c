/*
 * Maps listing kinds to the integer codes they are stored under, and gives Unknown for any code
 * except 1 and 2.
 */
package com.mellelio.ogledai.model;

public enum ListingKind {
	Unknown(0),
	Sale(1),
	Rental(2);

	private final int code;

	private ListingKind(final int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static ListingKind fromCode(final int code) {
		return (code == 1) ? Sale : ((code == 2) ? Rental : Unknown);
	}
}
