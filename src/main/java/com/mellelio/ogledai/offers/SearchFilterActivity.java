/*
 * Hosts the search filter screen: a tab host with sales and rent tabs sharing one
 * SearchFilterOptionsFragment, plus reset and find buttons. The starting filter is read from the
 * database: either the saved search whose id comes in the intent, or the latest one. Switching
 * tabs, pausing and pressing find each build criteria from the fragment, tag them with the listing
 * kind of the current mode and save them as a new SavedSearch. A local broadcast receiver,
 * registered between onStart and onStop, follows the metadata sync that drives the progress bar.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TabContentFactory;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SearchFilterActivity extends BaseFragmentActivity {
	private static String TITLE = "Search Filters";
	/**
	 * Result code that the find button sets, together with the criteria under
	 * SearchActivity.SEARCH_PARAMS_EXTRA.
	 */
	public static final int RESULT_SEARCH = 10;
	/**
	 * Int extra holding a saved search id; a missing, zero or negative value means the latest
	 * search is loaded instead.
	 */
	public static final String EXTRA_PRESET_FILTER = "PresetFilter";

	// Tab host.
	TabHost tabHost;
	// Whether the metadata sync is running.
	boolean syncing;
	// Current search mode.
	OfferType searchMode;
	// Current fragment.
	SearchFilterOptionsFragment currentFragment;
	// Preset search.
	SavedSearch presetSearch;
	private ProgressBar progressBar;

	// Handler of incoming broadcast messages.
	private BroadcastReceiver syncReceiver = new SyncStatusReceiver(this);

	// Shows or hides the progress bar; after hiding, optionally reloads the
	// fragment's spinners.
	final void showProgress(boolean active, boolean populate) {
		// bringToFront raises the bar above its sibling views, so the fragment content cannot
		// cover it.
		if (active) {
			progressBar.bringToFront();
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			if (populate && currentFragment != null) {
				currentFragment.reloadSpinners();
			}
		}
	}

	/**
	 * A key of "sales", in any case, selects sales and any other key selects rentals. One fragment
	 * instance serves both tabs: it is created on the first call, then detached and reattached
	 * with the saved params on later calls.
	 */
	final void switchTab(String key) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		SearchCriteria curSearch = null;
		SavedSearch search = new SavedSearch();
		// On the first call the preset from onCreate is used as it is, and it may be null; nothing
		// is saved because there is no fragment to read from.
		if (currentFragment == null) {
			search = presetSearch;
		} else {
			curSearch = currentFragment.buildSearchFilter();
			// searchMode still holds the tab being left at this point, so the saved record is
			// tagged with that kind.
			curSearch.kinds = new ArrayList<ListingKind>();
			curSearch.kinds
					.add(searchMode == OfferType.Sales ? ListingKind.Sale
							: ListingKind.Rental);
			search.criteria = curSearch;
			search.createdOn = new Date();
			SavedSearch.save(getRepository().getDatabase(), search);
		}
		// Detach tears down the fragment's view but keeps the instance, so the attach below reuses
		// it with the new params.
		if (currentFragment != null) {
			ft.detach(currentFragment);
		}
		if (key.equalsIgnoreCase("sales")) {
			searchMode = OfferType.Sales;
			if (currentFragment == null) {
				currentFragment = new SearchFilterOptionsFragment();
				currentFragment.setSearchParams(search);
				ft.add(R.id.realtabcontent, currentFragment, "sales");
			} else {
				currentFragment.setSearchParams(search);
				ft.attach(currentFragment);
			}
		} else {
			searchMode = OfferType.Rentals;
			if (currentFragment == null) {
				currentFragment = new SearchFilterOptionsFragment();
				currentFragment.setSearchParams(search);
				ft.add(R.id.realtabcontent, currentFragment, "rent");
			} else {
				currentFragment.setSearchParams(search);
				ft.attach(currentFragment);
			}
		}
		ft.commit();
	}

	// Saves the current filter as the latest search.
	private void saveCurrentFilterAsLatest() {
		if (this.currentFragment != null) {
			SearchCriteria search = this.currentFragment.buildSearchFilter();
			search.kinds = new ArrayList<ListingKind>();
			search.kinds
					.add(searchMode == OfferType.Sales ? ListingKind.Sale
							: ListingKind.Rental);
			SavedSearch savedSearch = new SavedSearch();
			savedSearch.criteria = search;
			savedSearch.createdOn = new Date();
			// onCreate reads this back, by querying with only_latest, when no preset id is passed.
			SavedSearch.save(getRepository().getDatabase(), savedSearch);
		}
	}

	// Name of this screen.
	@Override
	protected String getTrackingName() {
		return SearchFilterActivity.TITLE;
	}

	/**
	 * Loads the preset search, builds both tabs and wires the reset and find buttons; sales is the
	 * search mode at start.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_filters);

		int id = getIntent().getIntExtra(
				SearchFilterActivity.EXTRA_PRESET_FILTER, 0);
		// Negative ids clamp to 0, so -3 and a missing extra both take the latest-search path
		// below.
		id = id <= 0 ? 0 : id;
		ArrayList<Integer> ids = new ArrayList<Integer>();
		HashMap<String, String> params = new HashMap<String, String>();
		if (id < 1) {
			params.put("only_latest", "1");
		} else {
			ids.add(id);
		}
		ArrayList<SavedSearch> searches = SavedSearch.query(getRepository()
				.getDatabase(), ids, params);
		if (searches != null && searches.size() > 0) {
			this.presetSearch = searches.get(0);
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBarMap);

		// Tabs.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addOnAttachStateChangeListener(new FilterAttachListener(this));
		// Initial tab.
		searchMode = OfferType.Sales;

		// When the tab is selected change the search mode.
		FilterTabChangeListener listener = new FilterTabChangeListener(this);
		tabHost.setOnTabChangedListener(listener);

		// Fill the tabs.
		TabHost.TabSpec tspec1 = tabHost.newTabSpec("sales");
		tspec1.setIndicator(this.getString(R.string.button_sales), null);
		tspec1.setContent(new TabContentFactory(getBaseContext()));
		tabHost.addTab(tspec1);
		TabHost.TabSpec tspec2 = tabHost.newTabSpec("rent");
		tspec2.setIndicator(this.getString(R.string.button_rent), null);
		tspec2.setContent(new TabContentFactory(getBaseContext()));
		tabHost.addTab(tspec2);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Each of the two bottom buttons gets half the display width, e.g. 540 px each on a screen
		// 1080 px wide.
		int width = size.x;

		Button button = (Button) findViewById(R.id.button_reset);
		button.setWidth(width / 2);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A preset not marked isSaved is deleted from the database on reset; one that was
				// marked saved is kept.
				if (presetSearch != null && !presetSearch.isSaved) {
					SavedSearch.deleteById(getRepository().getDatabase(), presetSearch.id);
				}
				presetSearch = null;
				// The fragment is replaced by a new one with no search params, under the tag of
				// the current mode; with no fragment yet, only the preset is dropped.
				if (currentFragment != null) {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.remove(currentFragment);
					currentFragment = null;
					if (searchMode == OfferType.Sales) {
						currentFragment = new SearchFilterOptionsFragment();
						ft.add(R.id.realtabcontent, currentFragment, "sales");
					} else {
						currentFragment = new SearchFilterOptionsFragment();
						ft.add(R.id.realtabcontent, currentFragment, "rent");
					}
					ft.commit();
				}
			}
		});
		button = (Button) findViewById(R.id.button_find_homes);
		button.setWidth(width / 2);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The criteria are saved, returned under SEARCH_PARAMS_EXTRA with RESULT_SEARCH,
				// and the screen finishes. With no fragment the screen still finishes but sets no
				// result.
				if (currentFragment != null) {
					SearchCriteria search = currentFragment
							.buildSearchFilter();
					search.kinds = new ArrayList<ListingKind>();
					search.kinds
							.add(searchMode == OfferType.Sales ? ListingKind.Sale
									: ListingKind.Rental);
					SavedSearch savedSearch = new SavedSearch();
					savedSearch.criteria = search;
					savedSearch.createdOn = new Date();
					SavedSearch.save(getRepository().getDatabase(), savedSearch);
					Intent resultIntent = new Intent();
					resultIntent.putExtra(SearchActivity.SEARCH_PARAMS_EXTRA, search);
					// When hosted inside a parent activity, the result has to be set on the
					// parent, since that is what the caller receives.
					if (getParent() == null) {
						setResult(SearchFilterActivity.RESULT_SEARCH,
								resultIntent);
					} else {
						getParent()
								.setResult(
										SearchFilterActivity.RESULT_SEARCH,
										resultIntent);
					}
					// Opened with no caller to take the result (a saved filter), the search
					// screen starts again with the filter, in place of the one below.
					if (getCallingActivity() == null) {
						startActivity(new Intent(SearchFilterActivity.this, SearchActivity.class)
								.putExtra(SearchActivity.SEARCH_PARAMS_EXTRA, search)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
				// Close the window.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filter_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		// Refresh is refused, returning false, while a sync is already running; other items go to
		// the base class.
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// Refresh metadata.
			if (syncing) {
				res = false;
				break;
			}
			logger.info("Refreshing view...");
			OgledaiApplication app = (OgledaiApplication) getApplication();
			app.startMetadataSync(false, false);
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}

		return res;
	}

	@Override
	public void onPause() {
		// Every pause stores the current filter, so leaving the screen by any route keeps it as
		// the latest search.
		saveCurrentFilterAsLatest();
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Initialize the listener handler.
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(this);
		// The action string has to match the one the metadata synchronizer broadcasts, or no sync
		// updates arrive.
		IntentFilter ifilter = new IntentFilter(
				"MetaDataSynchronizer.SyncStateChanged");
		manager.registerReceiver(syncReceiver, ifilter);
		OgledaiApplication app = (OgledaiApplication) getApplication();
		// Get sync status: a sync started before the receiver was registered (also the one the
		// fragment starts from super.onStart) is only seen here.
		syncing = app.isMetadataSyncing();
		// With no sync running, this hides the bar and reloads the fragment's spinners.
		showProgress(syncing, true);
	}

	@Override
	public void onStop() {
		// Unsubscribe from sync messages.
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(this);
		// Pairs with the registration in onStart; LocalBroadcastManager would otherwise keep
		// holding the receiver, and through it this activity.
		manager.unregisterReceiver(syncReceiver);

		super.onStop();
	}
}
