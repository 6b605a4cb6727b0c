/*
 * Checked exception for camera calls, carrying a message or cause plus an errorCode that stays 0
 * unless the message-and-code constructor sets it.
 */
package com.fennera.control;

public class CameraException extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public CameraException(String message) {
		super(message);
	}

	public CameraException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public CameraException(Throwable cause) {
		super(cause);
	}

	public CameraException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
