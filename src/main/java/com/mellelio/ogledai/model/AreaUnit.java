/*
 * Maps area units to the integer codes they are stored under, and turns any code other than 1 or 2
 * into Unknown.
 */
package com.mellelio.ogledai.model;

public enum AreaUnit {
	Unknown(0),
	Normal(1),
	Sqf(2);

	private final int code;

	private AreaUnit(final int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static AreaUnit fromCode(final int code) {
		return (code == 1) ? Normal : ((code == 2) ? Sqf : Unknown);
	}
}
