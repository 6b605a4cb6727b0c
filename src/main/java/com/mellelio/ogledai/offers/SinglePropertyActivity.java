/*
 * Shows one property listing. onCreate binds every view, then loadProperty reads the record from
 * the local database by the server id in the intent and fills the gallery, details, options,
 * contact form and similar-offers pager. When online, it also searches for nearby offers on the
 * map and looks up nearby places. If the record is missing or stale, loadAgencyInfo starts a
 * PropSynchronizer. The flags loading, loaded, nearbyFetching, nearbyGoogleLoading and
 * favoriteBusy keep requests from starting twice and decide which buttons and menu items are
 * enabled. Location updates are registered on demand and removed in onStop and onDestroy.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.FavoriteRequest;
import com.mellelio.ogledai.http.PropertyFeedbackRequest;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.images.SmartImageView;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.MediaUpload;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.model.SellerType;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.model.Venue;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.sync.PropSynchronizer;
import com.mellelio.ogledai.utils.AnalyticsHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.GeoUtils;
import com.mellelio.ogledai.widgets.UnderlineTextView;
import com.valrario.lightcast.helpers.DialogUtils;
import com.valrario.lightcast.helpers.EmailValidator;
import com.valrario.lightcast.helpers.NetworkUtils;
import com.valrario.lightcast.helpers.StringUtils;
import com.valrario.sharing.ShareContent;
import com.valrario.sharing.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects EXTRA_SID as a long of at least 1; EXTRA_URI is read but does not change what is shown.
 */
public class SinglePropertyActivity extends BaseFragmentActivity {
    public final static String EXTRA_URI = "prop_uri";
    public final static String EXTRA_SID = "prop_sid";
	/**
	 * Static, so every instance returns the same name from getTrackingName.
	 */
	private static String title = "Single Property";
    /**
     * loading is true while a run started by loadAgencyInfo is under way; loaded is set in
     * onCreate only when the local load succeeds; favoriteBusy blocks a second favorite request
     * while one is pending.
     */
    boolean hasLocation, locationFixed, loading, favoriteBusy, loaded;
    LocationManager locationManager;
    OfferImagePagerAdapter imageAdapter;
    Property property;
    /**
     * Height of moreInfoLayout taken in loadProperty; the more/less button restores it when
     * collapsing.
     */
    Integer collapsedHeight;
    LatLng propertyLatLng;
    ProgressBar progressBar, nearbyProgressBar;
    NearbyGoogleTask googleObjectsTask;
    ArrayList<Venue> nearbyObjects;
    boolean nearbyGoogleLoading;
    /**
     * Static, so it is shared by every instance of this activity; fetchNearbyGoogleObjects sets it
     * to null before each new lookup.
     */
    public static HashMap<String, Bitmap> bitmapCache;
    /**
     * Created once in onCreate and refilled in place by every successful loadProperty.
     */
    ArrayList<Property> similarOffers;
    ImageButton saveButton;
    private ImageButton prevButton, nextButton;
    private Button directionsButton, requiredInfoButton, shareButton;
    Button nearbySchoolsButton;
    PropertySearchRequest nearbyTask;
    boolean nearbyFetching;
    ArrayList<Property> nearbyProperties;
    ViewPager imagePager;
    private ViewPager pager;
    private TextView infoView, addressView, pagerItemTitleView, cityView,
            titleView;
    UnderlineTextView agencyPhoneView;
    private TextView costView;
    TextView moreInfoView;
    RelativeLayout moreInfoLayout;
    private SimilarOffersAdapter similarAdapter;
    EditText emailField, senderNameField, messageField;
    private ScrollView scrollView;
    private TextView typeView, datePublishedView, propTypeView;
    private TextView costValueView, areaValueView, refIdView, pagerCounterView;
    private TextView vipOfferView, hdOfferView, ownerTypeView, buildingTypeView;
    private TextView agentNameView;
    private SmartImageView agencyImageView;
    private RelativeLayout agencyLayout, similarOffersLayout, checkBoxesLayout;
    RelativeLayout imagesLayout, schoolsLayout;
    Button moreOrLessButton;
    GoogleMap map;
    MenuItem shareMenuItem;
    private MenuItem saveMenuItem;
    /**
     * Non-null while a sync started by loadAgencyInfo is held; loadAgencyInfo does nothing while
     * it is set.
     */
    PropSynchronizer loader;
    TableLayout schoolsTable;
    /**
     * Created during construction, before onCreate; onStop sets it to null and
     * startLocationUpdates builds a new one when needed.
     */
    private LocationListener locationListener = createLocationListener();

