/*
 * Builds a property-offer search form from locally stored reference data, restores it from a saved
 * search and turns the current choices into a SearchCriteria. onViewCreated wires the widgets,
 * adds three RangeSeekBars sized from configuration and applies saved values; reloadSpinners then
 * fills the country, currency and offer-type spinners from the database. Country, city and
 * district choices cascade: picking a country reloads cities and picking a city reloads districts.
 * When no local rows exist, a network call is started with a callback that is handed this
 * fragment. Listeners, some in separate classes holding this fragment, write selections into
 * package-private fields that buildSearchFilter reads on demand.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.http.CityAreasCall;
import com.mellelio.ogledai.http.GetCitiesCall;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.model.Currency;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.model.PropType;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.model.SearchOrderField;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.widgets.OnRangeSeekBarChangeListener;
import com.mellelio.ogledai.widgets.RangeSeekBar;
import com.valrario.lightcast.utils.NetworkUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterOptionsFragment extends LoggingFragment {
    // Countries:
    Spinner countrySpinner;
    private ArrayAdapter<String> countryAdapter;
    /**
     * Set by CountrySelectionListener; may be the "any" placeholder object rather than null after
     * a pick at index 0.
     */
    Country selectedCountry;
    /**
     * Index-aligned with countryNames and the country spinner; loadCountries always puts the
     * placeholder first.
     */
    ArrayList<Country> countryList;
    private ArrayList<String> countryNames;
    // Cities:
    Spinner citySpinner;
    private ArrayAdapter<String> cityAdapter;
    City selectedCity;
    ArrayList<City> cityList;
    private ArrayList<String> cityNames;
    private Button areasButton;
    /**
     * Districts picked for the current city; rebuilt empty whenever the country or city changes.
     */
    List<CityArea> selectedDistricts;
    // Districts
    ArrayList<CityArea> districtList;
    ArrayList<String> districtNames;
    private EditText keywordsInput;
    RelativeLayout priceLayout;
    /**
     * Start at the configured full range in onViewCreated and are then updated by
     * PriceRangeListener.
     */
    long minPrice = 0, maxPrice = 0;
    RangeSeekBar<Long> priceRangeBar;
    TextView priceText;
    private Spinner currencySpinner;
    private ArrayAdapter<String> currencyAdapter;
    long minArea = 0, maxArea = 0;
    long minFloor = 0, maxFloor = 0;
    TextView areaText;
    private RangeSeekBar<Long> areaRangeBar;
    TextView floorText;
    private RangeSeekBar<Long> floorRangeBar;
    Currency selectedCurrency;
    ArrayList<Currency> currencyList;
    private ArrayList<String> currencyNames;
    // CheckBox:
    private CheckBox priceCheckBox;
    // Offer type (Category):
    private Spinner offerTypeSpinner;
    private ArrayAdapter<String> offerTypeAdapter;
    PropType selectedOfferType;
    ArrayList<PropType> offerTypeList;
    private ArrayList<String> offerTypeNames;
    ArrayList<OptType> propertyTypeList;
    private Button propOptionsButton;
    ArrayList<OptType> selectedPropertyTypes;
    private Button filterOptionsButton;
    // Sort by:
    Spinner sortSpinner;
    private ArrayAdapter<String> sortAdapter;
    /**
     * Spinner index mapped to a sort field in buildSearchFilter; -1 means nothing selected.
     */
    int sortOrder = 0;

    /**
     * Saved search used to pre-fill the form; read in onViewCreated and in every load method.
     */
    private SavedSearch searchParams;

    UserDbHelper database;

    /**
     * Becomes true only at the end of onViewCreated, after all widgets exist.
     */
    private boolean initialized;

    ConfigManager preferences;

    /**
     * A single instance reused by buildSearchFilter, so flags restored here persist between calls.
     */
    SearchCriteria searchFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated through the host activity's inflater with attachToRoot false,
        // because the framework attaches the returned view to the container.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_search_filter_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both singletons are taken from the application context; the database is read by every
        // load method below.
        preferences = ConfigManager.getInstance(getActivity().getApplicationContext());

        database = UserDbHelper.getInstance(getActivity().getApplicationContext());

        // All lists are created before any widget or listener is set up, so a listener firing
        // during setup finds empty lists rather than null. The load methods later replace them
        // with fresh instances.
        searchFilter = new SearchCriteria();
        selectedDistricts = new ArrayList<>();
        countryList = new ArrayList<>();
        cityList = new ArrayList<>();
        districtList = new ArrayList<>();
        currencyList = new ArrayList<>();
        offerTypeList = new ArrayList<>();
        selectedPropertyTypes = new ArrayList<>();

        countryNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        districtNames = new ArrayList<>();
        currencyNames = new ArrayList<>();
        offerTypeNames = new ArrayList<>();
        //=====================================================================================
        keywordsInput = (EditText) view.findViewById(R.id.keywordsField);
        // LOCATIONS:
        // Country:
        countrySpinner = (Spinner) view.findViewById(R.id.spinner_countries);
        //=====================================================================================
        // City:
        citySpinner = (Spinner) view.findViewById(R.id.spinner_cities);
        // District:
        areasButton = (Button) view.findViewById(R.id.button_choose_city_Areas);
        areasButton.setOnClickListener(new CityAreasButtonListener(this));
        //=====================================================================================
        // Price Range Bar
        //=========================================================================
        // Price range text:
        priceText = (TextView) view.findViewById(R.id.textView_price_range);
        // The bar's bounds come from configuration, and the selection starts at the full span. For
        // example, bounds 0 and 500000 give priceFrom 0 and priceTo 500000 if nothing is restored
        // or moved.
        long normalPriceMinimum = preferences.getLong("filter.price.normal.min");
        long normalPriceMaximum = preferences.getLong("filter.price.normal.max");
        priceRangeBar = new RangeSeekBar<>(normalPriceMinimum, normalPriceMaximum,
                getActivity().getApplicationContext());
        minPrice = normalPriceMinimum;
        maxPrice = normalPriceMaximum;
        priceRangeBar.setOnRangeSeekBarChangeListener(new PriceRangeListener());
        priceLayout = (RelativeLayout) view.findViewById(R.id.layout_seekBar_price);
        // The bar is created in code and added as a child of the placeholder RelativeLayout from
        // the layout file.
        priceLayout.addView(priceRangeBar);
        // Currency:
        currencySpinner = (Spinner) view.findViewById(R.id.spinner_currency);
        // SQM Check Box:
        priceCheckBox = (CheckBox) view.findViewById(R.id.checkBox_price);
        // The listener only shows a toast; the checked state itself is read by buildSearchFilter.
        priceCheckBox.setOnCheckedChangeListener(new PriceModeCheckedListener());
        //=====================================================================================
        // Area Range Bar
        //=========================================================================
        // Area range text:
        areaText = (TextView) view.findViewById(R.id.textView_area_range);
        long minAreaNumber = preferences.getLong("filter.area.min");
        long maxAreaNumber = preferences.getLong("filter.area.max");
        areaRangeBar = new RangeSeekBar<>(minAreaNumber, maxAreaNumber,
                getActivity().getApplicationContext());
        minArea = minAreaNumber;
        maxArea = maxAreaNumber;
        // AreaRangeListener is a separate class that reaches minArea, maxArea and areaText through
        // this fragment reference, which works because those members are package-private.
        areaRangeBar.setOnRangeSeekBarChangeListener(new AreaRangeListener(this));
        RelativeLayout areaRangeLayout = (RelativeLayout) view.findViewById(R.id.layout_seekBar_area);
        areaRangeLayout.addView(areaRangeBar);
        //=====================================================================================
        // Floor Range Bar
        //=========================================================================
        // Floor range text:
        floorText = (TextView) view.findViewById(R.id.textView_floor_range);
        long minFloorNumber = preferences.getLong("filter.floor.min");
        long maxFloorNumber = preferences.getLong("filter.floor.max");
        floorRangeBar = new RangeSeekBar<>(minFloorNumber, maxFloorNumber,
                getActivity().getApplicationContext());
        minFloor = minFloorNumber;
        maxFloor = maxFloorNumber;
        floorRangeBar.setOnRangeSeekBarChangeListener(new FloorRangeListener());
        RelativeLayout floorRangeLayout = (RelativeLayout) view.findViewById(R.id.layout_seekBar_floor);
        floorRangeLayout.addView(floorRangeBar);
        //=====================================================================================
        // Offer Type:
        offerTypeSpinner = (Spinner) view.findViewById(R.id.spinner_offer_type);
        // Property Options:
        propOptionsButton = (Button) view.findViewById(R.id.button_choose_prop_options);
        // The initial property-type load below runs before offer types are loaded, so
        // selectedOfferType is still null and the query uses offer-type id 0. loadOfferTypes later
        // resets these lists, and picking an offer type reloads them.
        propOptionsButton.setOnClickListener(new PropertyTypesButtonListener(this));
        // Initial loading property types:
        loadPropertyTypes();
        //=====================================================================================
        filterOptionsButton = (Button) view.findViewById(R.id.button_choose_filter_options);
        filterOptionsButton.setOnClickListener(new ExtraFiltersButtonListener(this));
        //=====================================================================================
        sortSpinner = (Spinner) view.findViewById(R.id.spinner_sort_by);
        // list of spinner:
        List<String> sortList = new ArrayList<>();
        // The order of these four entries defines the index that buildSearchFilter maps to a sort
        // field: 0 date, 1 price, 2 area, 3 type. Reordering them requires changing that mapping.
        sortList.add(getString(R.string.filter_sort_by_date));
        sortList.add(getString(R.string.filter_sort_by_price));
        sortList.add(getString(R.string.filter_sort_by_area));
        sortList.add(getString(R.string.filter_sort_by_type));
        sortAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_item, sortList);
        sortAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        sortSpinner.setAdapter(sortAdapter);
        // Only this listener updates sortOrder, which starts at 0, so date sorting applies until
        // another item is chosen.
        sortSpinner.setOnItemSelectedListener(new FirstSpinnerSelectionListener());
        //=====================================================================================

        // ---------------UPDATE FILTER SETTINGS WHEN OPENING WHILE AVAILABLE---------------
        if (searchParams != null) {
            // Keyword:
            if (!StringUtils.isEmpty(searchParams.criteria.keywords)) {
                // The keyword field is filled only for a non-empty saved keyword, so an empty one
                // leaves the field as laid out.
                keywordsInput.setText(searchParams.criteria.keywords);
            }
            //=================================================================================
            // Update Square Meter Price Check box:
            priceCheckBox.setChecked(searchParams.criteria.priceIsSqf);
            //=================================================================================
            // Update min & max price values:
            if (searchParams.criteria.priceFrom > 0) {
                // Saved bounds replace the configured defaults only when above zero, so a saved 0
                // keeps the default. For example, priceFrom 0 and priceTo 200000 leave minPrice at
                // the configured minimum and move only the upper thumb.
                minPrice = searchParams.criteria.priceFrom;
                priceRangeBar.setSelectedMinValue(minPrice);
            }
            if (searchParams.criteria.priceTo > 0) {
                maxPrice = searchParams.criteria.priceTo;
                priceRangeBar.setSelectedMaxValue(maxPrice);
            }
            // The label is written from the fields after both bounds are restored. Without a saved
            // search, the three range labels stay as laid out until their bar is moved.
            priceText.setText(getActivity().getApplicationContext().getString(R.string.price) + " " +
                    getActivity().getApplicationContext().getString(R.string.min) + " " + minPrice + " - " +
                    getActivity().getApplicationContext().getString(R.string.max) + " " + maxPrice);
            //=================================================================================
            // Update min & max area values:
            if (searchParams.criteria.areaFrom > 0) {
                minArea = searchParams.criteria.areaFrom;
                areaRangeBar.setSelectedMinValue(minArea);
            }
            if (searchParams.criteria.areaTo > 0) {
                maxArea = searchParams.criteria.areaTo;
                areaRangeBar.setSelectedMaxValue(maxArea);
            }
            areaText.setText(getActivity().getApplicationContext().getString(R.string.area) + " " +
                    getActivity().getApplicationContext().getString(R.string.min) + " " + minArea + " - " +
                    getActivity().getApplicationContext().getString(R.string.max) + " " + maxArea);
            //=================================================================================
            // Update min & max floor values:
            if (searchParams.criteria.floorFrom > 0) {
                minFloor = searchParams.criteria.floorFrom;
                floorRangeBar.setSelectedMinValue(minFloor);
            }
            if (searchParams.criteria.floorTo > 0) {
                maxFloor = searchParams.criteria.floorTo;
                floorRangeBar.setSelectedMaxValue(maxFloor);
            }
            floorText.setText(getActivity().getApplicationContext().getString(R.string.floor) + " " +
                    getActivity().getApplicationContext().getString(R.string.min) + " " + minFloor + " - " +
                    getActivity().getApplicationContext().getString(R.string.max) + " " + maxFloor);
            //=================================================================================
            // Update images:
            searchFilter.onlyImages = searchParams.criteria.onlyImages;
            //=================================================================================
            // Update HD images:
            searchFilter.onlyHdImages = searchParams.criteria.onlyHdImages;
            //=================================================================================
            // Update Only Owner offers:
            searchFilter.onlyPrivateOwners = searchParams.criteria.onlyPrivateOwners;
            //=================================================================================
            // Update VIP:
            searchFilter.onlyVip = searchParams.criteria.onlyVip;
            //=================================================================================
        }
        //=====================================================================================
        initialized = true;
        // initialized is set first because reloadSpinners does nothing while it is false. An
        // earlier outside call to reloadSpinners therefore has no effect, since the spinner fields
        // are not assigned yet.
        reloadSpinners();
    }
    //===================================================================================================================================

    //===================================================================================================================================
    /*                                    Fragment Listeners                                                                          */
    //===================================================================================================================================
    class CitySelectionListener implements AdapterView.OnItemSelectedListener {
        /**
         * Index i maps into cityList because loadCities builds cityNames from it in the same
         * order, with the "any" city at index 0.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The cast relies on the selected view being the TextView made from
            // android.R.layout.simple_spinner_item, which is the layout given to cityAdapter.
            if (citySpinner.getSelectedView() != null)
                ((TextView) citySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));

            selectedCity = (cityList != null && cityList.size() > 0) ?
                    cityList.get(i) : null;
            // A city with a local row but no positive server id is treated as no selection.
            // loadDistricts then only clears the district lists, and buildSearchFilter sends
            // cityId 0.
            if (selectedCity != null && selectedCity.localId > 0 && selectedCity.serverId <= 0) {
                selectedCity = null;
            }
            loadDistricts(selectedCity, true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // With a null city, loadDistricts only clears the district lists and makes no request.
            selectedCity = null;
            loadDistricts(null, false);
        }
    }
    //===================================================================================================================================
    class AreasButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }
    //===================================================================================================================================
    class CurrencySelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The currency list has no placeholder entry, so any index chosen here names a real
            // currency.
            if (currencySpinner.getSelectedView() != null)
                ((TextView) currencySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));

            selectedCurrency = (currencyList != null && currencyList.size() > 0) ?
                    currencyList.get(i) : null;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            selectedCurrency = null;
        }
    }
    //===================================================================================================================================
    class PriceRangeListener implements OnRangeSeekBarChangeListener<Long> {
        @Override
        public void onRangeValuesChanged(RangeSeekBar<?> rangeSeekBar, Long aLong, Long bLong) {
            // The bar reports its current lower and upper values, which replace the stored bounds.
            // The label then reads, for example, "<price> <min> 1000 - <max> 5000".
            minPrice = aLong;
            maxPrice = bLong;
            priceText.setText(getActivity().getApplicationContext().getString(R.string.price) + " " +
                    getActivity().getApplicationContext().getString(R.string.min) + " " + aLong + " - " +
                    getActivity().getApplicationContext().getString(R.string.max) + " " + bLong);
        }
    }
    //===================================================================================================================================
    class FloorRangeListener implements OnRangeSeekBarChangeListener<Long> {
        @Override
        public void onRangeValuesChanged(RangeSeekBar<?> rangeSeekBar, Long aLong, Long bLong) {
            // Same pattern as price: the floor fields are overwritten with the bar's values and
            // the floor label is rebuilt.
            minFloor = aLong;
            maxFloor = bLong;
            floorText.setText(getActivity().getApplicationContext().getString(R.string.floor) + " " +
                    getActivity().getApplicationContext().getString(R.string.min) + " " + aLong + " - " +
                    getActivity().getApplicationContext().getString(R.string.max) + " " + bLong);
        }
    }
    //===================================================================================================================================
    class PriceModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only a message is shown here; no state is stored, since buildSearchFilter reads
            // priceCheckBox directly.
            if (b) {
                Toast.makeText(getActivity().getApplicationContext(), getActivity().getApplicationContext().getString(R.string.price_sqf_enabled)
                        , Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), getActivity().getApplicationContext().getString(R.string.price_sqf_disabled)
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }
    //===================================================================================================================================
    class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Changing the offer type reloads the property types for it, which also drops any
            // property types chosen before.
            if (offerTypeSpinner.getSelectedView() != null)
                ((TextView) offerTypeSpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));

            // Index 0 is the placeholder from createAnyOfferType, so picking it still leaves
            // selectedOfferType non-null.
            selectedOfferType = (offerTypeList != null && offerTypeList.size() > 0) ?
                    offerTypeList.get(i) : null;
            loadPropertyTypes();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Property types are not reloaded here, so the list and the chosen options stay as
            // they were for the previous type.
            selectedOfferType = null;
        }
    }
    //===================================================================================================================================
    class OptionsButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
    //===================================================================================================================================
    class FilterButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
    //===================================================================================================================================
    class FirstSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // sortOrder changes only when the spinner has a selected view. The chosen text is
            // colored green here, while the other spinners use black.
            if (sortSpinner.getSelectedView() != null) {
                ((TextView) sortSpinner.getSelectedView()).setTextColor(Color.rgb(10, 160, 20));
                sortOrder = i;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // -1 makes buildSearchFilter leave sortField at whatever value it already had.
            sortOrder = -1;
        }
    }

    //===================================================================================================================================

    //===================================================================================================================================
    /*                                    Get values into search filter object                                                        */
    //===================================================================================================================================
    void loadDistricts(City city, boolean requestFresh) {
        // reset
        selectedDistricts = new ArrayList<>();
        // The reset comes first, so a null city or a failed lookup leaves empty lists and no
        // districts from the previous city.
        districtList = new ArrayList<>();
        districtNames = new ArrayList<>();

        if (city == null) {
            return;
        }

        ArrayList<CityArea> tempDistricts = null;
        // Only cities with a local row are looked up, and the lookup key is the city's server id.
        if (city.localId > 0) {
            tempDistricts = CityArea.queryCityAreas(database.getDatabase(), city.serverId, null, null, null);
        }
        districtList = (tempDistricts != null) ? tempDistricts : new ArrayList<CityArea>();

        // Only a null result leads to a remote request; an empty list takes the else branch and
        // shows no districts. The request also needs requestFresh true, a positive server id and a
        // network connection. Its CityAreaSyncCallback is given this fragment and the city.
        if (tempDistricts == null) {
            if (requestFresh && city.serverId > 0 && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                try {
                    final CityAreasCall call = new CityAreasCall(getActivity().getApplicationContext(), new CityAreaSyncCallback(SearchFilterOptionsFragment.this, city));
                    final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                    // The cast requires the host to be a BaseFragmentActivity; a
                    // ClassCastException here is an Exception and is absorbed by the catch below.
                    AppUtils.configureApiCall(call, activity);
                    call.setOfflineCached(activity.getUserSession().isOfflineCacheEnabled());
                    call.setCityId(city.serverId);

                    call.execute();
                } catch (Exception e) {
                    // Any exception while building or starting the call is printed and reported
                    // through AppUtils.assertCondition(false); the district lists stay empty.
                    e.printStackTrace();

                    AppUtils.assertCondition(false);
                }
            }
        } else {
            for (CityArea district : districtList) {
                districtNames.add(district.title);
            }
            // Saved district ids are restored by matching each one against serverId, so ids with
            // no local district are dropped and an id saved twice adds its district twice. For
            // example, saved ids [12, 40] against districts 12 and 13 select only district 12.
            if (districtList != null && districtList.size() > 0 && searchParams != null && searchParams.criteria.cityAreaIds != null && searchParams.criteria.cityAreaIds.size() > 0) {
                for (Long pareaIds : searchParams.criteria.cityAreaIds) {
                    for (CityArea ar : districtList)
                        if (ar.serverId == pareaIds) {
                            selectedDistricts.add(ar);
                        }
                }
            }
            // Unescaping runs after districtNames is filled, so in English both the objects'
            // titles and the spinner names are unescaped.
            if (((OgledaiApplication) getActivity().getApplication()).isEnglish())
                unescapeDistrictNames();
        }
    }

    //=========================================================================
    void loadCities(Country country, boolean requestFresh) {
        // Cities are read only when the country has a local row, keyed by the country's server id.
        // Otherwise cityList holds just the placeholder.
        ArrayList<City> tempCities = null;
        if (country != null && country.localId > 0) {
            tempCities = City.queryCities(database.getDatabase(), country.serverId, null, null, null);
        }
        cityList = new ArrayList<>();
        // The placeholder at index 0 keeps cityList, cityNames and spinner positions aligned. It
        // also makes size() > 1 the test for real cities below.
        cityList.add(createAnyCity());
        if (tempCities != null) {
            cityList.addAll(tempCities);
        }
        // english support
        if (((OgledaiApplication) getActivity().getApplication()).isEnglish())
            unescapeCityNames();
        // Titles were already unescaped in place, so the rebuilt names pick them up. A country
        // change also clears the selected city and all district state.
        cityNames = new ArrayList<>();
        selectedCity = null;
        districtList = new ArrayList<>();
        districtNames = new ArrayList<>();
        selectedDistricts = new ArrayList<>();
        int i = 0;
        int selCityPos = -1;
        // A saved city id is compared with serverId to restore the spinner position. For example,
        // saved cityId 33 against cityList [any, 21, 33] gives selCityPos 2.
        long defCityToSearch = (searchParams != null && searchParams.criteria.cityId > 0) ?
                searchParams.criteria.cityId : 0;
        for (City city : cityList) {
            cityNames.add(city.title);
            if (defCityToSearch > 0 && defCityToSearch == city.serverId) {
                selCityPos = i;
            }
            i++;
        }
        cityAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        citySpinner.setAdapter(cityAdapter);
        // A new listener is attached after each adapter swap. The selection set below is what it
        // reports, and it then loads districts for that city.
        citySpinner.setOnItemSelectedListener(new CitySelectionListener());
        // More than one entry means at least one real city beyond the placeholder. With none, a
        // remote city sync is tried under the same conditions as for districts.
        if (cityList != null && cityList.size() > 1) {
            // process selected city
            if (selCityPos > -1) {
                citySpinner.setSelection(selCityPos);
            } else {
                citySpinner.setSelection(0);
            }
        } else {
            // cities not loaded: sync them remotely
            if (requestFresh && country != null && country.serverId > 0 && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                try {
                    // GetCitiesCall is given a CitySyncCallback holding this fragment and the
                    // country whose cities are missing.
                    final GetCitiesCall call = new GetCitiesCall(getActivity().getApplicationContext(), new CitySyncCallback(SearchFilterOptionsFragment.this, country));
                    final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                    AppUtils.configureApiCall(call, activity);
                    call.setOfflineCached(activity.getUserSession().isOfflineCacheEnabled());
                    call.setCountryId(country.serverId);

                    call.execute();
                } catch (Exception e) {
                    e.printStackTrace();

                    // A failure to build or start the call is printed and reported; the city
                    // spinner keeps only the placeholder.
                    AppUtils.assertCondition(false);
                }
            }
        }
    }

    //=========================================================================
    private Country createAnyCountry() {
        // Only the display name is set on the placeholder; its other fields keep whatever the
        // Country constructor gives them.
        Country defaultCountry;
        defaultCountry = new Country();
        defaultCountry.countryName = getString(R.string.any_filter);
        return defaultCountry;
    }

    //=========================================================================
    private City createAnyCity() {
        // The "any" city; loadCities always puts it at index 0.
        City defaultCity;
        defaultCity = new City();
        defaultCity.title = getString(R.string.any_filter);
        return defaultCity;
    }

    //=========================================================================
    private PropType createAnyOfferType() {
        // The "any" offer type, placed at index 0 by loadOfferTypes.
        PropType defaultOfferType;
        defaultOfferType = new PropType();
        defaultOfferType.title = getString(R.string.any_filter);
        return defaultOfferType;
    }

    //=========================================================================
    private void unescapeCountryNames() {
        // The objects are unescaped in place. loadCountries calls this before rebuilding
        // countryNames, so the rebuilt names come from the already unescaped objects.
        if (countryList != null && countryList.size() > 0) {
            for (Country person : countryList) {
                person.countryName = StringUtils.unescape(person.countryName, false);
            }
        }
        if (countryNames != null && countryNames.size() > 0) {
            for (int p = 0; p <= countryNames.size() - 1; p++) {
                countryNames.set(p, StringUtils.unescape(countryNames.get(p), false));
            }
        }
    }

    //=========================================================================
    private void unescapeCityNames() {
        // Same in-place unescaping for cities; the names shown come from the titles changed here.
        if (cityList != null && cityList.size() > 0) {
            for (City person : cityList) {
                person.title = StringUtils.unescape(person.title, false);
            }
        }
        if (cityNames != null && cityNames.size() > 0) {
            for (int p = 0; p <= cityNames.size() - 1; p++) {
                cityNames.set(p, StringUtils.unescape(cityNames.get(p), false));
            }
        }
    }

    //=========================================================================
    private void unescapeDistrictNames() {
        // In loadDistricts this runs after districtNames is filled, so both loops take effect.
        if (districtList != null && districtList.size() > 0) {
            for (CityArea person : districtList) {
                person.title = StringUtils.unescape(person.title, false);
            }
        }
        if (districtNames != null && districtNames.size() > 0) {
            for (int p = 0; p <= districtNames.size() - 1; p++) {
                districtNames.set(p, StringUtils.unescape(districtNames.get(p), false));
            }
        }
    }

    //=========================================================================
    private void loadCountries() {
        // Countries are loaded with no filter, and the placeholder goes first so that index 0
        // means any country.
        ArrayList<Country> tempCountries = Country.queryCountries(database.getDatabase(), null, null, null);

        countryList = new ArrayList<>();
        countryList.add(createAnyCountry());
        if (tempCountries != null) {
            countryList.addAll(tempCountries);
        }

        // english support
        if (((OgledaiApplication) getActivity().getApplication()).isEnglish())
            unescapeCountryNames();

        // Reloading countries clears every city and district list and selection, since those
        // depend on the chosen country.
        countryNames = new ArrayList<>();
        selectedCountry = null;
        cityList = new ArrayList<>();
        cityNames = new ArrayList<>();
        selectedCity = null;
        districtList = new ArrayList<>();
        districtNames = new ArrayList<>();
        selectedDistricts = new ArrayList<>();

        // The configured default country code is used only when no saved country id takes the
        // position.
        String defCountryCode = ConfigManager.getInstance(getActivity().getApplicationContext())
                .getValue("filter.country.defaultCode");

        int i = 0;
        int selCountryPos = -1;
        long defCountryToSearch = (searchParams != null && searchParams.criteria.countryId > 0) ?
                searchParams.criteria.countryId : 0;
        // Both a saved country id and the configured default code can mark a position. A saved
        // country id takes precedence over the configured default code.
        for (Country country : countryList) {
            // Worked example with [any, A(id 5, code X), B(id 7, code Y)]. With saved id 7 and
            // default X, A is chosen at i=1 and then replaced by B at i=2. With saved id 5 and
            // default Y, A is chosen at i=1 and B is skipped because the current pick already
            // matches the saved id.
            if (defCountryToSearch > 0 && defCountryToSearch == country.serverId) {
                selCountryPos = i;
            } else if ((selCountryPos < 0 || countryList.get(selCountryPos).serverId != defCountryToSearch)
                    && !StringUtils.isEmpty(defCountryCode) && country.code != null && country.code.equals(defCountryCode)) {
                selCountryPos = i;
            }
            countryNames.add(country.countryName);
            i++;
        }
        countryAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_item, countryNames);
        countryAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
        // If no position is found, no selection is set here. If a network is available, a metadata
        // sync is started through the application instead.
        if (selCountryPos > -1 && countryList != null && countryList.size() > 0) {
            countrySpinner.setSelection(selCountryPos);
        } else {
            // no country to select: sync metadata
            if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext()))
                ((OgledaiApplication) getActivity().getApplication()).startMetadataSync(false, false);
        }
    }

    //=========================================================================
    private void loadCurrencies() {
        // Currencies get no placeholder. selectedCurrency stays null unless a saved currency is
        // found here or the listener later reports a pick.
        int selCurrencyPos = -1;
        selectedCurrency = null;
        long defCurrencyToSearch = (searchParams != null && searchParams.criteria.currencyId > 0) ?
                searchParams.criteria.currencyId : 0;

        ArrayList<Currency> tempCurrency = Currency.query(database.getDatabase(),
                null, null, null);

        // A null query result becomes an empty list, and the name loop is skipped, leaving the
        // spinner empty.
        currencyList = (tempCurrency != null) ? tempCurrency : new ArrayList<Currency>();
        currencyNames = new ArrayList<>();

        if (tempCurrency != null) {
            int i = 0;
            for (Currency currency : currencyList) {
                currencyNames.add(currency.code);
                if (defCurrencyToSearch > 0) {
                    if (currency.serverId == defCurrencyToSearch)
                        selCurrencyPos = i;
                }
                i++;
            }
        }
        currencyAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, currencyNames);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(new CurrencySelectionListener());
        if (selCurrencyPos > -1) {
            // The animate flag is false, and selectedCurrency is assigned directly so it holds the
            // saved currency right away rather than only after the listener runs.
            currencySpinner.setSelection(selCurrencyPos, false);
            selectedCurrency = currencyList.get(selCurrencyPos);
        }
    }

    //=========================================================================
    private void loadOfferTypes() {
        // Property types belong to an offer type, so they are cleared together with the offer-type
        // selection.
        int selPropTypePos = -1;
        selectedOfferType = null;
        propertyTypeList = new ArrayList<>();
        selectedPropertyTypes = new ArrayList<>();
        ArrayList<PropType> tempOfferTypes = PropType.query(database.getDatabase(), null, null, null);
        offerTypeList = new ArrayList<>();
        offerTypeList.add(createAnyOfferType());
        if (tempOfferTypes != null) {
            offerTypeList.addAll(tempOfferTypes);
        }
        offerTypeNames = new ArrayList<>();

        int i = 0;
        // Only the first saved type id restores the spinner, matching buildSearchFilter, which
        // writes a single id. For example, saved typeIds [4, 9] restore only type 4.
        long defOfferToSearch = (searchParams != null && searchParams.criteria.typeIds != null && searchParams.criteria.typeIds.size() > 0) ?
                searchParams.criteria.typeIds.get(0) : 0;
        for (PropType propType : offerTypeList) {
            offerTypeNames.add(propType.title);
            if (defOfferToSearch > 0) {
                if (defOfferToSearch == propType.serverId)
                    selPropTypePos = i;
            }
            i++;
        }
        offerTypeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, offerTypeNames);
        offerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        offerTypeSpinner.setAdapter(offerTypeAdapter);
        offerTypeSpinner.setOnItemSelectedListener(new CategorySpinnerListener());

        if (selPropTypePos > -1) {
            offerTypeSpinner.setSelection(selPropTypePos, false);
            // Assigned directly, as with currencies, so the saved offer type is set before the
            // listener runs.
            selectedOfferType = offerTypeList.get(selPropTypePos);
        }
    }

    //=========================================================================
    final void loadPropertyTypes() {
        // reset data array:
        selectedPropertyTypes = new ArrayList<>();
        // Both lists are rebuilt on every call, so options chosen for a previous offer type are
        // dropped.
        propertyTypeList = new ArrayList<>();

        // Property types are queried by the offer type's local id, not its server id, and by 0
        // when no offer type is selected.
        ArrayList<OptType> tempOptTypes = OptType.query(database.getDatabase(), (selectedOfferType != null) ?
                        selectedOfferType.localId : 0,
                null, null, null);

        propertyTypeList = (tempOptTypes != null) ? tempOptTypes : new ArrayList<OptType>();

        // Saved option ids are matched against serverId in saved order. An id with no local option
        // is dropped, and an id saved twice adds its option twice.
        if (propertyTypeList != null && propertyTypeList.size() > 0 && searchParams != null && searchParams.criteria.optIds != null && searchParams.criteria.optIds.size() > 0) {
            for (Long pptypeIds : searchParams.criteria.optIds) {
                for (OptType et : propertyTypeList)
                    if (et.serverId == pptypeIds) {
                        selectedPropertyTypes.add(et);
                    }
            }
        }
        //=================================================================================
        // hide the button in case no options found:
        if (propertyTypeList.size() > 0) {
            // The options button is shown only when the current offer type has at least one
            // property type, and is hidden otherwise.
            propOptionsButton.setVisibility(View.VISIBLE);
        } else {
            propOptionsButton.setVisibility(View.GONE);
        }
    }

    //==================================================================================
    public void reloadSpinners() {
        // The guard keeps these loads from touching spinners before onViewCreated has assigned
        // them. loadOfferTypes runs last and resets the property-type state.
        if (initialized) {
            loadCountries();
            loadCurrencies();
            loadOfferTypes();
        }
    }

    //=========================================================================
    public void setSearchParams(SavedSearch searchParams) {
        // Only stored here. To take effect it must be set before the view is created; otherwise a
        // later reloadSpinners restores the spinners but not the keyword, ranges or checkbox.
        this.searchParams = searchParams;
    }

    /**
     * Fills and returns the same SearchCriteria instance each time, so fields not written here
     * keep earlier values. It needs onViewCreated to have run, since it reads keywordsInput and
     * priceCheckBox.
     */
    public SearchCriteria buildSearchFilter() {
        // An empty field yields an empty string, not null.
        searchFilter.keywords = keywordsInput.getText().toString();
        // Country:
        searchFilter.countryId = (selectedCountry != null) ? selectedCountry.serverId : 0;
        // City:
        searchFilter.cityId = (selectedCity != null) ?
                selectedCity.serverId : 0;
        // District:
        if (selectedDistricts != null
                && selectedDistricts.size() > 0) {
            // Selected districts become a list of server ids; with none selected, cityAreaIds is
            // set to null rather than an empty list.
            ArrayList<Long> pareaExId = new ArrayList<>();
            for (CityArea ta : selectedDistricts) {
                pareaExId.add(ta.serverId);
            }
            searchFilter.cityAreaIds = pareaExId;
        } else {
            searchFilter.cityAreaIds = null;
        }
        // Price, area & floor:
        searchFilter.priceFrom = minPrice;
        // Bounds are sent as held even when untouched, so by default the configured full span is
        // written.
        searchFilter.priceTo = maxPrice;
        searchFilter.areaFrom = minArea;
        searchFilter.areaTo = maxArea;
        searchFilter.floorFrom = minFloor;
        searchFilter.floorTo = maxFloor;
        // Currency:
        searchFilter.currencyId = (selectedCurrency != null) ? selectedCurrency.serverId : 0;
        // Square Meter price:
        searchFilter.priceIsSqf = priceCheckBox.isChecked();
        // Offer Type (category):
        if (selectedOfferType != null) {
            // typeIds is written only when an offer type is selected; with none selected it keeps
            // its previous value.
            ArrayList<Long> pofTypeId = new ArrayList<>();
            pofTypeId.add(selectedOfferType.serverId);
            searchFilter.typeIds = pofTypeId;
        }
        // Properties options:
        if (selectedPropertyTypes != null
                && selectedPropertyTypes.size() > 0) {
            // Same conversion as for districts: server ids when options are chosen, null
            // otherwise.
            ArrayList<Long> poptTypeIds = new ArrayList<>();
            for (OptType ot : selectedPropertyTypes) {
                poptTypeIds.add(ot.serverId);
            }
            searchFilter.optIds = poptTypeIds;
        } else {
            searchFilter.optIds = null;
        }
        // Filter options:
        searchFilter.onlyHdImages = searchFilter.onlyHdImages;
        searchFilter.onlyImages = searchFilter.onlyImages;
        searchFilter.onlyPrivateOwners = searchFilter.onlyPrivateOwners;
        searchFilter.onlyVip = this.searchFilter.onlyVip;
        // Sort order:
        if (sortOrder > -1) {
            // The index follows the sort list built in onViewCreated; for example, sortOrder 2
            // selects SearchOrderField.Area. Values outside 0 to 3, including -1, leave sortField
            // unchanged.
            if (sortOrder == 0) {
                searchFilter.sortField = SearchOrderField.ActivatedOn;
            } else if (sortOrder == 1) {
                searchFilter.sortField = SearchOrderField.Cost;
            } else if (sortOrder == 2) {
                searchFilter.sortField = SearchOrderField.Area;
            } else if (sortOrder == 3) {
                searchFilter.sortField = SearchOrderField.Type;
            }
        }
        // The returned object is the fragment's own instance, so later changes by the caller are
        // seen by the next call here.
        return searchFilter;
    }
}
