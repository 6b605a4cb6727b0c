/*
 * Lists a property's lifecycle states with the integer codes they are stored under. fromCode maps
 * codes 1 to 9 to their states through a nested conditional, and gives Unknown for 0 and for any
 * code outside that range.
 */
package com.mellelio.ogledai.model;

public enum PropertyStatus {
	Unknown(0),
	Initial(1),
	PhotoDraft(2),
	Active(3),
	Expired(4),
	Disabled(5),
	PhotosUploaded(6),
	Processing(7),
	Processed(8),
	AdminDisabled(9);

	private final int code;

	private PropertyStatus(final int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static PropertyStatus fromCode(final int code) {
		return (code == 1) ? Initial : ((code == 2) ? PhotoDraft : ((code == 3) ? Active : ((code == 4) ? Expired : ((code == 5) ? Disabled
				: ((code == 6) ? PhotosUploaded : ((code == 7) ? Processing : ((code == 8) ? Processed : ((code == 9) ? AdminDisabled : Unknown))))))));
	}
}
