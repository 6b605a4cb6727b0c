package com.mellelio.ogledai.my_offers;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TabContentFactory;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.theta.ThetaWifiScanner;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.DialogUtils;
import com.valrario.lightcast.utils.NetworkUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;

/**
 * Creates an offer or edits one in three tabs: its data (ManagePropDataFragment), its pictures
 * (ManagePropPicturesFragment) and its place on the map (OfferLocationFragment). Save keeps the
 * offer on the phone as pending; send saves it, then OfferUploader submits it with its pictures.
 * Extras: IsHidden (a new hidden offer), PropModel (the offer to edit) and PropModelIsUnsent (the
 * offer is the one kept on the phone; without it, its data is fetched from the server).
 */
public class CreateOrEditOfferActivity extends BaseFragmentActivity {

	public static final String EXTRA_IS_HIDDEN = "IsHidden";
	public static final String EXTRA_PROP_MODEL = "PropModel";
	public static final String EXTRA_PROP_MODEL_IS_UNSENT = "PropModelIsUnsent";
	private static String TITLE = "Create Or Edit Offer";

	TabHost tabHost;
	Property offer;
	ProgressBar progressBar;
	boolean isLoading;
	AlertDialog progressDialog;
	TextView statusText;
	private TextView statusBanner;
	private OfferUploader offerUploader;

	// the 360-degree camera's Wi-Fi scan dialog and its scanner
	AlertDialog scanDialog;
	boolean isScanning;
	ThetaWifiScanner thetaScanner;

	@Override
	protected String getTrackingName() {
		return TITLE;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_or_edit_offer);

		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.statusBanner = (TextView) findViewById(R.id.statusMessage);

		this.offer = (Property) getIntent().getSerializableExtra(EXTRA_PROP_MODEL);
		final boolean isUnsent = getIntent().getBooleanExtra(EXTRA_PROP_MODEL_IS_UNSENT, false);

		// a new offer belongs to the member who makes it and is for sale, as the data tab first shows
		if (this.offer == null) {
			this.offer = new Property();
			this.offer.kind = ListingKind.Sale;
			this.offer.isHidden = getIntent().getBooleanExtra(EXTRA_IS_HIDDEN, false);

			if (getUserSession().getUser() != null)
				this.offer.ownerSid = getUserSession().getUser().sessionId;
		}

		// The tabs are added after the offer is set: adding the first one already shows it.
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.tabHost.setup();
		this.tabHost.setOnTabChangedListener(new CreateOrEditTabListener(this));
		this.tabHost.addOnAttachStateChangeListener(new TouchModeCleanupListener(this));

		addTab("prop_data", R.string.offer_tab_data);
		addTab("prop_pictures", R.string.offer_tab_pictures);
		addTab("prop_location", R.string.offer_tab_location);

		updateStatusBanner();

		// the metadata for the spinners and, for an offer from the server, its data
		this.isLoading = true;
		this.progressBar.setVisibility(View.VISIBLE);

