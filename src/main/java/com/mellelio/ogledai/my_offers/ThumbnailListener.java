/*
 * Reports whether thumbnail generation succeeded or failed, with a message.
 */
package com.mellelio.ogledai.my_offers;

interface ThumbnailListener {
	public void onSuccess();

	public void onError(String errorMessage);
}
