/*
 * Maps seller kinds to the integer codes they are stored under; fromCode gives Unknown for any
 * code other than 1, 2 or 3.
 */
package com.mellelio.ogledai.model;

public enum SellerType {
	Unknown(0),
	Private(1),
	Agent(2),
	Agency(3);

	private final int code;

	private SellerType(final int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static SellerType fromCode(final int code) {
		return (code == 1) ? Private : ((code == 2) ? Agent : (code == 3) ? Agency : Unknown);
	}
}
