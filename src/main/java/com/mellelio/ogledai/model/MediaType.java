package com.mellelio.ogledai.model;

public enum MediaType {
	Unknown(0), Image(1), Panorama(2);

	private final int code;

	private MediaType(final int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code other than 1 or 2, including 0, gives Unknown.
	 */
	public static MediaType fromCode(final int code) {
		return (code == 1) ? Image : ((code == 2) ? Panorama : Unknown);
	}
}
