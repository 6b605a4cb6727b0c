/*
 * Shows the My Offers and Pending Offers tabs according to the pending login's agent and
 * photographer roles. From the options menu it runs two long tasks: a Theta camera Wi-Fi scan and
 * a bulk upload of unsubmitted offers. Each task has a non-cancelable dialog and a flag, scanning
 * or sendingAll, that blocks a second start. Listener classes in this package read and reset these
 * package-private fields. onSendAllFinished ends an upload, and onDestroy cancels the uploader and
 * scanner and dismisses both dialogs.
 */
package com.mellelio.ogledai.my_offers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TabContentFactory;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.theta.ThetaWifiScanner;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.helpers.DialogUtils;
import com.valrario.lightcast.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOffersActivity extends BaseFragmentActivity {

	private static String TITLE = "My Offers";
	TabHost tabHost;
	boolean hasMyOffersTab;
    private boolean canViewMyOffers;
    private boolean canViewPendingOffers;
	/**
	 * True from the start of a bulk upload until onSendAllFinished or a start failure;
	 * SendAllStopListener uses it to decide between asking to stop and closing the dialog.
	 */
	boolean sendingAll;
	/**
	 * Set by SendAllStopListener on the first stop press and cleared when an upload starts or
	 * finishes.
	 */
	boolean cancelRequested;
	private OfferUploader offerUploader;
	private int totalOffers;
	/**
	 * Reset to 0 when an upload starts; onSendAllFinished reports it together with totalOffers.
	 */
	int sentCount;
	AlertDialog sendingDialog;
	TextView sendingStatusText;
	TextView sendingSubStatusText;
	AlertDialog thetaScanDialog;
	/**
	 * Guards startThetaScan against a second start. It is cleared when the forced scan fails to
	 * start, or by ThetaScanCancelListener once the scanner is no longer running.
	 */
	boolean scanning;
	ThetaWifiScanner thetaScanner;

	private void startThetaScan() {
		if (this.scanning)
			return;

		logger.info("Started scanning for Thetas!");

		// status dialog
		this.scanning = true;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.theta_scan_dialog_title));

		final View view = getLayoutInflater().inflate(R.layout.theta_dialog,
				null);

		builder.setView(view);

		final TextView statusText = (TextView) view
				.findViewById(R.id.statusText);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(getString(R.string.theta_scan_dialog_searching));

		final ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.progressBarMap);
		progress.setVisibility(View.VISIBLE);

		// The same list goes to the item-click listener and the scan callback, so both work on the
		// same found devices.
		final ArrayList foundDevices = new ArrayList<>();

		final ListView foundNetworksLv = (ListView) view
				.findViewById(R.id.listFoundNetworks);
		foundNetworksLv.setVisibility(View.GONE);
		foundNetworksLv.setOnItemClickListener(new ThetaDeviceClickListener(
				this, foundDevices, this, progress, foundNetworksLv));

		this.thetaScanDialog = builder.create();
		// Neither back nor an outside touch closes the dialog, so it closes only through code such
		// as the cancel listener or onDestroy.
		this.thetaScanDialog.setCancelable(false);
		this.thetaScanDialog.setCanceledOnTouchOutside(false);
		this.thetaScanDialog.setOnDismissListener(new OfferDismissListener(
				this));
		this.thetaScanDialog.show();

		final ImageButton cancelButton = (ImageButton) view
				.findViewById(R.id.cancelButton);

		cancelButton.setOnClickListener(new ThetaScanCancelListener(this, statusText));

		this.thetaScanner = new ThetaWifiScanner(getApplicationContext());
		this.thetaScanner.setLogger(logger);
		this.thetaScanner.setListener(new WifiScanCallback(this, this,
				progress, statusText, foundNetworksLv, foundDevices));

		// If the forced scan cannot start, the flag is cleared so another attempt is allowed; the
		// dialog stays open until the cancel button is pressed.
		if (!thetaScanner.startForcedScan()) {
			Toast.makeText(getApplicationContext(), getString(R.string.theta_scan_error_message, ""),
					Toast.LENGTH_SHORT).show();

			scanning = false;
		}
	}

	@SuppressLint("InflateParams")
	private void sendAllPendingOffers() {
		logger.info("Sending all pending offers...");

		// Refuses to start while a send is flagged or an uploader still exists.
		if (this.sendingAll || this.offerUploader != null)
			return;

		if (!getUserSession().isLoggedIn()) {
			AppUtils.assertCondition(false);

			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils
					.createMessageDialog(getString(R.string.status),
							getString(R.string.internet_conn_required), this)
					.show();

			return;
		}

		// Selects the managed properties of the current session's user that have not been
		// submitted yet.
		final HashMap<String, String> searchValues = new HashMap<String, String>();
		searchValues.put("owner_id", String.valueOf(getUserSession()
				.getUser().sessionId));

		// unsubmitted only
		searchValues.put("unsubmitted_only", "1");

		final ArrayList<Property> properties = Property.loadManaged(
				getRepository().getDatabase(), null, null, searchValues);

		// Null or empty means nothing is pending, so a message dialog is shown instead of the
		// progress dialog.
		if (properties == null || properties.size() < 1) {
			// no offers created
			DialogUtils.createMessageDialog(getString(R.string.status),
					getString(R.string.all_offers_uploaded), this).show();
		} else {
			this.sendingAll = true;
			this.cancelRequested = false;
			this.offerUploader = null;
			this.totalOffers = properties.size();
			this.sentCount = 0;

			logger.info("Sending pending offers to server...");

			final AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.sending_offer_dialog_title));

			final View view = getLayoutInflater().inflate(
					R.layout.offer_submit_all_dialog, null);

			builder.setView(view);

			this.sendingDialog = builder.create();
			this.sendingDialog.setCancelable(false);
			this.sendingDialog.setCanceledOnTouchOutside(false);
			this.sendingDialog.setOnDismissListener(new MyOffersDismissListener(
					this));

			final ImageButton stopBtn = (ImageButton) view
					.findViewById(R.id.cancelButton);

			this.sendingStatusText = (TextView) view
					.findViewById(R.id.statusText);
			this.sendingSubStatusText = (TextView) view
					.findViewById(R.id.statusSubText);

			sendingStatusText.setText(getString(R.string.offer_submit_sending_offers));
			sendingSubStatusText.setText("");

			stopBtn.setOnClickListener(new SendAllStopListener(this));

			this.sendingDialog.show();

			// start processing
			this.offerUploader = new OfferUploader(getApplicationContext());
			this.offerUploader.setOffers(properties);
			this.offerUploader.setDatabase(getRepository());
			this.offerUploader.setSession(getUserSession());
			this.offerUploader.setListener(new OfferSendCallback(this));

			// If start throws, the dialog is closed and sendingAll and offerUploader are reset, so
			// the send action can be tried again.
			try {
				this.offerUploader.start();
			} catch (final Exception ex) {
				ex.printStackTrace();
				AppUtils.assertCondition(false);

				logger.error("Could not start uploading: " + ex);

				this.sendingDialog.dismiss();
				this.sendingAll = false;
				this.offerUploader = null;

				DialogUtils
						.createMessageDialog(getString(R.string.status),
								getString(R.string.sending_error,
										ex.getLocalizedMessage()), this).show();
			}
		}
	}

	/**
	 * Clears the send state and refreshes the pending tab if a fragment with the "pending_offers"
	 * tag is found. It then reports sentCount against totalOffers, for example 3 of 5.
	 */
	final void onSendAllFinished() {
		if (this.sendingDialog != null)
			this.sendingDialog.dismiss();

		this.sendingAll = false;
		this.cancelRequested = false;
		this.offerUploader = null;

		// pending offers fragment
		final PendingOffersFragment fragment = (PendingOffersFragment) getSupportFragmentManager()
				.findFragmentByTag("pending_offers");

		if (fragment != null)
			fragment.refresh();

		DialogUtils
				.createMessageDialog(getString(R.string.status),
						getString(R.string.sending_offers_completed, sentCount,
								totalOffers), this).show();
	}

	@Override
	protected String getTrackingName() {
		return TITLE;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_profile);

		final OgledaiApplication app = (OgledaiApplication) getApplicationContext();

		// Starts a metadata sync when none has completed yet and the network is available.
		if (app.getLastMetadataSyncDate() == null
				&& NetworkUtils.isNetworkAvailable(app))
			app.startMetadataSync(false, false);

		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.tabHost.setup();
		this.tabHost.setOnTabChangedListener(new MyOffersTabListener(this));

		// need to check ACL
		final User2 user = getUserSession().getPendingLogin();

		// With no pending login, no tabs are added and both role flags stay false; this hides the
		// add items and blocks the add and send actions.
		if (user != null) {
            canViewMyOffers = user.isAgent();
            canViewPendingOffers = user.isPhotographer();

			if (canViewMyOffers) {
				// my offers first
				final TabHost.TabSpec myOffers = this.tabHost.newTabSpec("my_offers");
				myOffers.setIndicator(getString(R.string.my_offers_tab_title),
						null);
				myOffers.setContent(new TabContentFactory(getBaseContext()));
				this.tabHost.addTab(myOffers);
			}

			if (canViewPendingOffers) {
				// pending offers
				final TabHost.TabSpec pendingOffers = this.tabHost
						.newTabSpec("pending_offers");
				pendingOffers.setIndicator(
						getString(R.string.pending_offers_tab_title), null);
				pendingOffers.setContent(new TabContentFactory(getBaseContext()));
				this.tabHost.addTab(pendingOffers);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_my_offers, menu);

        // Items are picked by their position in menu_my_offers, so reordering that resource
        // changes which items are hidden. The canViewPendingOffers checks in onOptionsItemSelected
        // still guard the actions.
        MenuItem addItem = menu.getItem(0);
        addItem.setVisible(canViewPendingOffers);

        MenuItem addHiddenItem = menu.getItem(2);
        addHiddenItem.setVisible(canViewPendingOffers);

		return true;
	}

	@Override
	protected void onDestroy() {
		if (offerUploader != null) {
			offerUploader.cancel();
		}

		if (thetaScanDialog != null) {
			thetaScanDialog.dismiss();
			thetaScanDialog = null;
		}

		if (this.thetaScanner != null) {
			// Detaching the listener before cancelling keeps scanner callbacks away from the views
			// of this destroyed activity.
			this.thetaScanner.setListener(null);
			this.thetaScanner.cancel(true);
			this.thetaScanner = null;
		}

		if (sendingDialog != null) {
			sendingDialog.dismiss();
			sendingDialog = null;
			sendingStatusText = null;
			sendingSubStatusText = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			final FragmentManager fm = getSupportFragmentManager();

			if (this.hasMyOffersTab) {
				final MyOffersFragment frag = (MyOffersFragment) fm
						.findFragmentByTag("my_offers");
				frag.refresh();
			}

			return true;
		case R.id.action_add:
            if (canViewPendingOffers) {
                final Intent intent = new Intent(this,
                        CreateOrEditOfferActivity.class);
                startActivity(intent);
            }

			return true;
		case R.id.action_theta_scan:
			// The Theta scan is offered whatever the user's role.
			startThetaScan();
			return true;
		case R.id.action_add_hidden:
            if (canViewPendingOffers) {
                Intent intent = new Intent(this, CreateOrEditOfferActivity.class);
                intent.putExtra(CreateOrEditOfferActivity.EXTRA_IS_HIDDEN, true);
                startActivity(intent);
            }

			return true;
		case R.id.action_send_all:
            if (canViewPendingOffers) {
                sendAllPendingOffers();
            }

			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
