/*
 * Lets the user take a photo with the camera or pick one from the gallery. The photo is stored as
 * a JPEG at the path and filename given in the launching intent's extras, shown on screen, and its
 * location is returned through the import menu action. onCreate reads both extras and wires the
 * two buttons, which call startCamera or startGalleryPick. onActivityResult sends each request
 * code to handleCameraResult or loadImageFromUri. Both paths leave tempImageFile at the save file
 * and set hasImage once a bitmap is shown, and the import action needs both before it returns
 * RESULT_IMPORTED.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.helpers.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageImportActivity extends BaseActivity {

	public final static String EXTRA_SAVE_PATH = "SavePath";
	public final static String EXTRA_SAVE_FILENAME = "SaveFilename";
	/**
	 * The result keys have the same string values as the input keys, so a caller reading either
	 * name gets the same extra.
	 */
	public final static String EXTRA_SAVE_PATH_RESULT = "SavePath";
	public final static String EXTRA_SAVE_FILENAME_RESULT = "SaveFilename";
	public final static String EXTRA_SAVE_FULL_PATH = "SaveFullPath";
	public final static int RESULT_IMPORTED = 555;
	public static final String JPEG_EXTENSION = ".jpg";
	private static String TITLE = "Image Import";
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_GALLERY = 2;
	private String savePath;
	private String saveFilename;
	private Button cameraButton = null;
	private Button galleryButton = null;
	private ImageView pictureZone = null;
	/**
	 * Set by handleCameraResult when the bitmap came from the intent's "data" extra rather than
	 * the output file; only then is the bitmap written to disk.
	 */
	private boolean hasIntentResult = false;
	/**
	 * Points at the current save file once an image is stored there; resetImage deletes the file
	 * and clears this field, and the import action refuses to return while it is null.
	 */
	private File tempImageFile = null;
	private boolean hasImage;

	/**
	 * Resolves the picked URI to a file path through the MediaStore DATA column and decodes that
	 * file to check it is an image. It then copies the original bytes, not the decoded bitmap,
	 * into the save file. Failures become a toast; image is assigned before the copy, so a failed
	 * copy still returns the bitmap.
	 */
	private Bitmap loadImageFromUri(final Intent data) {
		Bitmap image = null;

		final Uri imageUri = data.getData();

		if (imageUri != null) {
			try {
				final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
				final Cursor cursor = getContentResolver().query(imageUri,
						filePathColumn, null, null, null);
				final String filePath;
				try {
					// An empty result makes getString throw, which lands in the outer catch and
					// shows the toast.
					cursor.moveToFirst();

					final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
				}
				finally {
					cursor.close();
				}

				final File origFile = new File(filePath);

				image = decodeImageFile(origFile);

				if (image == null)
					throw new IOException("Could not read image from disk");

				// copy to application dir
				resetImage();

				tempImageFile = getSaveFile();

				// Removing the existing file lets createNewFile succeed; if it still returns
				// false, the copy is skipped without an error.
				if (tempImageFile.exists())
					tempImageFile.delete();

				ensureSaveDirectory();

				if (tempImageFile.createNewFile())
					copyFile(origFile, tempImageFile);
			}
			catch (final Exception ex) {
				ex.printStackTrace();
				AppUtils.assertCondition(false);

				Toast.makeText(
						this,
						getString(R.string.could_not_take_image,
								ex.getLocalizedMessage()), Toast.LENGTH_LONG)
						.show();
			}
		}

		return image;
	}

	/**
	 * Decodes the whole file at full size in ARGB_8888. Returns null when BitmapFactory cannot
	 * parse it and throws FileNotFoundException when the file is absent; the stream is closed even
	 * if decoding throws.
	 */
	private Bitmap decodeImageFile(final File file) throws FileNotFoundException {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		final FileInputStream fis = new FileInputStream(file);

		Bitmap image;

		try {
			image = BitmapFactory.decodeStream(fis, null, options);
		}
		finally {
			try {
				fis.close();
			}
			catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return image;
	}

	/**
	 * Copies the source into dst with one channel transfer from byte 0 for the source's full size;
	 * FileOutputStream truncates dst first.
	 */
	private void copyFile(final File src, final File dst) throws IOException {
		final FileInputStream inStream = new FileInputStream(src);

		final FileOutputStream outStream = new FileOutputStream(dst);

		final FileChannel inChannel = inStream.getChannel();

		final FileChannel outChannel = outStream.getChannel();

		inChannel.transferTo(0, inChannel.size(), outChannel);

		inStream.close();

		outStream.close();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 over the save file, creating the directory first.
	 * Returns true only when no step throws; otherwise it shows a toast and returns false.
	 */
	private boolean saveBitmap(final Bitmap image) {
		boolean result = false;

		final File saveFile = getSaveFile();

		try {
			ensureSaveDirectory();

			if (saveFile.exists())
				saveFile.delete();

			final FileOutputStream fos = new FileOutputStream(saveFile);

			image.compress(Bitmap.CompressFormat.JPEG, 90, fos);

			fos.flush();

			fos.close();

			result = true;
		}
		catch (final Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);

			Toast.makeText(
					this,
					getString(R.string.could_not_save_image, e.getLocalizedMessage()),
					Toast.LENGTH_LONG).show();
		}

		return result;
	}

	/**
	 * When the camera has written straight to the EXTRA_OUTPUT file set in startCamera, that file
	 * is decoded. Otherwise, with a result intent, the bitmap comes from its "data" extra and is
	 * written to the save file.
	 */
	private Bitmap handleCameraResult(final Intent data) {
		Bitmap image = null;
		// Reset for each result, so an earlier thumbnail result cannot force a rewrite of a file
		// the camera wrote.
		hasIntentResult = false;
		tempImageFile = getSaveFile();

		// startCamera deleted the save file before launching, so a file here means the camera
		// wrote the full image. A missing file with a result intent leaves only the thumbnail
		// extra.
		if (data != null && !tempImageFile.exists()) {
			final Bundle extras = data.getExtras();

			if (extras != null && extras.get("data") != null)
				image = (Bitmap) extras.get("data");

			// Set even when the extra is missing; the null check below then skips saving.
			this.hasIntentResult = true;
		} else {
			// load from saved location
			try {
				// Also reached when data is null and no file exists; decoding then throws
				// FileNotFoundException and the toast reports it.
				image = decodeImageFile(tempImageFile);
			} catch (final Exception ex) {
				ex.printStackTrace();
				AppUtils.assertCondition(false);

				Toast.makeText(
						this,
						getString(R.string.could_not_take_image,
								ex.getLocalizedMessage()), Toast.LENGTH_LONG)
						.show();
			}
		}

		if (hasIntentResult && image != null) {
			saveBitmap(image);
		}

		return image;
	}

	private void resetImage() {
		if (tempImageFile != null) {
			tempImageFile.delete();
			tempImageFile = null;
		}

		hasImage = false;
	}

	/**
	 * Builds savePath/saveFilename.jpg; for example, savePath "/a/b" and saveFilename "img7" give
	 * "/a/b/img7.jpg".
	 */
	private File getSaveFile() {
		final String p = this.savePath + "/" + this.saveFilename + JPEG_EXTENSION;

		return new File(p);
	}

	private void ensureSaveDirectory() {
		// The result of mkdirs is ignored, so a directory that cannot be created shows up later as
		// a write failure.
		final String dirpath = getSaveFile().getParent();

		final File dir = new File(dirpath);
		dir.mkdirs();
	}

	/**
	 * Launches capture only when the device has a back or front camera and some activity handles
	 * IMAGE_CAPTURE; otherwise a toast says which of the two is missing.
	 */
	final void startCamera() {
		final PackageManager pm = getPackageManager();

		// first check if there is a camera available
		final boolean hasCamera = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

		final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		final boolean hasCameraActivity = intent.resolveActivityInfo(
				getPackageManager(), 0) != null;

		if (hasCamera && hasCameraActivity) {
			try {
				this.tempImageFile = getSaveFile();

				final Uri imageUri = Uri.fromFile(this.tempImageFile);

				ensureSaveDirectory();

				// Removing the old file and clearing hasImage before launch lets
				// handleCameraResult tell a fresh camera write from a leftover file.
				if (this.tempImageFile.exists())
					this.tempImageFile.delete();
				hasImage = false;

				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				startActivityForResult(intent, REQUEST_CAMERA);

			} catch (final Exception ex) {
				ex.printStackTrace();
				AppUtils.assertCondition(false);

				Toast.makeText(
						this,
						getString(R.string.could_not_take_image,
								ex.getLocalizedMessage()), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			if (hasCamera)
				Toast.makeText(this, getString(R.string.no_capture_activity),
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, getString(R.string.no_camera_present),
						Toast.LENGTH_LONG).show();
		}
	}

	final void startGalleryPick() {
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK);

			intent.setType("image/*");

			startActivityForResult(intent, REQUEST_GALLERY);
		} catch (final Exception ex) {
			ex.printStackTrace();
			AppUtils.assertCondition(false);

			Toast.makeText(
					this,
					getString(R.string.could_not_take_image,
							ex.getLocalizedMessage()), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected String getScreenName() {
		return TITLE;
	}

	@Override
	protected void onActivityResult(final int requestCode,
	                                final int resultCode, final Intent data) {
		// Other request codes, or results other than RESULT_OK, leave image null and change
		// nothing on screen.
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap image = null;

		switch (requestCode) {
			case REQUEST_CAMERA:
				// camera result
				if (resultCode == Activity.RESULT_OK)
					image = handleCameraResult(data);
				break;
			case REQUEST_GALLERY:
				// gallery result
				if (resultCode == Activity.RESULT_OK) {
					image = loadImageFromUri(data);
				}
				break;
		}

		if (image != null) {
			// display the image
			pictureZone.setImageBitmap(image);

			hasImage = true;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_import_activity);

		this.savePath = getIntent().getStringExtra(EXTRA_SAVE_PATH);
		this.saveFilename = getIntent().getStringExtra(
				EXTRA_SAVE_FILENAME);

		// Without both extras there is no place to save, so the activity finishes before any views
		// are bound.
		if (StringUtils.isNullOrEmpty(savePath)
				|| StringUtils.isNullOrEmpty(saveFilename)) {
			AppUtils.assertCondition(false);

			finish();
		} else {
			this.pictureZone = (ImageView) findViewById(R.id.pictureZone);
			this.cameraButton = (Button) findViewById(R.id.btncamera);
			this.galleryButton = (Button) findViewById(R.id.btngallery);

			this.cameraButton
					.setOnClickListener(new CameraButtonListener(this));

			this.galleryButton
					.setOnClickListener(new GalleryButtonListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_import_image, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_import:
				// When nothing is ready, the toast is shown and control falls through to default
				// and the superclass handler.
				if (!hasImage || tempImageFile == null) {
					Toast.makeText(this, getString(R.string.no_image_selected),
							Toast.LENGTH_SHORT).show();
				} else {
					final Intent resultData = new Intent();
					resultData.putExtra(EXTRA_SAVE_FULL_PATH,
							tempImageFile.getAbsolutePath());
					resultData.putExtra(EXTRA_SAVE_PATH, savePath);
					resultData.putExtra(EXTRA_SAVE_FILENAME, saveFilename);

					setResult(RESULT_IMPORTED, resultData);

					finish();

					return true;
				}
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
