/*
 * Runs the offers search screen: a map fragment and a list fragment share one SearchCriteria, with
 * a navigation drawer, save and list/map buttons, a result count and an options menu around them.
 * onCreate builds the criteria from the intent's search type, lets criteria passed in the intent
 * replace them, recreates the map fragment and wires the views. Drawer picks and filter results
 * rebuild searchParams and push it into whichever fragments exist, which then reload and report
 * counts back through onResultsCounted. viewMode (1 map, 2 list) decides whose count is shown and
 * which menu is inflated; onCreate sets it to 1 and toggleMapListView flips it.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.DrawerItem;
import com.mellelio.ogledai.DrawerListAdapter;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.calculators.CreditCalculatorActivity;
import com.mellelio.ogledai.calculators.TaxCalculatorActivity;
import com.mellelio.ogledai.contacts.ListViewContactsActivity;
import com.mellelio.ogledai.content.AboutUsActivity;
import com.mellelio.ogledai.content.HelpActivity;
import com.mellelio.ogledai.content.LessonActivity;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.members.RegistrationActivity;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.model.SearchOrderField;
import com.mellelio.ogledai.my_offers.MyOffersActivity;
import com.mellelio.ogledai.my_profile.MyProfileActivity;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AssertUtils;
import com.mellelio.ogledai.utils.MenuBuilder;
import com.valrario.lightcast.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity implements ResultsListener {

    /**
     * Intent extra key for a serialized SearchCriteria, read in onCreate and in the filter
     * screen's result.
     */
    public static final String SEARCH_PARAMS_EXTRA = "search_params";
    /**
     * Serves as the request code for the filter screen and also as the result code that
     * onActivityResult accepts as a new filter.
     */
    private static final int SEARCH_REQUEST_CODE = 10;
    /**
     * Name returned by getTrackingName.
     */
    private static String title = "Search Activity";

    public Menu optionsMenu;
    /**
     * 1 while the map is shown, 2 while the list is shown; it is compared to int literals, so it
     * is unboxed and must be set before any such comparison, which onCreate does.
     */
    public Integer viewMode;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    ActionBarHelper actionBarHelper;
    ListView drawerList;
    /**
     * Current criteria shared by both fragments; onCreate, drawer picks and filter results replace
     * the whole object, and the save and sort dialogs read it.
     */
    SearchCriteria searchParams;
    OffersMapFragment mapFragment;
    OffersListFragment listFragment;
    /**
     * Holds whichever transaction onCreate, toggleMapListView or handleDrawerItem began last.
     */
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * Chooses between the login and logout variants of the options menu.
     */
    private boolean loggedIn;
    private Integer searchType;
    /**
     * Count shown in resultCountView; values below 1 hide that view.
     */
    private int totalFound;
    private Button saveButton;
    private Button listOrMapButton;
    private TextView resultCountView;
    private TextView propTypeView;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver syncReceiver = new SyncReceiver(this);

    /**
     * Returns new criteria for a search type: ANY gets an empty kinds list, SALES and RENTALS a
     * one-element list, NEARBY sets onlyOnMap and pageSize 10, and LAST_OPEN takes the criteria of
     * the first saved search the query returns. Any other type, or LAST_OPEN with a null or empty
     * result, returns a default SearchCriteria.
     */
    private SearchCriteria buildSearchParams(int searchType) {

        SearchCriteria searchParams = new SearchCriteria();

        if (searchType == AppConstants.SEARCH_TYPE_ANY) {
            searchParams.kinds = new ArrayList<ListingKind>();
        } else if (searchType == AppConstants.SEARCH_TYPE_SALES) {

            searchParams.kinds = new ArrayList<ListingKind>();
            searchParams.kinds.add(ListingKind.Sale);
        } else if (searchType == AppConstants.SEARCH_TYPE_RENTALS) {

            searchParams.kinds = new ArrayList<ListingKind>();
            searchParams.kinds.add(ListingKind.Rental);
        } else if (searchType == AppConstants.SEARCH_TYPE_NEARBY) {
            // Nearby leaves kinds unset, unlike the three types above.
            searchParams.onlyOnMap = true;

            searchParams.pageSize = 10;
        } else if (searchType == AppConstants.SEARCH_TYPE_LAST_OPEN) {

            // Queries saved searches with only_latest set to 1 and uses the first row returned.
            HashMap<String, String> criteria = new HashMap<String, String>();
            criteria.put("only_latest", "1");

            ArrayList<SavedSearch> savedSearches = SavedSearch.query(getRepository().getDatabase(), null, criteria);
            if (savedSearches != null && savedSearches.size() > 0) {
                SavedSearch lastOpen = savedSearches.get(0);

                // The returned criteria is the saved search's own object, not a new one.
                searchParams = lastOpen.criteria;
            }
        }

        return searchParams;
    }

    /**
     * Acts on a drawer pick by its key: the three search keys and last_open rebuild searchParams
     * and push it into the map and list fragments, creating any the fragment manager does not
     * hold, while the other keys start a screen or share the app. Every path, including a key no
     * case matches, ends by closing the drawer.
     */
    void handleDrawerItem(DrawerItem item) {

        // Unlinks the list from the map before any pick; the search branches link it again.
        if (listFragment != null) {
            listFragment.setMapFragment(null);
        }

        switch (item.key) {
            // An authenticated user tapping the name closes this activity; otherwise the login
            // screen opens.
            case "username":
                // handle user pressed
                if (getUserSession().isAuthenticated()) {
                    finish();
                } else {
                    // login
                    startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                }
                break;
            case "search_all":
            case "search_rentals":
            case "search_sales": {

                // Both fields are refreshed from the fragment manager by tag, so null here means
                // no fragment with that tag is registered.
                mapFragment = (OffersMapFragment) fragmentManager
                        .findFragmentByTag("map");
                listFragment = (OffersListFragment) fragmentManager
                        .findFragmentByTag("list_offers");

                // search
                switch (item.key) {
                    // Only "show all" returns to the map when the list is up; rentals and sales
                    // keep the current view.
                    case "search_all":
                        searchType = AppConstants.SEARCH_TYPE_ANY;

                        // switch back to the map view if the list is showing
                        if (viewMode == 2) {
                            toggleMapListView();
                        }

                        break;
                    case "search_rentals":
                        searchType = AppConstants.SEARCH_TYPE_RENTALS;
                        break;
                    case "search_sales":
                        searchType = AppConstants.SEARCH_TYPE_SALES;
                        break;
                }

                // reflect in ui
                propTypeView.setText(AppConstants.getSearchTypeLabel(this, searchType));

                // build search
                searchParams = buildSearchParams(searchType);

                // An existing map takes the new criteria and reloads; otherwise a new map with
                // this activity as listener is added through the transaction field as left by the
                // last method that set it.
                if (mapFragment != null) {
                    mapFragment.setSearchParams(searchParams);
                    mapFragment.reloadOffers();
                } else {
                    mapFragment = new OffersMapFragment();
                    mapFragment.setSearchParams(searchParams);
                    mapFragment.setResultListener(this);

                    transaction.add(R.id.layout_fragment, mapFragment, "map");
                }

                // update or add the list fragment
                if (listFragment != null) {
                    listFragment.setSearchParams(searchParams);
                    listFragment.setResultListener(SearchActivity.this);
                    listFragment.setMapFragment(mapFragment);
                    listFragment.reload(AppConstants.LISTING_TYPE_DEFAULT);
                } else {
                    // A new list fragment gets the same criteria, listener and map, and is added
                    // in a transaction begun and committed right here.
                    listFragment = new OffersListFragment();
                    listFragment.setSearchParams(searchParams);
                    listFragment.setResultListener(this);
                    listFragment.setMapFragment(mapFragment);

                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, listFragment, "list_offers");
                    // kept detached until the list view is shown
                    transaction.detach(listFragment);
                    transaction.commit();
                }

            }
            break;
            // Loads the criteria of the newest saved search into both fragments the same way the
            // search keys do.
            case "last_open":
                searchType = AppConstants.SEARCH_TYPE_LAST_OPEN;

                // build the search
                searchParams = buildSearchParams(searchType);

                if (mapFragment != null) {
                    mapFragment.setSearchParams(searchParams);
                    mapFragment.reloadOffers();
                } else {
                    mapFragment = new OffersMapFragment();
                    mapFragment.setSearchParams(searchParams);
                    mapFragment.setResultListener(this);

                    transaction.add(R.id.layout_fragment, mapFragment, "map");
                }

                // update or add the list fragment
                if (listFragment != null) {
                    listFragment.setSearchParams(searchParams);
                    listFragment.setResultListener(this);
                    listFragment.setMapFragment(mapFragment);
                    // The boxed listing type is used only for this pick.
                    listFragment.reload(AppConstants.LISTING_TYPE_BOXED);
                } else {
                    listFragment = new OffersListFragment();
                    listFragment.setSearchParams(searchParams);
                    listFragment.setResultListener(SearchActivity.this);
                    listFragment.setMapFragment(mapFragment);
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, listFragment, "list_offers");
                    // kept detached until the list view is shown
                    transaction.detach(listFragment);
                    transaction.commit();
                }

                // Shows the last_open label instead of a search-type label.
                propTypeView.setText(getString(R.string.last_open));
                break;
            case "contacts":
                startActivity(new Intent(this, ListViewContactsActivity.class));
                break;
            case "my_offers":
                startActivity(new Intent(this, MyOffersActivity.class));
                break;
            case "saved_offers":
                startActivity(new Intent(this, MyProfileActivity.class));
                break;
            case "help":
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case "tutorial":
                startActivity(new Intent(this, LessonActivity.class));
                break;
            case "share":
                // Sharing goes through MenuBuilder with this activity's share manager.
                MenuBuilder.shareApp(getShareManager(), this);
                break;
            case "about":
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case "calc_credits":
                startActivity(new Intent(this, CreditCalculatorActivity.class));
                break;
            case "calc_taxes":
                startActivity(new Intent(this, TaxCalculatorActivity.class));
                break;
        }

        // Runs after every key, including ones no case matches.
        drawerLayout.closeDrawers();
    }

    /**
     * This toggles between the map and list views. It detaches whichever
     * fragments exist, shows the other view and flips viewMode. It then relabels the button with
     * the view that a further tap would show, and refreshes the count and the options menu.
     */
    @SuppressLint("CommitTransaction")
    final void toggleMapListView() {
        // Both fields are refreshed from the fragment manager so the detaches below act on the
        // registered instances.
        mapFragment = (OffersMapFragment) fragmentManager
                .findFragmentByTag("map");
        listFragment = (OffersListFragment) fragmentManager
                .findFragmentByTag("list_offers");

        transaction = fragmentManager.beginTransaction();

        // Every existing fragment is detached first, so only the one chosen below is attached in
        // the end.
        if (mapFragment != null) {
            mapFragment
                    .setResultListener(null); // nullify the
            // listener in
            // this fragment
            // so we don't
            // get
            // callbacks
            // if set
            transaction.detach(mapFragment);
        }
        if (listFragment != null) {
            transaction.detach(listFragment);
        }

        // Going from map (1) to list: a missing list is created and added under its tag, an
        // existing one is re-wired, attached and put in the container with replace.
        if (viewMode == 1) {
            if (listFragment == null) {
                listFragment = new OffersListFragment();
                listFragment.setSearchParams(searchParams);
                listFragment.setResultListener(this);
                listFragment.setMapFragment(mapFragment);

                transaction.add(R.id.layout_fragment, listFragment, "list_offers");
            } else {
                listFragment.setSearchParams(searchParams);

                listFragment.setResultListener(this);
                listFragment.setMapFragment(mapFragment);

                transaction.attach(listFragment);

                // replace removes the other fragments added to the container within the same
                // transaction.
                transaction.replace(R.id.layout_fragment, listFragment);
            }

            viewMode = 2;

            listOrMapButton.setText(getString(R.string.map));

            // The count is taken from the list at once rather than waiting for a callback; for
            // example a total of 0 hides the count view.
            totalFound = listFragment.getTotalCount();
            updateResultCount();
        } else {
            if (listFragment != null) {
                // disassociate the list fragment from the map
                listFragment.setMapFragment(null);
            }

            // Going from list to map: a missing map is created and added under its tag, an
            // existing one is re-wired, attached and replaced in the container.
            if (mapFragment == null) {
                mapFragment = new OffersMapFragment();
                mapFragment.setSearchParams(searchParams);
                mapFragment.setResultListener(SearchActivity.this);

                transaction.add(R.id.layout_fragment, mapFragment, "map");
            } else {
                mapFragment.setSearchParams(searchParams);
                mapFragment.setResultListener(this);

                transaction.attach(mapFragment);
                transaction.replace(R.id.layout_fragment, mapFragment);
            }

            viewMode = 1;
            listOrMapButton.setText(getString(R.string.list));

            // The map side takes totalFound from getPageNumber.
            totalFound = mapFragment.getPageNumber();
            updateResultCount();
        }

        // One commit covers the detaches and the add or attach; invalidateOptionsMenu then
        // rebuilds the menu for the new viewMode.
        transaction.commit();
        invalidateOptionsMenu();
    }

    /**
     * Rebuilds the drawer entries from the current user session; onCreate and onUserSessionChanged
     * call it so the entries follow the login state.
     */
    final void populateDrawer() {
        DrawerListAdapter drawerAdapter = MenuBuilder.buildMenu(SearchActivity.this, getUserSession());

        drawerList.setAdapter(drawerAdapter);
    }

    /**
     * Hides the count view for totals below 1; otherwise formats the total into
     * search_total_found_count, e.g. 25 is passed as its format argument.
     */
    private void updateResultCount() {
        if (totalFound < 1) {
            resultCountView.setVisibility(View.GONE);
        } else {
            resultCountView.setVisibility(View.VISIBLE);

            String countStr = getString(R.string.search_total_found_count,
                    totalFound);
            resultCountView.setText(countStr);
        }
    }

    @Override
    protected String getTrackingName() {
        return SearchActivity.title;
    }

    /**
     * Only the fragment on screen may change the count: a map report counts in viewMode 1 and a
     * list report in viewMode 2, all others are dropped. For example, a list reporting 40 while
     * the map shows leaves totalFound as it was. The listings argument is not used here.
     */
    @Override
    public void onResultsCounted(Fragment fragment, int count, List<Property> listings) {
        // check which view is currently active, if it is the map view update the count from there,
        // from the list otherwise.
        if ((fragment instanceof OffersMapFragment && viewMode == 1)
                || (fragment instanceof OffersListFragment && viewMode == 2)) {
            totalFound = count;
            updateResultCount();
        }
    }

    /**
     * Any session change marks the user as logged in, then rebuilds the options menu and the
     * drawer.
     */
    @Override
    protected void onUserSessionChanged(LocalUserSession session) {
        loggedIn = true;
        invalidateOptionsMenu();
        populateDrawer();
    }

    @Override
    protected boolean usesCustomActionBar() {
        return true;
    }

    /**
     * Here this toggles the left drawer, closing it if open and opening it otherwise, rather than
     * finishing.
     */
    @Override
    protected void finishIfNotCustom() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * A session refresh marks the user as logged out and closes the screen.
     */
    @Override
    protected void onSessionStateRefresh() {
        loggedIn = false;
        finish();
    }

    /**
     * Filter results are taken only when the result code also equals 10; other result codes for
     * that request are ignored, and other requests go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        if (requestCode == SearchActivity.SEARCH_REQUEST_CODE) {
            if (resultCode == SearchActivity.SEARCH_REQUEST_CODE) {
                // The type comes from the result, but the criteria built from it are then replaced
                // by the serialized criteria in the result.
                searchType = intent.getIntExtra("offers_search_type", AppConstants.SEARCH_TYPE_ANY);

                // build the search
                this.searchParams = buildSearchParams(searchType);

                this.searchParams = (SearchCriteria) intent
                        .getSerializableExtra(SEARCH_PARAMS_EXTRA);

                if (mapFragment != null) {
                    // Sets fit-bounds pending before reloading, as onCreate does when the criteria
                    // name a location.
                    mapFragment.setFitBoundsPending(true);
                    mapFragment.setSearchParams(this.searchParams);
                    mapFragment.reloadOffers();
                }

                if (listFragment != null) {
                    listFragment.setSearchParams(this.searchParams);
                    // The list reloads with the default listing type.
                    listFragment.reload(AppConstants.LISTING_TYPE_DEFAULT);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity, without the superclass handling.
        finish();
    }

    /**
     * Sets up the screen in this order: login state, metadata sync, criteria, fragments, viewMode,
     * drawer, buttons, labels, sync receiver, Facebook session and an optional tutorial.
     */
    @SuppressLint({"NewApi", "CommitTransaction"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        // Read once here; the session callbacks change it later.
        loggedIn = getUserSession().isAuthenticated();

        OgledaiApplication app = (OgledaiApplication) getApplicationContext();
        // A metadata sync starts only when no last sync date is recorded and the network is
        // available.
        if (app.getLastMetadataSyncDate() == null && NetworkUtils.isNetworkAvailable(app))
            app.startMetadataSync(false, false);

        // A missing search type extra defaults to SEARCH_TYPE_ANY.
        Integer searchType = getIntent().getIntExtra("offers_search_type", AppConstants.SEARCH_TYPE_ANY);

        this.searchType = searchType;

        // build the search
        this.searchParams = buildSearchParams(searchType);

        // Criteria passed in the intent replace the ones built from the type, but the type still
        // sets the label further down.
        SearchCriteria transferredSearchParams = (SearchCriteria) getIntent()
                .getSerializableExtra(SEARCH_PARAMS_EXTRA);
        if (transferredSearchParams != null) {
            this.searchParams = transferredSearchParams;
        }

        boolean setPendingFit = false;

        // setPendingFit becomes true only when the criteria name a country, a city or at least one
        // city area; e.g. cityId 3 with no areas sets it, while zero ids and a null or empty area
        // list leave it false.
        if ((searchParams != null
                && (searchParams.countryId > 0 || searchParams.cityId > 0
                || (searchParams.cityAreaIds != null && searchParams.cityAreaIds
                .size() > 0)))) {
            setPendingFit = true;
        }

        // Locate the fragmentmanager & transaction
        fragmentManager = getSupportFragmentManager();
        // A list found by tag may come from saved state and is kept; only the map is recreated.
        listFragment = (OffersListFragment) fragmentManager.findFragmentByTag("list_offers");

        // Check if layout has default view and if so, prepare our general fragments
        if (findViewById(R.id.layout_fragment) != null) {
            // there is a fragment holder
            // we check if we already have a fragment. activities with
            // saved state have one
            transaction = fragmentManager.beginTransaction();

            mapFragment = (OffersMapFragment) fragmentManager.findFragmentByTag("map");

            // re-create the map fragment from scratch
            if (mapFragment != null) {

                // A map restored from saved state is removed, and executePendingTransactions makes
                // the removal take effect before a new map is added under the same tag in a fresh
                // transaction.
                transaction.remove(mapFragment);
                mapFragment = null;

                transaction.commit();
                fragmentManager.executePendingTransactions();

                transaction = fragmentManager.beginTransaction();
            }

            if (mapFragment == null) {
                mapFragment = new OffersMapFragment();
                mapFragment.setResultListener(this);
                mapFragment.setSearchParams(this.searchParams);
                mapFragment.setFitBoundsPending(setPendingFit);

                // The transaction may not be added to the back stack, so Back cannot undo this
                // add.
                transaction.disallowAddToBackStack();
                transaction.add(R.id.layout_fragment, mapFragment, "map");
            } else {
                mapFragment.setResultListener(this);
                mapFragment.setSearchParams(this.searchParams);
                mapFragment.setFitBoundsPending(setPendingFit);

                transaction.disallowAddToBackStack();
                transaction.attach(mapFragment);
                transaction.replace(R.id.layout_fragment, mapFragment);
            }

            transaction.commit();
        }

        // The screen starts in map mode; viewMode must be set before any menu or count code
        // compares it.
        viewMode = 1;

        // Locate DrawerLayout
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);

        // # ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new SearchDrawerToggle(this, this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close);
        // The helper is built around the same toggle the drawer uses as its listener.
        actionBarHelper = new ActionBarHelper(drawerToggle);
        drawerLayout.setDrawerListener(drawerToggle);

        // Locate ListView
        drawerList = (ListView) findViewById(R.id.left_drawer);

        // Must follow the drawerList lookup, since populateDrawer sets its adapter.
        populateDrawer();

        // ListView click listener in the navigation drawer //

        drawerList.setOnItemClickListener(new SearchItemClickListener(this));

        // ## save button
        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setText(getString(R.string.button_save));
        saveButton.setTextSize(14.0f);
        // Tapping save opens the name prompt, which stores the current searchParams.
        saveButton.setOnClickListener(new SaveSearchClickListener(this));

        listOrMapButton = (Button) findViewById(R.id.button_list_or_map);
        // Starts labelled with the list view, the one a tap would switch to.
        listOrMapButton.setText(getString(R.string.list));
        listOrMapButton.setTextSize(14.0f);

        // ### change view onclick
        listOrMapButton.setOnClickListener(new ToggleViewClickListener(this));

        resultCountView = (TextView) findViewById(R.id.textView_props_found);
        // The count stays hidden until a fragment reports a positive total.
        resultCountView.setVisibility(View.GONE);
        resultCountView.setText("");

        propTypeView = (TextView) findViewById(R.id.textView_prop_type);
        // Uses searchType even when intent criteria replaced the criteria built from it.
        propTypeView.setText(AppConstants.getSearchTypeLabel(this, searchType));

        // sync listener
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver,
                new IntentFilter("MemberDataDataSynchronizer.SyncStateChanged"));

        // fb
        Session session = null;
        // Reuses the active Facebook session, else restores one from saved state, else builds a
        // new one, and makes the result active; any exception is logged and passed to
        // assertCondition(false).
        try {
            session = Session.getActiveSession();
            if (session == null) {
                if (savedInstanceState != null) {
                    session = Session.restoreSession(this, null, null,
                            savedInstanceState);
                }

                if (session == null) {
                    session = new Session.Builder(this).setApplicationId(
                            "YOUR_FACEBOOK_APP_ID").build();
                }

                Session.setActiveSession(session);
            }
        } catch (Exception e) {
            e.printStackTrace();

            logger.error("Could not restore fb session: " + e);
            AssertUtils.assertCondition(false);
        }

        // handle tutorial
        boolean showTutorials = getIntent().getBooleanExtra("offers_show_tutorial", false);
        if (showTutorials) {
            logger.info("Showing Tutorial");
            Intent i = new Intent(SearchActivity.this, LessonActivity.class);
            startActivity(i);
        }
    }

    /**
     * Clears the previously held menu, then inflates one of four menus chosen by viewMode and
     * loggedIn; in list mode the search action is shown if there is room.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (optionsMenu != null) {
            optionsMenu.clear();
        }

        optionsMenu = menu;

        // Inflate the menu items for use in the action bar
        if (optionsMenu != null) {
            if (viewMode == 1) {
                if (loggedIn) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.main_logout, menu);
                } else {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.main_login, menu);
                }
            } else {
                if (loggedIn) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.menu_list_view_offers_logout, menu);
                } else {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.menu_list_view_offers, menu);
                }

                // The item is used without a null check, so both list menus must define
                // action_search.
                MenuItem searchAction = menu.findItem(R.id.action_search);
                searchAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);

        super.onDestroy();
    }

    /**
     * The drawer toggle gets each item first; remaining ids map to refresh, filter, login,
     * register, settings, logout and sort, and unmatched ids go to the superclass.
     */
    @SuppressLint("InflateParams")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            // Refresh reloads only the fragment on screen, and only if it exists.
            case R.id.action_refresh:
                if (viewMode == 2) {
                    if (listFragment != null) {
                        listFragment.reload(AppConstants.LISTING_TYPE_DEFAULT);
                    }
                } else {
                    if (mapFragment != null) {
                        mapFragment.reloadOffers();
                    }
                }

                return true;
            case R.id.action_search:
                // The filter screen's answer comes back through onActivityResult with request code
                // 10.
                startActivityForResult(new Intent(SearchActivity.this,
                        SearchFilterActivity.class), SearchActivity.SEARCH_REQUEST_CODE);
                return true;
            case R.id.action_login:
                startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                return true;
            case R.id.action_register:
                startActivity(new Intent(SearchActivity.this, RegistrationActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(SearchActivity.this, AppSettingsActivity.class));
                return true;
            case R.id.action_logout:
                // Logs out through the user session.
                getUserSession().logout();
                return true;
            case R.id.action_sort:
                // Builds one radio button per sort option and pre-checks the one matching
                // searchParams.sortField; e.g. sortField Cost checks the button with id 1, and a
                // field with no match leaves all unchecked.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(
                        R.layout.sort_offers_list_selection, null, false);

                builder.setTitle(getString(R.string.search_filter_by_caption));
                builder.setView(view);

                final AlertDialog dialog = builder.create();

                RadioGroup radioGroup = (RadioGroup) view
                        .findViewById(R.id.radioGroup);

                List<String> filterTypes = new ArrayList<String>();
                filterTypes.add(getString(R.string.filter_sort_by_date));
                filterTypes.add(getString(R.string.filter_sort_by_price));
                filterTypes.add(getString(R.string.filter_sort_by_area));
                filterTypes.add(getString(R.string.filter_sort_by_type));

                int index = 0;

                for (String label : filterTypes) {
                    RadioButton button = new RadioButton(this);
                    // Ids are the list positions 0 to 3, so the checked id identifies the option
                    // by position.
                    button.setId(index);
                    button.setText(label);

                    // searchParams must be non-null here, since sortField is read for every
                    // button.
                    if (index == 0
                            && searchParams.sortField == SearchOrderField.ActivatedOn) {
                        button.setChecked(true);
                    } else if (index == 1
                            && searchParams.sortField == SearchOrderField.Cost) {
                        button.setChecked(true);
                    } else if (index == 2
                            && searchParams.sortField == SearchOrderField.Area) {
                        button.setChecked(true);
                    } else if (index == 3
                            && searchParams.sortField == SearchOrderField.Type) {
                        button.setChecked(true);
                    }

                    radioGroup.addView(button);

                    index++;
                }

                dialog.show();

                // The listener is attached after the buttons are pre-checked and the dialog is
                // shown, so the pre-check raises no callback.
                radioGroup
                        .setOnCheckedChangeListener(new SortOptionListener(SearchActivity.this, dialog));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // facebook
        Session session = Session.getActiveSession();
        // Stores the active Facebook session in outState, where onCreate can restore it through
        // restoreSession.
        Session.saveSession(session, outState);
    }
}