    /**
     * Builds one table row for a venue, with the name at weight 0.8 and the distance from pos at
     * weight 0.2. The distance is rounded to two decimals: 1.23456 km gives Math.round(123.456) =
     * 123, then 1.23. Anything under 0.005 km rounds to 0 and leaves an empty value inside the
     * distance_to text.
     */
    TableRow buildDistanceRow(LatLng pos, Venue venue) {
        TableRow tblRow = new TableRow(this);
        TableRow.LayoutParams tblRowLayoutParams = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tblRow.setLayoutParams(tblRowLayoutParams);
        tblRow.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tv = new TextView(this);
        TableRow.LayoutParams tvLp = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.8f);
        tv.setLayoutParams(tvLp);
        tv.setGravity(Gravity.LEFT);
        tv.setPadding(18, 18, 18, 18);
        tv.setText(venue.name);
        tblRow.addView(tv);

        TextView kmTv = new TextView(this);
        TableRow.LayoutParams kmTvLp = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);
        kmTv.setLayoutParams(kmTvLp);
        kmTv.setGravity(Gravity.LEFT);
        kmTv.setMinWidth(200);
        kmTv.setSingleLine(true);
        kmTv.setPadding(18, 18, 18, 18);
        double dist = GeoUtils.distanceKm(pos, venue.location.toLatLng());
        float distRnd = Math.round(dist * 100.0) / 100.0f;
        String distRes = distRnd > 0 ? String.valueOf(distRnd) : "";
        kmTv.setText(getString(R.string.distance_to, distRes));
        tblRow.addView(kmTv);

        return tblRow;
    }

    /**
     * Updates the caption, the counter and the arrows for a zero-based page index. With three
     * images, page 0 shows "1 / 3", hides prev and shows next; page 2 shows "3 / 3", shows prev
     * and hides next. An index outside the list hides the caption. With no images the counter is
     * hidden and the arrows are left as they were.
     */
    void showPage(int pageNr) {
        MediaUpload image = null;
        int nssPageNumber = pageNr + 1;

        if (property != null && property.images != null && pageNr >= 0
                && pageNr <= property.images.size() - 1) {
            image = property.images.get(pageNr);
        }

        if (image != null && !StringUtils.isNullOrEmpty(image.title)) {
            pagerItemTitleView.setText(image.title);
            pagerItemTitleView.setVisibility(View.VISIBLE);
        } else {
            pagerItemTitleView.setVisibility(View.GONE);
        }

        String pg = (property != null && property.images != null
                && property.images != null && property.images.size() > 0) ? String
                .valueOf(nssPageNumber) + " / " + String.valueOf(property.images.size())
                : "";

        if (StringUtils.isNullOrEmpty(pg)) {
            pagerCounterView.setVisibility(View.GONE);
        } else {
            pagerCounterView.setVisibility(View.VISIBLE);
            pagerCounterView.setText(pg);
            prevButton.setVisibility((nssPageNumber - 1) > 0 ? View.VISIBLE
                    : View.GONE);
            nextButton.setVisibility((property != null && property.images != null && (nssPageNumber - 1) < (property.images
                    .size() - 1)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens a maps.google.com directions URL from sourcePos to toPos through ACTION_VIEW, for
     * example saddr=42.69,23.32&daddr=42.7,23.33; it does nothing if either point is null.
     */
    void openDirections(LatLng sourcePos, LatLng toPos) {
        if (sourcePos != null && toPos != null) {
            Intent intent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + sourcePos.latitude + "," + sourcePos.longitude
                            + "&daddr=" + toPos.latitude + ","
                            + toPos.longitude));
            startActivity(intent);
        }
    }

    /**
     * Opens another instance of this screen for p with its server id and offer URI; the new
     * instance loads by the server id alone.
     */
    void openSimilarProperty(Property p) {
        if (p != null) {
            logger.info("Clicked on: " + p);

            Intent i = new Intent(this, SinglePropertyActivity.class);
            i.putExtra(SinglePropertyActivity.EXTRA_SID, p.serverId);
            i.putExtra(SinglePropertyActivity.EXTRA_URI, p.offerUri);
            startActivity(i);
        }
    }

    /**
     * Reads the property sid from the local database with the "full" field set and fills the views
     * bound in onCreate, so it must run after they are assigned. Returns true only when a record
     * is found; with no result the screen is not changed. When online it also starts the nearby
     * fetches, and their flags turn the later calls in onCreate into no-ops once a request has
     * started.
     */
    final boolean loadProperty(long sid) {
    	boolean ret = false;
        List<Long> ids = new ArrayList<Long>();
        ids.add(sid);

        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("full", "1");

        List<Property> results = Property.loadAll(
                repository.getDatabase(), ids,
                null, fields);

        if (results != null && results.size() > 0) {
            property = results.get(0);

            // The old adapter is emptied before it is replaced by one built from the new image
            // list.
            if (imageAdapter != null) {
                imageAdapter.setImages(null);
            }

            // The gallery section shows only when the property has at least one image.
            imagesLayout.setVisibility((property.images != null && property.images
                    .size() > 0) ? View.VISIBLE : View.GONE);
            imageAdapter = new OfferImagePagerAdapter(this);
            imageAdapter.setImages(property.images);
            imagePager.setAdapter(imageAdapter);

            vipOfferView.setVisibility(property.isVip ? View.VISIBLE
                    : View.GONE);
            hdOfferView.setVisibility(property.hasHdImages ? View.VISIBLE
                    : View.GONE);

            prevButton.setVisibility(View.GONE);
            prevButton
                    .setVisibility(property.images != null
                            && property.images.size() > 1 ? View.VISIBLE
                            : View.GONE);

            // Sets the caption, the counter and the arrow visibility for the first image.
            showPage(0);

            moreInfoView.setText(property.description);
            collapsedHeight = moreInfoLayout.getLayoutParams().height;

            // Construct date published
            String dateP = property.publishedOn != null ? android.text.format.DateFormat
                    .getDateFormat(this).format(property.publishedOn)
                    : null;

            // A missing publish date shows "-"; otherwise the device's date format is used.
            datePublishedView.setText(dateP == null ? "-" : dateP);

            // Kind
            typeView.setText(property.kind == ListingKind.Rental ? this
                    .getString(R.string.kind_rental) : this
                    .getString(R.string.kind_sale));

            // Property Type
            propTypeView
                    .setText(StringUtils.isNullOrEmpty(property.typeTitle) ? "-" : property.typeTitle);

            // Property title
            titleView.setText(property.title);

            // Cost
            costValueView.setText(property.getCostText(this
                    .getApplicationContext()));
            costView.setText(property.getCostText(this.getApplicationContext()));

            // Address & City
            boolean isEnglish = ((OgledaiApplication) getApplication()).isEnglish();
            String address = property.address;
            // In English the address, and the city below, are transliterated before display;
            // otherwise they are shown as stored.
            address = isEnglish ? StringUtils.transliterate(address, false)
                    : address;

            addressView.setText(address);

            // Info
            infoView.setText(this.getString(R.string.area_formatted,
                    String.valueOf(property.area)));

            // City
            String city = StringUtils.isNullOrEmpty(property.cityName) ? "-"
                    : property.cityName;
            city = isEnglish ? StringUtils.transliterate(city, false) : city;
            cityView.setText(city);

            // An area of zero or less shows "-" here, while infoView above formats the raw value
            // in every case.
            areaValueView.setText(property.area > 0 ? this.getString(
                    R.string.area_formatted, String.valueOf(property.area))
                    : "-");

            // Building type
            buildingTypeView
                    .setText(StringUtils.isNullOrEmpty(property.buildTypeTitle) ? "-" : property.buildTypeTitle);

            // Ref ID
            refIdView
                    .setText(StringUtils.isNullOrEmpty(property.refId) ? "-" : property.refId);

            // Owner type
            String ownerType = "";
            // An agency shows its agency title and the two other listed seller types show a fixed
            // label; any other value leaves the field empty.
            if (property.ownershipType == SellerType.Agency) {
                ownerType = property.agencyTitle;
            } else if (property.ownershipType == SellerType.Agent) {
                ownerType = this.getString(R.string.owner_type_agent);
            } else if (property.ownershipType == SellerType.Private) {
                ownerType = this.getString(R.string.owner_type_private);
            }

            ownerTypeView.setText(ownerType);

            // A reload replaces the options shown by the previous load.
            checkBoxesLayout.removeAllViews();
            // Each option becomes a checked, non-clickable checkbox, so the user cannot change the
            // list; no options leaves the layout empty.
            if (property.options != null) {
                // Checkboxes objects
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // The font asset is loaded once per load and shared by all the checkboxes.
                Typeface tf = Typeface.createFromAsset(this.getAssets(),
                        "fonts/PermianSansTypeface.otf");

                for (OptType o : property.options) {
                    CheckBox cb = new CheckBox(this);
                    cb.setText(o.title);
                    cb.setChecked(true);
                    cb.setTextSize(18);
                    cb.setClickable(false);
                    cb.setTypeface(tf);

                    ll.addView(cb);
                }

                checkBoxesLayout.addView(ll, params);

            }

            // Contact
            agentNameView.setText(property.contactName);
            agencyPhoneView.setText(property.contactPhone);

            LocalUserSession session = this.getUserSession();

            // A signed-in user with a pending login gets email and full name prefilled; the
            // message gets the default text in every case.
            if (session.isAuthenticated()) {
                User2 u = session.getPendingLogin();

                if (u != null) {
                    emailField.setText(u.email);
                    senderNameField.setText(u.firstName + " " + u.lastName);
                }
            }

            messageField.setText(getString(R.string.feedback_more_info_text));

            // Avatar
            String avatarImgUri = property.avatarImgUri;

            // A failure while requesting the avatar only logs and asserts; the rest of the load
            // continues.
            if (avatarImgUri != null) {
                try {
                    agencyImageView.setImage(new ImageRequest(
                                    "avatars", avatarImgUri,
                                    OgledaiApplication.getScreenWidth(this), 400), 0, 0,
                            new AvatarImageCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.assertCondition(false);
                }
            }

            // Similar offers
            ArrayList<Property> simProps = Property.loadSimilar(repository.getDatabase(), property.serverId);

            // Replaces what the previous load put into the list created in onCreate.
            similarOffers.clear();
            if (simProps != null) {
                for (Property p : simProps) {
                	similarOffers.add(p);
                }
            }

            // The similar-offers pager gets a new adapter after the list is refilled.
            pager = (ViewPager) findViewById(R.id.layout_pager);
            similarAdapter = new SimilarOffersAdapter(this);
            pager.setAdapter(similarAdapter);
            // similarOffers is never null here, so the section shows only when at least one
            // similar offer was found.
            similarOffersLayout.setVisibility((similarOffers != null
                    && similarOffers.size() > 0) ? View.VISIBLE : View.GONE);

            // Shows the content hidden in onCreate and by loadAgencyInfo, and enables save and
            // share again.
            scrollView.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
            shareButton.setEnabled(true);
            saveButton.setImageResource(property.isFavorite ? R.drawable.heart_icon2_on : R.drawable.heart_icon2_off);
            if (saveMenuItem != null)
                saveMenuItem.setEnabled(true);

            if (NetworkUtils.hasInternetConnection(this)) {
                fetchNearbyProperties();
                fetchNearbyGoogleObjects();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Builds a ShareContent from the current property, sends an analytics event with the title as
     * action and the server id as value, then passes the content to the share manager with a
     * ShareResultListener. Does nothing before a property is loaded. The short text joins type
     * title, formatted area and cost with commas.
     */
    final void shareOffer() {
        if (property != null) {
            ShareHelper shareManager = getShareManager();
            shareManager.clear();

            String shortText = property.typeTitle
                    + ", "
                    + getString(R.string.area_formatted,
                    property.area) + ", "
                    + property.getCostText(this);

            ShareContent sc = new ShareContent();
            sc.title = property.title;
            sc.shortText = getString(R.string.prop_share_tweet,
                    shortText);
            sc.caption = shortText;
            sc.link = property.offerUri;

            sc.pictureUrl = property.getPrimaryThumbUri();
            sc.description = property.description;

            logger.info("SHARE OFFER LINK: " + sc);

            Tracker tracker = AnalyticsHelper.getTracker(this);
            tracker.send(MapBuilder
                            .createEvent(
                                    "Offer Sharing",
                                    property.title,
                                    null,
                                    property.serverId).build()
            );

            shareManager.shareToAllProviders(this, sc, new ShareResultListener(this));
        }
    }

    /**
     * Clears the map, marks the property with a flat green marker at zoom 15 and starts a server
     * search for offers on the map around its location, handled by NearbyPropsCallback.
     * nearbyFetching blocks a second start; this method resets it only when starting fails.
     * Without a location the map is only cleared.
     */
    private void fetchNearbyProperties() {
        if (!nearbyFetching) {
            // map is assigned in onCreate and used here with no null check, so this method must
            // not run before that assignment.
            map.clear();
            nearbyProperties = null;

            if (property != null && property.location != null) {
                MarkerOptions posOptions = new MarkerOptions()
                        .position(property.location.toLatLng())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .flat(true);

                map.addMarker(posOptions);

                CameraUpdate camUpd1 = CameraUpdateFactory.newLatLngZoom(property.location.toLatLng(),
                        15);
                map.moveCamera(camUpd1);
            }

            if (property != null && property.location != null) {
                nearbyFetching = true;

                logger.info("Started fetching nearby props...");

                // Call server to extract new content

                try {
                    nearbyTask = new PropertySearchRequest(this, new NearbyPropsCallback(this));
                    AppUtils.configureApiCall(nearbyTask, this);
                    nearbyTask.setSessionId(getUserSession().getSessionId());

                    SearchCriteria sc = new SearchCriteria();
                    sc.onlyOnMap = true;
                    sc.center = property.location;
                    nearbyTask.offset = 0;
                    nearbyTask.searchParams = sc;
                    nearbyTask.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.assertCondition(false);

                    logger.error("Could not start fetching nearby props: " + e);
                    nearbyFetching = false;
                }
            }
        }
    }

    /**
     * Resets the nearby-places section, showing the layout but hiding its table and button, then
     * starts a NearbyGoogleTask for the property's location with nearbyProgressBar visible.
     * nearbyGoogleLoading blocks a second task, and this method never resets it. If the conditions
     * fail or the task cannot start, the section stays visible only when an earlier lookup left
     * nearbyObjects non-empty.
     */
    private void fetchNearbyGoogleObjects() {
        if (!nearbyGoogleLoading) {
        	schoolsLayout.setVisibility(View.VISIBLE);
            schoolsTable.setVisibility(View.GONE);
            nearbySchoolsButton.setVisibility(View.GONE);
            schoolsTable.removeAllViews();
            // Drops the shared static bitmap cache before a new lookup.
            bitmapCache = null;

            boolean hasInternetConn = NetworkUtils.hasInternetConnection(this);
            
            if(hasInternetConn && property != null && property.location != null && !StringUtils.isNullOrEmpty("YOUR_GOOGLE_PLACES_API_KEY")){
	            nearbyGoogleLoading = true;
	
	            logger.info("Started fetching nearby google objects...");
	
	            // Call server to extract new content
	            nearbyProgressBar.setVisibility(View.VISIBLE);
	
	            googleObjectsTask = new NearbyGoogleTask(this);
	            googleObjectsTask.setContext(this);
	            googleObjectsTask.setLocation(property.location.toLatLng());
	            googleObjectsTask.setApiKey("YOUR_GOOGLE_PLACES_API_KEY");
	
	            try {
	                // Any exception while starting hides the progress bar and sets the section's
	                // visibility from earlier results.
	                googleObjectsTask.execute();
	            } catch (Exception e) {
	                e.printStackTrace();
	                AppUtils.assertCondition(false);
	
	                logger.error("Could not start fetching nearby google objects: " + e);
	
	                nearbyProgressBar.setVisibility(View.GONE);                
                	schoolsLayout.setVisibility((nearbyObjects != null && nearbyObjects.size() > 0) ? View.VISIBLE : View.GONE);
                    schoolsTable.setVisibility((nearbyObjects != null && nearbyObjects.size() > 0) ? View.VISIBLE : View.GONE);
                    nearbySchoolsButton.setVisibility(( nearbyObjects != null && nearbyObjects.size() > 0) ? View.VISIBLE : View.GONE);
	            }
            } else {
            	schoolsLayout.setVisibility((nearbyObjects != null && nearbyObjects.size() > 0) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Used by the field initializer and by startLocationUpdates after onStop has cleared the
     * listener.
     */
    private LocationListener createLocationListener() {
        return new UserLocationListener(this);
    }

    /**
     * Runs when the directions button is tapped. With location services off it shows an alert.
     * Otherwise, once a property with a location has loaded, it shows the progress bar, clears
     * locationFixed and subscribes the listener to every provider the manager reports.
     */
    final void startLocationUpdates() {
        if (!NetworkUtils.isLocationServiceEnabled(this)) {
            DialogUtils.createAlert(this
                            .getString(R.string.alert_error_title),
                    this.getString(R.string.location_services_disabled),
                    this).show();
        } else if (locationManager != null) {
            if (locationListener == null) {
                locationListener = createLocationListener();

                if (locationListener == null) {
                    return;
                }
            }

            // loaded is checked before property is dereferenced, and loaded is set only after a
            // successful local load.
            if (loaded && property.location != null) {
                propertyLatLng = property.location.toLatLng();

                if (propertyLatLng != null) {
                    progressBar.bringToFront();
                    progressBar.setVisibility(View.VISIBLE);
                    locationFixed = false;

                    List<String> providers = locationManager.getAllProviders();
                    if (providers != null && providers.size() > 0) {
                        for (String name : providers) {
                            // Asks each provider for updates at most every 10000 ms (10 s) with no
                            // minimum distance; onStop and onDestroy remove them.
                            locationManager.requestLocationUpdates(name, 10000, 0, locationListener);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getTrackingName() {
        return title;
    }

    /**
     * Configures a PropSynchronizer with locale, device id, account name, the repository and sid
     * through setSince, with RequestStateListener as listener, and runs it asynchronously. It is
     * ignored while a loader is held or when sid is below 1. Callers in this class ignore the
     * returned value.
     */
    public boolean loadAgencyInfo(long sid) {
        if (loader == null && sid >= 1) {
            loader = new PropSynchronizer(this);
            loader.setListener(new RequestStateListener(this, sid));

            OgledaiApplication app = ((OgledaiApplication) this.getApplicationContext());

            loader.setLogger(logger);
            loader.setLocale(app.getLocale().toString());
            loader.setDeviceKey(AppUtils.getDeviceId(this));
            loader.setUserId(AppUtils.getAccountName(this));
            loader.setStorage(repository);
            loader.setSince(sid);

            // A false return means no run began.
            boolean started = loader.runSyncAsync(false);

            // While the run is under way, the content is hidden and save and share are disabled
            // until loadProperty next succeeds.
            if (started) {
                loading = true;
                loaded = false;

                // Start progress
                scrollView.setVisibility(View.GONE);
                saveButton.setEnabled(false);
                shareButton.setEnabled(false);
                if (saveMenuItem != null)
                    saveMenuItem.setEnabled(false);
                if (shareMenuItem != null)
                    shareMenuItem.setEnabled(false);
                this.progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // When no run started, the progress bar is hidden, share is enabled again and the
                // loader is dropped so the next call can try again.
                loading = false;

                if (shareMenuItem != null) {
                    shareMenuItem.setEnabled(true);
                }

                progressBar.setVisibility(View.GONE);
                loader = null;
            }
        }
        return false;
    }

    /**
     * Binds every view and listener, then loads the property. A missing EXTRA_SID (default 0) or
     * any value below 1 asserts and finishes without setting a layout or touching any view.
     */
    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long sid = getIntent().getLongExtra(EXTRA_SID, 0);
        
        if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra(EXTRA_URI))){
        	// the offer URI extra is not used
        }

        // Validate
        if (sid < 1) {
            AppUtils.assertCondition(false);
            finish();
        } else {
            setContentView(R.layout.single_property);

            // Created before loadProperty runs, because loadProperty refills this same list.
            similarOffers = new ArrayList<Property>();

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            scrollView = (ScrollView) findViewById(R.id.scrollView_single_property);
            // Content stays hidden until loadProperty succeeds.
            scrollView.setVisibility(View.GONE);

            pagerCounterView = (TextView) findViewById(R.id.pagerCounter);
            imagesLayout = (RelativeLayout) findViewById(R.id.layoutImages);
            imagesLayout.setVisibility(View.GONE);
            similarOffersLayout = (RelativeLayout) findViewById(R.id.layout_similar_offers);
            similarOffersLayout.setVisibility(View.GONE);
            agencyImageView = (SmartImageView) findViewById(R.id.imageView_agency);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            nearbyProgressBar = (ProgressBar) findViewById(R.id.progressBarNearby);

            vipOfferView = (TextView) findViewById(R.id.vipOfferText);
            hdOfferView = (TextView) findViewById(R.id.hdOfferText);
            costView = (TextView) findViewById(R.id.textView_prop_cost);

            schoolsTable = (TableLayout) findViewById(R.id.tableLayout_schools);
            schoolsLayout = (RelativeLayout) findViewById(R.id.layout_schools);

            // Gallery
            imagePager = (ViewPager) findViewById(R.id.view_pager);

            // Starts as an empty adapter until loadProperty replaces it.
            imageAdapter = new OfferImagePagerAdapter(this);
            imagePager.setAdapter(imageAdapter);

            prevButton = (ImageButton) findViewById(R.id.prevImageButton);

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back one page and stays on the first: from page 2 it goes to 1, and
                    // page 0 stays at 0.
                    int pc = imageAdapter.getCount();
                    int currentItem = (pc > 0 && imagePager.getCurrentItem() > 0) ?
                            imagePager.getCurrentItem() - 1 : 0;

                    imagePager.setCurrentItem(currentItem);
                }
            });

            nextButton = (ImageButton) findViewById(R.id.nextImageButton);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps forward one page and stays on the last: with 3 images, page 1 goes to
                    // 2 and page 2 stays at 2.
                    int pc = imageAdapter.getCount();
                    int currentItem = (pc > 0 && imagePager.getCurrentItem() < imageAdapter.getCount() - 1) ?
                            imagePager.getCurrentItem() + 1 : imageAdapter.getCount() - 1;

                    imagePager.setCurrentItem(currentItem);
                }
            });

            imagePager.setOnPageChangeListener(new PageChangeListener(this));

            ownerTypeView = (TextView) findViewById(R.id.textView_OwnerTypeLabel);
            titleView = (TextView) findViewById(R.id.textView_prop_title);
            infoView = (TextView) findViewById(R.id.textView_info);

            pagerItemTitleView = (TextView) findViewById(R.id.pagerItemTitle);
            pagerItemTitleView.setVisibility(View.GONE);

            addressView = (TextView) findViewById(R.id.textView_adress);
            cityView = (TextView) findViewById(R.id.textView_city);

            directionsButton = (Button) findViewById(R.id.button_directions);

            directionsButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLocationUpdates();
                        }
                    });

            moreInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayout_more_info);
            moreInfoView = (TextView) findViewById(R.id.textView_more_info);
            // The description starts limited to two lines; the more/less button toggles between
            // that and its full height.
            moreInfoView.setMaxLines(2);
            moreOrLessButton = (Button) findViewById(R.id.button_more_or_less);
            moreOrLessButton.setText(getString(R.string.more));
            moreOrLessButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button's own text holds the state: it reads "more" while the
                            // description is collapsed.
                            if (moreOrLessButton.getText().toString()
                                    .equals(getString(R.string.more))) {
                                moreOrLessButton
                                        .setText(getString(R.string.less));
                                moreInfoView.setSingleLine(false);
                                Integer buttonHeight = moreOrLessButton
                                        .getHeight();
                                Integer lineHeight = moreInfoView
                                        .getLineHeight();
                                Integer lineNumbers = moreInfoView
                                        .getLineCount();
                                // Expanded height is the button height plus one line height per
                                // line plus 20 px, for example 60 + 30 × 5 + 20 = 230.
                                moreInfoLayout.getLayoutParams().height = buttonHeight
                                        + (lineHeight * lineNumbers) + 20;
                            } else {
                                moreOrLessButton
                                        .setText(getString(R.string.more));
                                moreInfoView.setMaxLines(2);
                                // Restores the height taken in loadProperty.
                                moreInfoLayout.getLayoutParams().height = collapsedHeight;
                            }
                        }
                    });
            nearbySchoolsButton = (Button) findViewById(R.id.button_show_nearby_schools);

            typeView = (TextView) findViewById(R.id.TextView_type_value);
            datePublishedView = (TextView) findViewById(R.id.TextView_date_published_value);
            propTypeView = (TextView) findViewById(R.id.TextView_prop_type_value);
            refIdView = (TextView) findViewById(R.id.TextView_refid_value);
            costValueView = (TextView) findViewById(R.id.TextView_cost_value);
            areaValueView = (TextView) findViewById(R.id.TextView_area_value);
            buildingTypeView = (TextView) findViewById(R.id.TextView_type_of_building_value);
            checkBoxesLayout = (RelativeLayout) findViewById(R.id.layout_checkBoxes);

            android.app.FragmentManager fragmentManager = this
                    .getFragmentManager();

            MapFragment mapFragment = (MapFragment) fragmentManager
                    .findFragmentById(R.id.map);

            map = mapFragment.getMap();
            map.setOnMapClickListener(new MapClickListener(this));

            nearbySchoolsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (property != null) {
                        Intent i = new Intent(SinglePropertyActivity.this,
                                SinglePropertyNearbySchoolsActivity.class);

                        try {
                            i.putExtra(SinglePropertyNearbySchoolsActivity.EXTRA_POSITION, property.location);
                            if (nearbyObjects != null
                                    && nearbyObjects.size() > 0) {
                                for (Venue venue : nearbyObjects) {
                                    // NaN ratings are set to 0 in place, which changes the shared
                                    // nearbyObjects entries, before the list goes into the intent.
                                    double rating = venue.rating;
                                    venue.rating = Double.isNaN(rating) ? 0 : rating;
                                }

                                // The list is attached only when it is non-empty. Because
                                // startActivity runs outside the try, the screen also opens with
                                // just the position after a failure.
                                i.putExtra(SinglePropertyNearbySchoolsActivity.EXTRA_OTHER_POINTS, nearbyObjects);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.assertCondition(false);

                            logger.error("Could not convert nearby objects to json: " + e);
                        }

                        startActivity(i);
                    }
                }
            });

            /**
             * Agency, Contact, RequiredInformation
             */

            agencyLayout = (RelativeLayout) findViewById(R.id.layout_agency);
            agentNameView = (TextView) findViewById(R.id.textView_agency_person_name);
            agencyPhoneView = (UnderlineTextView) findViewById(R.id.textView_agency_phone);

            agencyPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = agencyPhoneView.getText().toString();

                    // An empty phone text does nothing. If the call intent throws, for example
                    // with no app or no permission to place calls, the error is logged and a toast
                    // is shown.
                    if (number.length() > 0) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + number));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.error("Could not dial number: " + e);

                            Toast.makeText(SinglePropertyActivity.this,
                                    getString(R.string.cant_dial_number),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            emailField = (EditText) findViewById(R.id.editText_name);
            senderNameField = (EditText) findViewById(R.id.editText_from);

            messageField = (EditText) findViewById(R.id.editText_message);

            requiredInfoButton = (Button) findViewById(R.id.button_required_information);
            requiredInfoButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in this order and show only the first failure: a valid
                            // email in emailField, a non-empty name in senderNameField, then a non-empty
                            // message. Without a connection nothing is sent and no message
                            // appears.
                            if (StringUtils.isNullOrEmpty(emailField.getText().toString())
                                    || !EmailValidator.isValid((CharSequence) emailField
                                    .getText().toString())) {
                                DialogUtils.createAlert(
                                                "",
                                                getString(R.string.invalid_email),
                                                SinglePropertyActivity.this)
                                        .show();
                            } else if (StringUtils
                                    .isNullOrEmpty(senderNameField.getText().toString())) {
                                DialogUtils.createAlert(
                                                "",
                                                getString(R.string.invalid_name),
                                                SinglePropertyActivity.this)
                                        .show();
                            } else if (messageField.getText().toString().length() < 1) {
                                DialogUtils.createAlert(
                                                "",
                                                getString(R.string.invalid_message),
                                                SinglePropertyActivity.this).show();
                            } else {
                                boolean isConnected = NetworkUtils.hasInternetConnection(SinglePropertyActivity.this);
                                if (isConnected) {
                                    try {
                                        // Sends the property id with the typed name, email and
                                        // message; the progress bar shows while FeedbackCallback
                                        // waits for the result.
                                        PropertyFeedbackRequest rrq = new PropertyFeedbackRequest(
                                                SinglePropertyActivity.this, new FeedbackCallback(
                                                SinglePropertyActivity.this));
                                        AppUtils.configureApiCall(rrq,
                                                SinglePropertyActivity.this);
                                        rrq.setSessionId(SinglePropertyActivity.this
                                                .getUserSession().getSessionId());
                                        rrq.setPropertyId(property != null ? property.serverId : null);
                                        rrq.setName(senderNameField.getText().toString());
                                        rrq.setEmail(emailField.getText().toString());
                                        rrq.setMessage(messageField.getText().toString());

                                        progressBar.bringToFront();
                                        progressBar.setVisibility(View.VISIBLE);

                                        rrq.send();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.assertCondition(false);
                                    }
                                }
                            }
                        }
                    });

            // Agency, Contact, RequiredInformation end

            pager = (ViewPager) this.findViewById(R.id.layout_pager);
            // Bound before any property loads; loadProperty installs a new adapter after it
            // refills the list.
            similarAdapter = new SimilarOffersAdapter(this);
            pager.setAdapter(similarAdapter);

            // Save button. We use this button also as an indicator of
            // favorites stuff
            saveButton = (ImageButton) findViewById(R.id.button_save);
            // Disabled until loadProperty succeeds, like the share button below.
            saveButton.setEnabled(false);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed-out users toggle the favorite locally and save it to the local
                    // database at once. Signed-in users need a connection and a server request.
                    // favoriteBusy and the disabled button block a second request while one is
                    // pending.
                    if (!favoriteBusy && property != null) {
                        LocalUserSession session = SinglePropertyActivity.this
                                .getUserSession();

                        if (!session.isAuthenticated()) {
                            property.isFavorite = !property.isFavorite;

                            Property.saveFavorite(
                                            repository.getDatabase(),
                                            property,
                                            property.isFavorite);

                            saveButton.setImageResource(property.isFavorite ? R.drawable.heart_icon2_on
                                    : R.drawable.heart_icon2_off);

                            Toast.makeText(
                                    SinglePropertyActivity.this,
                                    property.isFavorite ? getString(R.string.prop_added_to_favs) :
                                            getString(R.string.prop_removed_from_favs),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            if (!NetworkUtils
                                    .hasInternetConnection(SinglePropertyActivity.this)) {
                                Toast.makeText(
                                        SinglePropertyActivity.this,
                                        getString(R.string.internet_conn_required),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Server request
                                favoriteBusy = true;
                                saveButton.setEnabled(false);
                                progressBar.setVisibility(View.VISIBLE);

                                FavoriteRequest rrq = new FavoriteRequest(
                                        SinglePropertyActivity.this,
                                        new FavoriteCallback(SinglePropertyActivity.this));

                                AppUtils.configureApiCall(rrq, SinglePropertyActivity.this);
                                rrq.setSessionId(getUserSession().getSessionId());

                                rrq.setPropertyId(property.serverId);
                                // The request carries the inverted value; property.isFavorite and
                                // the icon are not changed here.
                                rrq.setFavorite(!property.isFavorite);

                                rrq.send();
                            }
                        }
                    }
                }
            });

            shareButton = (Button) findViewById(R.id.button_share);
            shareButton.setEnabled(false);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOffer();
                }
            });

            // Decides whether to call loadAgencyInfo. It is not called when the local load
            // succeeded, unless the record is stale. It is called when nothing was found locally.
            boolean loadInfo = true;

            if (!loadProperty(sid)) {
                loadInfo = property == null;
            } else {
                // Only this successful local load sets loaded, which enables the menu actions and
                // location updates.
                loaded = true;
                loadInfo = false;
            }

            if (property != null && property.isStale()) {
                loadInfo = true;
            }

            // Offline, nothing is fetched and the screen keeps what was loaded locally.
            if (NetworkUtils.hasInternetConnection(this)) {
                if (loadInfo) {
                    loadAgencyInfo(sid);
                }

                fetchNearbyProperties();
                fetchNearbyGoogleObjects();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are taken by position, so the code assumes index 0 is share and index 1 is save in
        // menu_single_property.
        getMenuInflater().inflate(R.menu.menu_single_property, menu);

        shareMenuItem = menu.getItem(0);
        saveMenuItem = menu.getItem(1);

        // The menu may be built after loading began or finished, so it copies the current state
        // from the flags.
        if (loading) {
            shareMenuItem.setEnabled(false);
        }

        if (!loaded) {
            saveMenuItem.setEnabled(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the sync, both nearby requests and location updates before the activity goes
        // away.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        if (googleObjectsTask != null) {
            googleObjectsTask.cancel(true);
        }

        if (nearbyTask != null) {
        	nearbyTask.cancel(true);
        }

        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Until a property has loaded, every item goes to the superclass.
        if (!loaded) {
            handled = super.onOptionsItemSelected(item);
        } else {
            switch (item.getItemId()) {
                case R.id.action_refresh:
                    // Refresh calls loadAgencyInfo again, which does nothing while an earlier
                    // loader is still held.
                    if (property != null) {
                        loadAgencyInfo(property.serverId);
                    }
                    break;
                case R.id.action_contact:
                    // Scrolls the content down to the bottom edge of agencyLayout.
                    Integer bottom = agencyLayout.getBottom();
                    scrollView.scrollTo(0, bottom);
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the active Facebook session in the saved state so it can be restored with the
        // activity.
        Session session = Session.getActiveSession();
        com.facebook.Session.saveSession(session, outState);
    }

 	@Override
    protected void onStop() {
    	// Removes location updates when the screen stops and clears the listener, so
    	// startLocationUpdates must build a new one and onDestroy skips the removal.
    	if(locationListener != null) {
    	    LocationManager mgr =  (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	    mgr.removeUpdates(locationListener);
    	    locationListener = null;
    	}
    	
    	super.onStop();
    }
    
}
