/*
 * Delivers a thumbnail result to the parent's listener, calling onSuccess or onError with the
 * message; the result is dropped when the activity is gone or finishing, or when no listener is
 * set.
 */
package com.mellelio.ogledai.my_offers;

class ThumbnailResultRunnable implements Runnable {
	private final ThumbnailGenerateRunnable parent;
	private final boolean success;
	private final String errorMessage;

	ThumbnailResultRunnable(ThumbnailGenerateRunnable parent, boolean success,
			String errorMessage) {
		this.parent = parent;
		this.success = success;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		if (this.parent.fragment.getActivity() != null
				&& !this.parent.fragment.getActivity().isFinishing()) {
			if (this.parent.listener != null) {
				if (this.success) {
					this.parent.listener.onSuccess();
				} else {
					this.parent.listener.onError(errorMessage);
				}
			}
		}
	}
}
