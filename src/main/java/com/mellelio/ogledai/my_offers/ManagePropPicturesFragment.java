/*
 * Manages the pictures of one property offer. It shows them as thumbnails in a draggable grid,
 * imports new images through ImageImportActivity, opens previews that can rename or delete an
 * item, and captures images from a Theta camera over Wi-Fi. showOffer copies the property's
 * managedPhotos into galleryItems and the grid, tagging each view with its list index, and
 * saveToOffer reads those tags back in grid order to set elemOrder. Capture starts in
 * shootThetaImage, which opens a dialog and a ThetaWifiScanner; the scan and connect callbacks in
 * this package call shootPicture, which shoots and hands the result to UI-thread updaters. Views
 * are built only after onViewCreated sets viewReady, and camera status lives in shared preferences
 * under the LastTheta keys.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;
import com.fennera.control.ptp.value.PictureSize;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.MediaType;
import com.mellelio.ogledai.theta.ThetaCaptureController;
import com.mellelio.ogledai.theta.ThetaWifiScanner;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManagePropPicturesFragment extends OfferListBase {
    /**
     * Request codes for the import and preview screens; onActivityResult dispatches on resultCode
     * only, so these values are not compared on return.
     */
    private static final int REQUEST_IMPORT = 10;
    private static final int REQUEST_PREVIEW = 30;

    private Button pickGalleryButton;
    private Button shootButton;
    private LinearLayout thetaToolbar;
    private TextView storageText;
    private TextView batteryText;
    /**
     * Read once per capture in shootThetaImage and passed on as the night-mode flag of
     * takePicture.
     */
    boolean thetaEnabled;
    /**
     * lastIdentifier, lastBattery and lastStorage cache the preference values LastThetaIdentifier,
     * LastThetaBatteryLevel and LastThetaStorageLevel, and ThetaCameraUiListener overwrites them
     * when the camera reports ready.
     */
    String lastIdentifier;
    PictureSize lastBattery;
    int lastStorage;
    /**
     * Remembered SSID of the last camera network; shootThetaImage asks the scanner to connect to
     * it first.
     */
    private String lastSsid;
    private SharedPreferences prefs;
    private boolean viewReady;

    TextView titleView;
    /**
     * The capture dialog currently shown; DialogDismissListener sets it back to null.
     */
    AlertDialog shootDialogRef;
    boolean shootInProgress;
    ThetaWifiScanner thetaScanner;
    /**
     * Separate from shootDialogRef; showErrorDialog dismisses it only if it is set.
     */
    AlertDialog shootDialog;
    /**
     * Filled from the camera listener on whatever thread it calls, then read by the updaters;
     * shootThetaImage clears both before each capture.
     */
    String thetaError;
    String thetaImagePath;
    CheckBox nightModeCheck;
    private boolean refreshPending;

    UserDbHelper storage;
    com.mellelio.ogledai.model.Property gallery;
    /**
     * Working copy of gallery.managedPhotos in the same order; the integer tag of each grid view
     * is an index into this list.
     */
    List<ManagedGalleryItem> galleryItems;
    DraggableGridView gridView;

    /**
     * Decodes the whole file at full size as ARGB_8888, with no sampling. A missing file throws
     * FileNotFoundException before any decode; the stream is closed in every case, and a close
     * failure is only printed.
     */
    Bitmap decodeImage(File file) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        FileInputStream stream = new FileInputStream(file);

        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from a scanner callback once the camera's network is connected. It stops early if the
     * current scanner asked to cancel. It saves the SSID for the next capture, then posts one UI
     * update before the shot and one after, so UI work stays on the UI thread while takePicture
     * runs on the calling thread.
     */
    final void shootPicture(final Activity activity, WifiConfiguration network,
                            final ThetaCaptureController camera, final String dir,
                            final String filename, final boolean nightMode)
    {
        if (thetaScanner != null && thetaScanner.isCancelRequested())
            return;

        // Saved both in memory and in preferences, so the next shootThetaImage and a restarted
        // fragment both try this network first.
        lastSsid = network.SSID;
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .edit()
                .putString("LastThetaSSID", network.SSID)
                .apply();

        logger.info("Taking device info");
        Runnable updater = new ReceivingStatusUpdater(this);
        activity.runOnUiThread(updater);

        logger.info("Shooting");
        boolean ok = camera.takePicture(dir, filename, nightMode);

        logger.info("Wrapping up");
        // ok is what takePicture returned; PictureAddedUpdater receives it along with the target
        // dir and name.
        Runnable updater2 = new PictureAddedUpdater(this, ok, dir, filename);

        activity.runOnUiThread(updater2);
    }

    /**
     * The item goes to PreviewManagedGalleryItemActivity as an extra; its RESULT_CHANGED or
     * RESULT_DELETED reply comes back through onActivityResult.
     */
    void openPreview(ManagedGalleryItem image) {
        Intent intent = new Intent(getActivity().getApplicationContext(),
                PreviewManagedGalleryItemActivity.class);

        try {
            intent.putExtra(PreviewManagedGalleryItemActivity.EXTRA_IMAGE_OBJECT, image);
            startActivityForResult(intent, REQUEST_PREVIEW);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
        }
    }

    /**
     * Builds the thumbnail path and creates its thumbnail on a background thread;
     * ThumbnailListenerImpl receives the result with the media type and the caller's listener.
     */
    final void importImage(final MediaType mediaType, final String savePath,
                           final String saveFilename,
                           final String saveFullPath,
                           final PictureAddedListener pictureAddedListener)
    {
        // generate thumb. first strip down the storage type portion
        String sfttd = saveFilename.replace("orig/", "");
        String tp = savePath + "/thumb";
        final String thumbPath = tp + "/" + sfttd + ".jpg";
        (new File(tp)).mkdirs();

        createThumbnail(false, saveFullPath, thumbPath,
                new ThumbnailListenerImpl(this, saveFullPath, thumbPath, mediaType, pictureAddedListener));
    }

    void showErrorDialog(String message) {
        if (shootDialog != null) {
            shootDialog.dismiss();
            shootDialog = null;
        }

        // The second argument is a dialog theme id passed as a plain integer.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);

        builder.setMessage(message);
        // The click handler is empty; the standard AlertDialog button closes the dialog by itself.
        builder.setNegativeButton(R.string.close_button_title,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        AlertDialog b = builder.create();
        b.show();
    }

    /**
     * Updates the cached camera fields and the matching preference keys together, so
     * updateThetaStatus with reset shows the same values.
     */
    private void storeThetaState(String lastIdentifier, PictureSize lastBattery,
                                 int lastStorage)
    {
        this.lastIdentifier = lastIdentifier;
        this.lastBattery = lastBattery;
        this.lastStorage = lastStorage;

        // apply writes asynchronously; the in-memory fields above are already current.
        prefs.edit()
                .putString("LastThetaIdentifier", lastIdentifier)
                .putInt("LastThetaBatteryLevel", lastBattery.getValue())
                .putInt("LastThetaStorageLevel", lastStorage)
                .apply();

        logger.info("Last theta data stored, identifier: " + lastIdentifier +
                ", battery level: " + lastBattery +
                ", storage size: " + lastStorage);
    }

    private void createThumbnail(boolean asyncOut, String file, String thumbFilename,
                                 final ThumbnailListener listener) {
        Runnable doCreateThumb = new ThumbnailGenerateRunnable(this, file, thumbFilename, listener, asyncOut);

        // true runs on the calling thread, false on a new background thread
        if (asyncOut) {
            doCreateThumb.run();
        } else {
            new Thread(doCreateThumb).start();
        }
    }

    /**
     * Reads only the image bounds, without decoding pixels, and uses the integer ratio
     * width/height. Example: 5376x2688 gives 2 and Panorama; 4000x3000 gives 1 and Image. Every
     * ratio other than 2 yields Image.
     */
    private MediaType detectMediaType(String saveFullPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();

        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saveFullPath, bounds);

        int height = bounds.outHeight;
        int width = bounds.outWidth;

        MediaType m = MediaType.Unknown;

        if (width / height == 2) {
            m = MediaType.Panorama;
        } else {
            m = MediaType.Image;
        }

        return m;
    }

    /**
     * Removes the item in a fixed order: the database row first, then the original and thumb
     * files, then the matching entries in galleryItems and gallery.managedPhotos, and then
     * rebuilds the grid. A failed file delete is logged and the remaining steps still run.
     */
    private void deleteMedia(ManagedGalleryItem media) {
        ManagedGalleryItem.delete(storage.getDatabase(), media);

        if (!StringUtils.isNullOrEmpty(media.originalFilename)) {
            // delete the file if any
            try {
                logger.warn("Wiping out original: " + media.originalFilename);
                (new File(media.originalFilename)).delete();
            } catch (Exception e) {
                e.printStackTrace();

                logger.warn("Could not delete original image of media: " + e);
            }
        }

        if (!StringUtils.isNullOrEmpty(media.thumbFilename)) {
            // now delete its thumb
            try {
                logger.warn("Wiping out thumb: " + media.thumbFilename);
                (new File(media.thumbFilename)).delete();
            } catch (Exception e) {
                e.printStackTrace();

                logger.warn("Could not delete thumb image of media: " + e);
            }
        }

        if (galleryItems != null) {
            // Items are matched by localId, since the one returned from the preview is a different
            // instance. The break right after remove stops the for-each loop, which would throw
            // ConcurrentModificationException if it kept iterating.
            for (ManagedGalleryItem managedGalleryItem : galleryItems) {
                if (managedGalleryItem.localId == media.localId) {
                    galleryItems.remove(managedGalleryItem);
                    break;
                }
            }
        }

        if (gallery != null && gallery.managedPhotos != null) {
            for (ManagedGalleryItem managedGalleryItem : gallery.managedPhotos) {
                if (managedGalleryItem.localId == media.localId) {
                    gallery.managedPhotos.remove(managedGalleryItem);
                    break;
                }
            }
        }

        // showOffer(gallery) rebuilds the grid from gallery.managedPhotos, so
        // the deleted item disappears.
        showOffer(gallery);

        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.image_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the cached battery and storage values without rereading preferences; onCreateView
     * loaded them already.
     */
    private void reloadThetaInfo() {
        updateThetaStatus(false);
    }

    /**
     * Stores the new title in the database, then copies it onto both in-memory lists by localId.
     * The grid is not rebuilt, because thumbnails do not show titles.
     */
    private void updateMedia(ManagedGalleryItem media) {
        ManagedGalleryItem.updateTitle(storage.getDatabase(), media);

        if (galleryItems != null) {
            for (ManagedGalleryItem managedGalleryItem : galleryItems) {
                if (managedGalleryItem.localId == media.localId) {
                    managedGalleryItem.title = media.title;
                    break;
                }
            }
        }

        if (gallery != null && gallery.managedPhotos != null) {
            for (ManagedGalleryItem managedGalleryItem : gallery.managedPhotos) {
                if (managedGalleryItem.localId == media.localId) {
                    managedGalleryItem.title = media.title;
                    break;
                }
            }
        }
    }

    /**
     * Returns false, with a toast, only when the folder exists but cannot be written. Otherwise it
     * calls mkdirs and returns true without checking its result.
     */
    private boolean ensureFolder(String path) {
        boolean result = false;
        File pathF = new File(path);

        if (pathF.exists() && !pathF.canWrite()) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.cannot_write_to_folder, path),
                    Toast.LENGTH_LONG).show();
        } else {
            pathF.mkdirs();
            result = true;
        }

        return result;
    }

    /**
     * Bases the name on the highest stored item id plus one. Example: maxId 7 gives orig/gi_8, and
     * importImage later strips orig/ for the thumb name.
     */
    private String nextFileName() {
        long maxId = ManagedGalleryItem.maxId(storage.getDatabase());

        maxId = maxId + 1;

        return "orig" + "/" + "gi" + "_" + maxId;
    }

    /**
     * A saved property uses its localId as the folder. An unsaved one uses the next property id.
     * Example: getMaxId 7 gives <appdir>/unpub_gis/8.
     */
    private String saveDirectory() {
        String dir = AppUtils.getAppDirectory(getActivity().getApplicationContext());
        dir = dir + "/" + "unpub_gis";

        if (gallery != null && gallery.localId > 0) {
            dir += "/" + gallery.localId;
        } else {
            long maxId = com.mellelio.ogledai.model.Property.getMaxId(storage.getDatabase());
            maxId = maxId + 1;

            dir += "/" + maxId;
        }

        return dir;
    }

    /**
     * ****** Button handlers *******
     */

    final void takeNormalPicture() {
        // Both names are fixed before ImageImportActivity starts and come back in its result
        // extras, which onActivityResult hands to importImage.
        final String savePath = saveDirectory();
        final String saveFilename = nextFileName();

        logger.info("Launching takeNormalPicture, storing to:\nDir: " + savePath
                + "\nFile: " + saveFilename);

        if (!ensureFolder(savePath)) {
            return;
        }

        Intent intent;

        intent = new Intent(getActivity().getApplicationContext(), ImageImportActivity.class);
        intent.putExtra(ImageImportActivity.EXTRA_SAVE_PATH, savePath);
        intent.putExtra(ImageImportActivity.EXTRA_SAVE_FILENAME, saveFilename);

        startActivityForResult(intent, REQUEST_IMPORT);
    }

    /**
     * Returns at once while a capture is running. Otherwise it opens a non-cancelable dialog with
     * a status line, a progress bar and a hidden network list, then starts a scanner toward the
     * remembered SSID. Connect success leads to shootPicture through ThetaScanCallback; a listed
     * network clicked by the user goes through NetworkItemClickListener instead.
     */
    final void shootThetaImage() {
        if (shootInProgress) {
            return;
        }

        logger.info("Started shooting image...");
        final String savePath = saveDirectory();
        final String saveFilename = nextFileName();

        // thetaEnabled is copied here, so later changes to it do not affect this capture.
        final boolean nightMode = thetaEnabled;

        final Activity activity = getActivity();
        thetaError = null;
        thetaImagePath = null;
        // Set before the dialog is shown; it is cleared by the dismiss listener, the cancel
        // button, or a failed connectTo.
        shootInProgress = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(getString(R.string.theta_dialog_title));

        LayoutInflater inflater = activity.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.theta_dialog, null);
        builder.setView(layout);
        TextView statusText = layout.findViewById(R.id.statusText);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.theta_establishing_conn));

        final ThetaCaptureController camera = new ThetaCaptureController(activity.getApplicationContext(),
                "192.168.1.1");

        camera.setLogger(logger);

        camera.setListener(new ThetaCameraUiListener(this, activity, statusText));

        ProgressBar progressBar = layout
                .findViewById(R.id.progressBarMap);
        progressBar.setVisibility(View.VISIBLE);

        // The same list is given to the click listener and the scan callback, so a clicked
        // position indexes whatever the scan results put into it.
        final List wifiList = new ArrayList();

        final ListView networkList = layout
                .findViewById(R.id.listFoundNetworks);
        networkList.setVisibility(View.GONE);

        networkList.setOnItemClickListener(new NetworkItemClickListener(this, wifiList, activity, camera,
                savePath, saveFilename, nightMode, progressBar, networkList));

        shootDialogRef = builder.create();
        // With cancel and outside touch off, the dialog closes only through its cancel button or
        // code; that keeps the dismiss listener as the one place where both fields are reset.
        shootDialogRef.setCancelable(false);
        shootDialogRef.setCanceledOnTouchOutside(false);
        shootDialogRef.setOnDismissListener(new DialogDismissListener(this));
        shootDialogRef.show();

        final ImageButton cancelButton = layout
                .findViewById(R.id.cancelButton);
        // Cancels and detaches the scanner before dismissing, so no scan callback can start a shot
        // after the user cancelled.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thetaScanner != null) {
                    thetaScanner.cancel(true);
                    thetaScanner.setListener(null);
                    thetaScanner = null;
                }

                shootDialogRef.dismiss();
                shootInProgress = false;
            }
        });

        thetaScanner = new ThetaWifiScanner(activity.getApplicationContext());
        thetaScanner.setLogger(logger);
        thetaScanner.setListener(new ThetaScanCallback(this, activity, camera, savePath, saveFilename,
                nightMode, progressBar, statusText, networkList, wifiList));

        // The second argument is true when no SSID has been remembered yet, for example on a first
        // run where the preference default is an empty string.
        if (!thetaScanner.connectTo(lastSsid,
                StringUtils.isNullOrEmpty(lastSsid))) {
            Toast.makeText(activity.getApplicationContext(),
                    getString(R.string.theta_scan_error_message, ""),
                    Toast.LENGTH_SHORT).show();
            // Only the flag is reset here; the dialog stays open for the cancel button.
            shootInProgress = false;
        }
    }

    /**
     * ***** Overridden Methods *******
     */

    @Override
    public void saveToOffer() {
        // Both are null until showOffer has run.
        if (gridView == null || galleryItems == null) {
            return;
        }

        int ord = 0;

        // Example: if dragging leaves the grid with tags 2,0,1, then galleryItems[2] gets
        // elemOrder 0, galleryItems[0] gets 1 and galleryItems[1] gets 2.
        for (int i = 0; i <= gridView.getChildCount() - 1; i++) {
            View imageView = gridView.getChildAt(i);

            if (imageView instanceof ImageView) {
                // Tags are indexes into galleryItems, assigned in showOffer. Order is rebuilt
                // from the grid's current child order, counting only ImageViews.
                int objPos = Integer.parseInt(imageView.getTag().toString());
                galleryItems.get(objPos).elemOrder = ord;

                // Assumes managedPhotos has the same order and size as galleryItems, which
                // showOffer copies from it.
                if (gallery.managedPhotos != null) {
                    gallery.managedPhotos.get(objPos).elemOrder = ord;
                }

                ord++;
            }
        }
    }

    @Override
    public void showOffer(com.mellelio.ogledai.model.Property me) {
        this.gallery = me;
        this.galleryItems = new ArrayList<ManagedGalleryItem>();

        if (viewReady) {
            galleryItems.clear();
            gridView.removeAllViews();

            if (this.gallery != null) {
                if (this.gallery.managedPhotos == null) {
                    this.gallery.managedPhotos = new ArrayList<ManagedGalleryItem>();
                }

                galleryItems.addAll(this.gallery.managedPhotos);

                int tag = 0;
                for (final ManagedGalleryItem mi : galleryItems) {
                    final ImageView imageView = new ImageView(getActivity().getApplicationContext());
                    // Tags run 0..n-1 in the list order, which saveToOffer relies on.
                    imageView.setTag(tag++);

                    if (!StringUtils.isNullOrEmpty(mi.thumbFilename)) {
                        // set thumb
                        try {
                            final Bitmap img = decodeImage(new File(
                                    mi.thumbFilename));
                            imageView.setImageBitmap(img);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.assertCondition(false);
                        }
                    }

                    gridView.addView(imageView);
                }
            }
        }
    }

    /**
     * With resetIdentification true, it rereads all four LastTheta preferences; defaults are an
     * empty string and 0. Battery shows as its value plus a percent sign, e.g. 80%, and storage as
     * the bare number.
     */
    public void updateThetaStatus(boolean resetIdentification) {
        if (resetIdentification) {
            lastIdentifier = prefs.getString("LastThetaIdentifier", "");
            lastSsid = prefs.getString("LastThetaSSID", "");
            // The stored int is narrowed to short before PictureSize.fromValue maps it back.
            lastBattery = PictureSize.fromValue((short)prefs.getInt("LastThetaBatteryLevel", 0));
            lastStorage = prefs.getInt("LastThetaStorageLevel", 0);
        }

        batteryText.setText(String.valueOf(lastBattery.getValue()) + "%");
        batteryText.setVisibility(View.VISIBLE);

        storageText.setText(String.valueOf(lastStorage));
        storageText.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing on this page blocks saving the offer.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_IMPORTED means an import result carrying file paths. RESULT_DELETED deletes the
        // returned item and RESULT_CHANGED updates its title.
        if (resultCode == ImageImportActivity.RESULT_IMPORTED) {
            final String saveFullPath = data.getStringExtra(ImageImportActivity.EXTRA_SAVE_FULL_PATH);
            final String savePath = data.getStringExtra(ImageImportActivity.EXTRA_SAVE_PATH_RESULT);
            final String saveFilename = data.getStringExtra(ImageImportActivity.EXTRA_SAVE_FILENAME_RESULT);

            if (!StringUtils.isNullOrEmpty(saveFullPath) && !StringUtils.isNullOrEmpty(savePath)
                    && !StringUtils.isNullOrEmpty(saveFilename))
            {
                MediaType mt = detectMediaType(saveFullPath);

                importImage(mt, savePath, saveFilename, saveFullPath, new PictureAddedForwarder(this));
            }
        } else if (resultCode == PreviewManagedGalleryItemActivity.RESULT_CHANGED ||
                resultCode == PreviewManagedGalleryItemActivity.RESULT_DELETED) {

            // The preview returns its own serialized copy of the item; later code matches it to
            // the lists by localId.
            ManagedGalleryItem mImg = (ManagedGalleryItem) data
                    .getSerializableExtra(PreviewManagedGalleryItemActivity.EXTRA_GOBJECT);

            if (mImg != null) {
                if (resultCode == PreviewManagedGalleryItemActivity.RESULT_DELETED)
                {
                    deleteMedia(mImg);
                } else {
                    updateMedia(mImg);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater, not the one passed in. Preferences are read here,
        // before onViewCreated, so reloadThetaInfo there has values to show.
        LayoutInflater lf = getActivity().getLayoutInflater();

        // The application-wide database helper; every item query here runs through its
        // getDatabase.
        storage = ((OgledaiApplication)
                getActivity().getApplicationContext()).getDatabaseHelper();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        lastIdentifier = prefs.getString("LastThetaIdentifier", "");
        lastSsid = prefs.getString("LastThetaSSID", "");
        lastBattery = PictureSize.fromValue(
                (short) prefs.getInt("LastThetaBatteryLevel", 0));
        lastStorage = prefs.getInt("LastThetaStorageLevel", 0);

        return lf.inflate(R.layout.fragment_manage_prop_pictures, container, false);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy while the fragment still holds it;
        // dismissing it also fires DialogDismissListener.
        if (shootDialogRef != null) {
            shootDialogRef.dismiss();
            shootDialogRef = null;
            titleView = null;
        }

        if (thetaScanner != null) {
            // The listener is cleared before cancelling, so the scanner stops holding a callback
            // that reaches this fragment.
            thetaScanner.setListener(null);
            thetaScanner.cancel(true);
            thetaScanner = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        showOffer(gallery);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view field that showOffer and updateThetaStatus use is assigned before
        // reloadThetaInfo and before viewReady.
        gridView = (DraggableGridView) view.findViewById(R.id.grid);
        gridView.setOnRearrangeListener(new PictureRearrangeListener(this));
        gridView.setOnItemClickListener(new PictureItemClickListener(this));

        pickGalleryButton = (Button) view.findViewById(R.id.button_pick_gallery);
        pickGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeNormalPicture();
            }
        });
        shootButton = (Button) view.findViewById(R.id.button_photo_shoot);
        shootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shootThetaImage();
            }
        });

        thetaToolbar = (LinearLayout) view.findViewById(R.id.thetaToolbar);
        batteryText = (TextView) view.findViewById(R.id.thetaBatteryLevel);
        storageText = (TextView) view.findViewById(R.id.thetaStorageLevel);


        nightModeCheck = (CheckBox) view.findViewById(R.id.nightMode);
        nightModeCheck
                .setOnCheckedChangeListener(new NightModeCheckListener(this));

        reloadThetaInfo();

        // Set last, so showOffer builds views only once every view field is assigned.
        viewReady = true;
    }

}