		final SyncPropTask task = new SyncPropTask(this);
		task.setContext(getApplicationContext());
		task.setSession(getUserSession());
		task.setOwnerId(this.offer.serverId);
		task.setForceSync(!isUnsent && this.offer.serverId > 0);
		task.execute();
	}

	private void addTab(final String tag, final int titleId) {
		final TabHost.TabSpec spec = this.tabHost.newTabSpec(tag);
		spec.setIndicator(getString(titleId), null);
		spec.setContent(new TabContentFactory(getBaseContext()));
		this.tabHost.addTab(spec);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_manage_offer, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_update:
			if (saveOffer()) {
				Toast.makeText(getApplicationContext(), getString(R.string.offer_saved_notice),
						Toast.LENGTH_SHORT).show();
			}

			return true;
		case R.id.action_send_to_server:
			sendOffer();

			return true;
		case R.id.action_theta_scan:
			startThetaScan();

			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lists the 360-degree cameras' Wi-Fi networks in theta_dialog. A tap on one joins it and asks
	 * the camera for its state, which the pictures tab then shows (ThetaWifiItemClickListener).
	 */
	private void startThetaScan() {
		if (this.isScanning)
			return;

		this.isScanning = true;

		final View view = getLayoutInflater().inflate(R.layout.theta_dialog, null);
		final TextView status = (TextView) view.findViewById(R.id.statusText);
		status.setVisibility(View.VISIBLE);
		status.setText(getString(R.string.theta_scan_dialog_searching));
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBarMap);
		progress.setVisibility(View.VISIBLE);

		// the scan's networks, in the order of the list's rows
		final ArrayList<Object> networks = new ArrayList<>();
		final ListView list = (ListView) view.findViewById(R.id.listFoundNetworks);
		list.setOnItemClickListener(new ThetaWifiItemClickListener(this, networks, this, progress, list));

		this.scanDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.theta_scan_dialog_title))
				.setView(view).create();
		this.scanDialog.setCanceledOnTouchOutside(false);
		this.scanDialog.setOnDismissListener(new DialogDismissListener2(this));
		this.scanDialog.show();

		view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (thetaScanner != null)
					thetaScanner.cancel(true);

				if (scanDialog != null)
					scanDialog.dismiss();
			}
		});

		this.thetaScanner = new ThetaWifiScanner(getApplicationContext());
		this.thetaScanner.setLogger(logger);
		this.thetaScanner.setListener(new ScanResultsListener(this, this, progress, status, list, networks));

		if (!this.thetaScanner.startForcedScan()) {
			Toast.makeText(getApplicationContext(), getString(R.string.theta_scan_error_message, ""),
					Toast.LENGTH_SHORT).show();

			this.isScanning = false;
		}
	}

	/**
	 * Takes what the tabs show into the offer, checks the required fields and keeps the offer on
	 * the phone, not sent: its row and its pictures, in the order the grid shows. Missing fields
	 * stop it with offer_required_fields_missing.
	 */
	final boolean saveOffer() {
		final FragmentManager fm = getSupportFragmentManager();

		for (final String tag : new String[] {"prop_data", "prop_pictures", "prop_location"}) {
			final OfferListBase fragment = (OfferListBase) fm.findFragmentByTag(tag);

			if (fragment != null)
				fragment.saveToOffer();
		}

		final ManagePropDataFragment data = (ManagePropDataFragment) fm.findFragmentByTag("prop_data");

		if (data == null || !data.isValid()) {
			DialogUtils.createMessageDialog(getString(R.string.status),
					getString(R.string.offer_required_fields_missing), this).show();

			return false;
		}

		final SQLiteDatabase db = getRepository().getDatabase();

		this.offer.isSubmitted = false;
		Property.saveManaged(db, this.offer);

		// pictures added before the offer had a row get its id now
		if (this.offer.managedPhotos != null) {
			for (final ManagedGalleryItem item : this.offer.managedPhotos) {
				item.propId = this.offer.localId;
				ManagedGalleryItem.save(db, item);
			}
		}

		logger.info("Managed prop: " + this.offer.localId + " saved");

		return true;
	}

	/**
	 * Saves the offer, then sends it as stored (pictures in their order) with a progress dialog.
	 */
	private void sendOffer() {
		if (this.offerUploader != null && this.offerUploader.isRunning())
			return;

		if (!saveOffer())
			return;

		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.createMessageDialog(getString(R.string.status),
					getString(R.string.internet_conn_required), this).show();

			return;
		}

		final ArrayList<Integer> ids = new ArrayList<>();
		ids.add(this.offer.localId);

		final ArrayList<Property> offers = Property.loadManaged(getRepository().getDatabase(), null, ids, null);

		if (offers == null)
			return;

		final View view = getLayoutInflater().inflate(R.layout.offer_submit_dialog, null);

		this.statusText = (TextView) view.findViewById(R.id.statusText);
		this.statusText.setText(getString(R.string.offer_submit_sending_offers));

		this.progressDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sending_offer_dialog_title)).setView(view).create();
		this.progressDialog.setCancelable(false);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setOnDismissListener(new CreateOfferDismissListener(this));
		this.progressDialog.show();

		this.offerUploader = new OfferUploader(getApplicationContext());
		this.offerUploader.setOffers(offers);
		this.offerUploader.setDatabase(getRepository());
		this.offerUploader.setSession(getUserSession());
		// after pictures from the camera the phone may still be on its Wi-Fi
		this.offerUploader.setDisconnectWifi(true);
		this.offerUploader.setListener(new ActivityOfferSubmitListener(this));

		try {
			this.offerUploader.start();
		} catch (final Exception ex) {
			ex.printStackTrace();
			AppUtils.assertCondition(false);

			logger.error("Could not start uploading: " + ex);

			onSendError(ex.getLocalizedMessage());
			updateStatusBanner();
		}
	}

	/**
	 * The offer is on the server: the sent copy, with its server ids, becomes the one shown.
	 */
	final void onOfferSent(final Property sent) {
		this.offer = sent;

		final FragmentManager fm = getSupportFragmentManager();

		for (final String tag : new String[] {"prop_data", "prop_pictures", "prop_location"}) {
			final OfferListBase fragment = (OfferListBase) fm.findFragmentByTag(tag);

			if (fragment != null)
				fragment.showOffer(this.offer);
		}
	}

	/**
	 * The offer stays pending on the phone; the server's refusal is shown.
	 */
	final void onSendError(final String message) {
		this.offer.isErrorous = true;
		this.offer.lastError = message;

		DialogUtils.createMessageDialog(getString(R.string.status),
				getString(R.string.sending_error, message), this).show();
	}

	/**
	 * Closes the progress dialog and shows where the offer stands: sent, or the last error.
	 */
	final void updateStatusBanner() {
		if (this.progressDialog != null)
			this.progressDialog.dismiss();

		if (this.offer.isErrorous && !StringUtils.isNullOrEmpty(this.offer.lastError)) {
			this.statusBanner.setText(this.offer.lastError);
			this.statusBanner.setBackgroundColor(Color.rgb(253, 215, 221));
			this.statusBanner.setVisibility(View.VISIBLE);
		} else if (this.offer.isSubmitted) {
			this.statusBanner.setText(getString(R.string.offer_sent_notice));
			this.statusBanner.setBackgroundColor(Color.rgb(164, 243, 181));
			this.statusBanner.setVisibility(View.VISIBLE);
		} else {
			this.statusBanner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (this.offerUploader != null)
			this.offerUploader.cancel();

		if (this.progressDialog != null)
			this.progressDialog.dismiss();

		if (this.scanDialog != null) {
			this.scanDialog.dismiss();
			this.scanDialog = null;
		}

		if (this.thetaScanner != null) {
			this.thetaScanner.setListener(null);
			this.thetaScanner.cancel(true);
			this.thetaScanner = null;
		}

		super.onDestroy();
	}
}
