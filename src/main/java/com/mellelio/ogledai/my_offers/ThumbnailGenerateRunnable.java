/*
 * Creates a thumbnail for an image file and hands the outcome, wrapped in a
 * ThumbnailResultRunnable, to the listener.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.ImageUtils;

class ThumbnailGenerateRunnable implements Runnable {
	final ManagePropPicturesFragment fragment;
	private final String sourcePath;
	private final String thumbPath;
	final ThumbnailListener listener;
	private final boolean synchronous;

	ThumbnailGenerateRunnable(ManagePropPicturesFragment frag, String sourcePath,
			String thumbPath, ThumbnailListener listener, boolean synchronous) {
		this.fragment = frag;
		this.sourcePath = sourcePath;
		this.thumbPath = thumbPath;
		this.listener = listener;
		this.synchronous = synchronous;
	}

	@Override
	public void run() {
		boolean success = false;
		String errorMessage = null;
		try {
			ImageUtils.createThumbnail(sourcePath, thumbPath, 90, 200, 100);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);
			errorMessage = e.getLocalizedMessage();
		} finally {
			// Built in finally so exactly one result is delivered: success only when
			// createThumbnail returned, otherwise failure carrying the exception's message.
			ThumbnailResultRunnable r = new ThumbnailResultRunnable(this,
					success, errorMessage);
			// In synchronous mode the result runs on the calling thread; otherwise it is posted to
			// the fragment's activity UI thread.
			if (!synchronous) {
				// on UI thread
				this.fragment.getActivity().runOnUiThread(r);
			} else {
				r.run();
			}
		}
	}
}
