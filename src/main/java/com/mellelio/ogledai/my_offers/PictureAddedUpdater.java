/*
 * Finishes a camera shot on the pictures fragment. While the activity is alive it turns night mode
 * off, refreshes the camera status and closes the shoot dialog, then either imports the received
 * image as a panorama or reports the fragment's stored error.
 */
package com.mellelio.ogledai.my_offers;

import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.MediaType;
import com.valrario.lightcast.utils.StringUtils;

class PictureAddedUpdater implements Runnable {
	final ManagePropPicturesFragment fragment;
	private final boolean success;
	private final String imagePath;
	private final String thumbPath;

	PictureAddedUpdater(ManagePropPicturesFragment frag, boolean success, String imagePath, String thumbPath) {
		this.fragment = frag;
		this.success = success;
		this.imagePath = imagePath;
		this.thumbPath = thumbPath;
	}

	@Override
	public void run() {
		if (this.fragment.getActivity() != null
				&& !this.fragment.getActivity().isFinishing()) {
			// Night mode is reset after every shot, successful or not; the flag and the checkbox
			// are both set so they stay in step.
			this.fragment.thetaEnabled = false;
			this.fragment.nightModeCheck.setChecked(false);

			this.fragment.updateThetaStatus(true);

			if (this.fragment.shootDialogRef != null) {
				this.fragment.shootDialogRef.dismiss();
				this.fragment.shootDialogRef = null;
				this.fragment.titleView = null;
			}

			// Both the success flag and a non-null thetaImagePath are needed; the
			// PictureAddedCallback makes the new item's preview open once it is added.
			if (success && this.fragment.thetaImagePath != null) {
				// import the new image
				this.fragment.importImage(MediaType.Panorama,
						imagePath, thumbPath, fragment.thetaImagePath,
						new PictureAddedCallback(this));

				Toast.makeText(
						this.fragment.getActivity().getApplicationContext(),
						R.string.image_added_to_prop, Toast.LENGTH_LONG)
						.show();
			} else {
				// With no error message stored, a failed shot ends without any toast.
				if (!StringUtils.isNullOrEmpty(this.fragment.thetaError)) {
					Toast.makeText(
							this.fragment.getActivity()
									.getApplicationContext(),
							this.fragment.thetaError, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
}
