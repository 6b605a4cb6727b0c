/*
 * Edits one Property offer as a form of text fields, checkboxes and spinners. onViewCreated binds
 * every widget and sets viewsReady, then calls showOffer. showOffer fetches the repository, hides
 * the property fields for hidden offers, fills the spinners from the local database, copies the
 * offer's values into the widgets and preselects entries whose server ids match those stored in
 * the offer. Most spinner lists start with a "-" placeholder whose localId is 0, and loading a
 * country's cities or a city's areas starts a server call when only that placeholder is found
 * locally. saveToOffer writes the widgets and current selections back into the same offer, and
 * isValid then checks those offer fields and marks the labels of failing ones.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.CityAreasCall;
import com.mellelio.ogledai.http.GetCitiesCall;
import com.mellelio.ogledai.model.Agency;
import com.mellelio.ogledai.model.Agent;
import com.mellelio.ogledai.model.BuildType;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.model.PropType;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SellerType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.NetworkUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection fields and some spinners are package-private, and each listener object built in
 * onViewCreated receives this fragment, so those listener classes in the same package can reach
 * them.
 */
public class ManagePropDataFragment extends OfferListBase {
    private static final int UNSET_VALUE = 0;
    /**
     * Text colour used for labels whose field fails the checks in isValid.
     */
    private static final int ERROR_COLOR = Color.rgb(200, 5, 5);
    /**
     * Assigned in showOffer from the activity's repository before populateSpinners runs; every
     * load method queries its database, so none of them may run before showOffer has set it.
     */
    com.mellelio.ogledai.data.UserDbHelper dataStore;
    Spinner countrySpinner;
    Spinner citySpinner;
    Spinner cityAreaSpinner;
    Spinner typeSpinner;
    Spinner agencySpinner;
    Spinner agentSpinner;
    Spinner buildingTypeSpinner;
    Spinner kindSpinner;
    /**
     * Each list is parallel to its names list, and the placeholder sits at index 0 where one is
     * added, so a spinner position i always refers to list element i of the same load.
     */
    ArrayList<com.mellelio.ogledai.model.PropType> propertyTypes;
    ArrayList<com.mellelio.ogledai.model.BuildType> buildingTypes;
    ArrayList<com.mellelio.ogledai.model.Agency> agencies;
    ArrayList<com.mellelio.ogledai.model.Agent> agents;
    ArrayList<com.mellelio.ogledai.model.Country> countries;
    ArrayList<com.mellelio.ogledai.model.City> cities;
    ArrayList<com.mellelio.ogledai.model.CityArea> cityAreas;
    /**
     * Each load method that rebuilds a list sets the matching selection back to null; saveToOffer
     * turns a null selection into server id 0.
     */
    com.mellelio.ogledai.model.PropType selectedPropertyType;
    com.mellelio.ogledai.model.BuildType selectedBuildingType;
    com.mellelio.ogledai.model.Agency selectedAgency;
    com.mellelio.ogledai.model.Agent selectedAgent;
    com.mellelio.ogledai.model.Country selectedCountry;
    com.mellelio.ogledai.model.City selectedCity;
    com.mellelio.ogledai.model.CityArea selectedCityArea;
    /**
     * Both lists are rebuilt by loadSubtypes, which runs each time the options button is clicked;
     * they stay null until then.
     */
    ArrayList<com.mellelio.ogledai.model.OptType> subtypes;
    ArrayList<com.mellelio.ogledai.model.OptType> selectedSubtypes;
    ArrayList<com.mellelio.ogledai.model.Currency> currencies;
    com.mellelio.ogledai.model.Currency selectedCurrency;
    /**
     * Set to true in populateSpinners for a private owner offer; while true, saveToOffer keeps
     * ownershipType Private whatever agency and agent are selected.
     */
    boolean privateSelected;
    /**
     * Display strings built in the same order as the matching model list, so name i labels element
     * i.
     */
    private ArrayList<String> propertyTypeNames;
    private ArrayList<String> buildingTypeNames;
    private ArrayList<String> agencyNames;
    private ArrayList<String> agentNames;
    private ArrayList<String> countryNames;
    private ArrayList<String> cityNames;
    private ArrayList<String> cityAreaNames;
    private ArrayList<String> currencyNames;
    /**
     * Copied from the offer in showOffer and written back unchanged by saveToOffer unless
     * something else sets it in between.
     */
    com.mellelio.ogledai.model.ListingKind selectedKind;
    /**
     * The Property being edited; saveToOffer and isValid both work on this same object, and
     * showOffer stores it even before the views exist so onViewCreated can show it later.
     */
    private Property offer;
    private TextView offerTypeLabel;
    private TextView countryTitleView;
    private TextView cityTitleView;
    private TextView cityAreaLabel;    private TextView agencyView;
    private TextView agentView;
    private TextView descrLabel;    private TextView kindView;
    private TextView buildingTypeLabel;
    private Button optionsButton;
    private TextView refIdLabel;
    private EditText refIdEdit;
    private TextView priceLabel;
    EditText priceEdit;
    private TextView currencyLabel;
    Spinner currencySpinner;
    private CheckBox priceNegotiableCheckbox;
    private CheckBox priceIsPerSqmCheckbox;
    private TextView areaLabel;
    private EditText areaEdit;
    private TextView floorLabel;
    private EditText floorEdit;
    private EditText privateNotesEdit;
    private EditText descriptionEdit;
    private TextView addressLabel;
    private EditText addressEdit;
    private TextView hiddenNotesLabel;
    private EditText titleEdit;
    private View rootView;
    /**
     * Guards saveToOffer and showOffer, which would otherwise touch widgets that are still null.
     */
    private boolean viewsReady;
    /**
     * Each adapter is replaced whenever its list is reloaded, so a spinner always shows the names
     * list of its latest load.
     */
    private ArrayAdapter<String> typeAdapter;
    private ArrayAdapter<String> kindAdapter;
    private ArrayAdapter<String> agencyAdapter;
    private ArrayAdapter<String> agentAdapter;
    private ArrayAdapter<String> countryAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> cityAreaAdapter;
    private ArrayAdapter<String> buildingTypeAdapter;
    private ArrayAdapter<String> currencyAdapter;

    /**
     * Rebuilds the options for a property type from the local database and picks the ones whose
     * server id appears in the offer's optionTypeIds. For example, with optionTypeIds [5, 9] and
     * local options with server ids 5 and 7, selectedSubtypes holds only the option with server id
     * 5, since 9 has no local match.
     */
    void loadSubtypes(final PropType propertyType) {
        // reset all
        subtypes = new ArrayList<>();
        selectedSubtypes = new ArrayList<>();

        // A null type leaves both lists empty rather than null, so later loops over them still
        // work.
        if (propertyType == null) return;

        // The placeholder type has localId 0, so choosing "-" gives no query and no options.
        final ArrayList<OptType> tmp =
                propertyType.localId > 0
                        ? OptType.query(dataStore.getDatabase(), propertyType.localId, null, null, null)
                        : null;

        if (tmp != null) {
            subtypes.addAll(tmp);
        }

        // get the selected option types
        if (offer != null && offer.optionTypeIds != null) {
            // Every match is added, so an id that occurs twice in optionTypeIds adds the same
            // option twice.
            for (long tst : offer.optionTypeIds) {
                for (OptType oType : subtypes) {
                    if (oType.serverId == tst) {
                        selectedSubtypes.add(oType);
                    }
                }
            }
        }
    }

    /**
     * Fills the agent spinner with the agents of one agency, found by the agency's server id,
     * behind a placeholder at index 0. The placeholder agency and the private owner option both
     * have localId 0, so they give a list holding only the placeholder.
     */
    void loadAgents(final Agency agency, boolean fetch_if_empty) {
        final ArrayList<Agent> tmp =
                agency != null && agency.localId > 0
                        ? Agent.queryAgents(dataStore.getDatabase(), agency.serverId, null, null, null)
                        : null;
        agents = new ArrayList<>();

        // Keeping the placeholder at index 0 means a spinner position equals an index into agents
        // for the preselection loop below.
        agents.add(createPlaceholderAgent());

        if (tmp != null) {
            agents.addAll(tmp);
        }

        agentNames = new ArrayList<>();

        // saveToOffer stores agentSid 0 until a new agent is selected.
        selectedAgent = null;

        for (Agent tmpp : agents) {
            // The placeholder shows as "- " because its last name is empty.
            final String s = tmpp.firstName + " " + tmpp.lastName;

            agentNames.add(s);
        }

        // The adapter gets the application context and a fresh names list, replacing whatever the
        // spinner showed before.
        agentAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, agentNames);
        agentAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        agentSpinner.setAdapter(agentAdapter);

        // Picks the first agent whose server id matches the offer's; with no match the spinner
        // stays on index 0, the placeholder.
        if (offer != null && offer.agentSid > 0) {
            int pos = 0;

            for (Agent ag : agents) {
                if (ag.serverId == offer.agentSid) {
                    agentSpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Fills the city area spinner for one city, placeholder first, and asks the server for areas
     * when none are stored locally and fetch_if_empty is true.
     */
    void loadCityAreas(final City city, boolean fetch_if_empty) {
        cityAreas = new ArrayList<>();

        cityAreaNames = new ArrayList<>();

        // With a null city both lists are emptied and the method returns before setting a new
        // adapter, so the spinner keeps its current adapter.
        if (city == null) return;

        // The placeholder city has localId 0, so choosing "-" gives no query and only the area
        // placeholder.
        final ArrayList<CityArea> tmp =
                city != null && city.localId > 0
                        ? CityArea.queryCityAreas(dataStore.getDatabase(), city.serverId, null, null, null)
                        : null;
        cityAreaNames = new ArrayList<>();

        cityAreas.add(createPlaceholderCityArea());

        if (tmp != null) {
            cityAreas.addAll(tmp);
        }

        if (cityAreas != null) {
            for (CityArea country : cityAreas) {
                cityAreaNames.add(country.title);
            }
        }

        cityAreaAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, cityAreaNames);
        cityAreaAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        cityAreaSpinner.setAdapter(cityAreaAdapter);

        // A size of 1 means only the placeholder was added, so no area of this city is stored
        // locally; for example a city with no stored areas gives size 1 and, with fetch_if_empty
        // true, the server call below.
        if (cityAreas.size() <= 1 && fetch_if_empty) {
            // Fetching from the server needs a server id for the city and the condition checked by
            // NetworkUtils.isNetworkAvailable. The callback gets this fragment and the city it was started for.
            if (city.serverId > 0
                    && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                // fetch new
                try {
                    CityAreasCall cAreas =
                            new CityAreasCall(
                                    getActivity().getApplicationContext(), new AreaSyncCallback(this, city));

                    // The cast needs the hosting activity to be a BaseFragmentActivity; a failing
                    // cast lands in the catch below like any other error here.
                    BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

                    AppUtils.configureApiCall(cAreas, getActivity().getApplicationContext());

                    cAreas.setAccessToken(activity.getUserSettings().getSession());
                    cAreas.setCityId(city.serverId);

                    // Starts the call and returns at once; until the callback runs, the spinner
                    // shows the placeholder-only list built above.
                    cAreas.executeAsync();
                } catch (Exception e) {
                    // Any failure building or starting the call is printed and reported through
                    // AppUtils.assertCondition(false), and the form keeps the local list.
                    e.printStackTrace();

                    AppUtils.assertCondition(false);
                }
            }
        }

        // Preselects the offer's stored area, which works only for areas already in the local list
        // at this point.
        if (offer != null && offer.cityAreaSid > 0) {
            int pos = 0;

            for (CityArea ag : cityAreas) {
                if (ag.serverId == offer.cityAreaSid) {
                    cityAreaSpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Fills the city spinner for one country, placeholder first, and asks the server when no city
     * of that country is stored locally and fetch_if_empty is true.
     */
    void loadCities(final Country country, boolean fetch_if_empty) {
        final ArrayList<City> tmp =
                country != null && country.localId > 0
                        ? City.queryCities(dataStore.getDatabase(), country.serverId, null, null, null)
                        : null;
        // A null country or the placeholder country (localId 0) leaves only the placeholder city
        // in the list.
        cities = new ArrayList<>();
        cities.add(createPlaceholderCity());

        if (tmp != null) {
            cities.addAll(tmp);
        }

        cityNames = new ArrayList<>();

        // The old city and its areas belong to the previous country, so the selection and the area
        // lists are cleared here; the area spinner's adapter is not replaced by this method.
        selectedCity = null;

        cityAreas = new ArrayList<>();

        cityAreaNames = new ArrayList<>();

        for (City tmpp : cities) {
            cityNames.add(tmpp.title);
        }

        cityAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        citySpinner.setAdapter(cityAdapter);

        // server data refresh

        if (cities.size() <= 1 && fetch_if_empty) {
            // Unlike loadCityAreas there is no early return for a null country, so the null check
            // has to happen here before serverId is read.
            if (country != null && country.serverId > 0
                    && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                try {
                    GetCitiesCall citiesAsync =
                            new GetCitiesCall(
                                    getActivity().getApplicationContext(), new CitiesSyncCallback(this, country));

                    BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

                    AppUtils.configureApiCall(citiesAsync, getActivity().getApplicationContext());

                    citiesAsync.setAccessToken(activity.getUserSettings().getSession());
                    citiesAsync.setCountryId(country.serverId);

                    citiesAsync.executeAsync();
                } catch (Exception e) {
                    e.printStackTrace();

                    AppUtils.assertCondition(false);
                }
            }
        }

        // Preselects the first local city whose server id equals the offer's citySid; otherwise
        // the placeholder stays selected.
        if (offer != null && offer.citySid > 0) {
            int pos = 0;

            for (City ag : cities) {
                if (ag.serverId == offer.citySid) {
                    citySpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Hides or shows only the property fields. Title, agency and agent stay visible, so a hidden
     * offer still shows what isValid checks.
     */
    private void setFormHidden(boolean hidden) {
        // GONE removes the fields from the layout as well as hiding them, so the remaining fields
        // close up.
        int visibility = hidden ? View.GONE : View.VISIBLE;

        countryTitleView.setVisibility(visibility);
        cityTitleView.setVisibility(visibility);
        kindSpinner.setVisibility(visibility);
        typeSpinner.setVisibility(visibility);
        buildingTypeSpinner.setVisibility(visibility);
        optionsButton.setVisibility(visibility);
        refIdEdit.setVisibility(visibility);
        priceEdit.setVisibility(visibility);
        currencySpinner.setVisibility(visibility);
        priceNegotiableCheckbox.setVisibility(visibility);
        priceNegotiableCheckbox.setVisibility(visibility);
        priceIsPerSqmCheckbox.setVisibility(visibility);
        areaEdit.setVisibility(visibility);
        floorEdit.setVisibility(visibility);
        privateNotesEdit.setVisibility(visibility);
        descriptionEdit.setVisibility(visibility);
        addressEdit.setVisibility(visibility);
        countrySpinner.setVisibility(visibility);
        citySpinner.setVisibility(visibility);
        cityAreaSpinner.setVisibility(visibility);
        kindView.setVisibility(visibility);
        offerTypeLabel.setVisibility(visibility);
        buildingTypeLabel.setVisibility(visibility);
        refIdLabel.setVisibility(visibility);
        priceLabel.setVisibility(visibility);
        currencyLabel.setVisibility(visibility);
        areaLabel.setVisibility(visibility);
        floorLabel.setVisibility(visibility);
        cityAreaLabel.setVisibility(visibility);
        addressLabel.setVisibility(visibility);
        hiddenNotesLabel.setVisibility(visibility);
        descrLabel.setVisibility(visibility);
    }

    /**
     * Fills the agent spinner with all private owners instead of an agency's agents, placeholder
     * first. Each label adds the server id, for example "first last (42)", so owners with equal
     * names can be told apart; the placeholder has no server id above 0 and shows as "-".
     */
    final void loadAllAgents(boolean fetch_if_empty) {
        final ArrayList<Agent> tmp =
                Agent.queryPrivateOwners(dataStore.getDatabase(), null, null, null);
        agents = new ArrayList<>();

        agents.add(createPlaceholderAgent());

        if (tmp != null) {
            agents.addAll(tmp);
        }

        agentNames = new ArrayList<>();

        selectedAgent = null;

        for (Agent tmpp : agents) {
            // Default label for entries whose server id is not above 0, including the placeholder.
            String s = "-";

            if (tmpp.serverId > 0) {
                s = tmpp.firstName + " " + tmpp.lastName + " (" + tmpp.serverId + ")";
            }

            agentNames.add(s);
        }

        agentAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, agentNames);
        agentAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        agentSpinner.setAdapter(agentAdapter);

        if (offer != null && offer.agentSid > 0) {
            int pos = 0;

            for (Agent ag : agents) {
                if (ag.serverId == offer.agentSid) {
                    agentSpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Requires a non-null offer. Hidden offers skip the property type, building type, country and
     * currency lists, so those list fields keep whatever an earlier load left, or null.
     */
    private void populateSpinners() {
        if (!offer.isHidden) {
            loadPropertyTypes();
            loadBuildingTypes();
            loadCountries();
            loadCurrencies();
        }

        // Agencies load for every offer, and this must come before the private owner step because
        // loadAgencies clears selectedAgency and the agent lists.
        loadAgencies();

        // adjust for private owners

        if (offer.ownershipType == SellerType.Private && offer.ownerSid > 0) {
            selectedAgency = null;
            privateSelected = true;

            // Index 1 is the private owner option added by loadAgencies right after the
            // placeholder.
            agencySpinner.setSelection(1);

            // Replaces the agency's agents with the private owners list, which then preselects the
            // offer's agentSid.
            loadAllAgents(true);
        }
    }

    /**
     * Fills the building type spinner, placeholder first; the offer's building type is selected
     * afterwards by showOffer.
     */
    private void loadBuildingTypes() {
        // Cleared first so a selection from an earlier list cannot outlive the reload.
        selectedBuildingType = null;
        final ArrayList<BuildType> tmp =
                BuildType.query(dataStore.getDatabase(), null, null, null);
        buildingTypes = new ArrayList<>();
        buildingTypes.add(createPlaceholderBuildingType());

        if (tmp != null) {
            buildingTypes.addAll(tmp);
        }

        buildingTypeNames = new ArrayList<>();

        for (BuildType tmpp : buildingTypes) {
            buildingTypeNames.add(tmpp.title);
        }

        buildingTypeAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, buildingTypeNames);
        buildingTypeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        buildingTypeSpinner.setAdapter(buildingTypeAdapter);
    }

    /**
     * Fills the property type spinner, placeholder first; the offer's property type is selected
     * afterwards by showOffer.
     */
    private void loadPropertyTypes() {
        selectedPropertyType = null;
        final ArrayList<PropType> tmp =
                PropType.query(dataStore.getDatabase(), null, null, null);
        propertyTypes = new ArrayList<>();
        propertyTypes.add(createPlaceholderPropertyType());

        if (tmp != null) {
            propertyTypes.addAll(tmp);
        }

        propertyTypeNames = new ArrayList<>();

        for (PropType tmpp : propertyTypes) {
            propertyTypeNames.add(tmpp.title);
        }

        typeAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, propertyTypeNames);
        typeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        typeSpinner.setAdapter(typeAdapter);
    }

    /**
     * Fills the agency spinner with two fixed entries, the "-" placeholder at index 0 and the
     * private owner option at index 1, followed by the stored agencies from index 2 onward.
     */
    private void loadAgencies() {
        final ArrayList<Agency> tmp =
                Agency.query(dataStore.getDatabase(), null, null, null);
        agencies = new ArrayList<>();

        // populateSpinners relies on this order when it selects index 1 for private owners.
        agencies.add(createPlaceholderAgency());
        agencies.add(createPrivateOwnerOption());

        if (tmp != null) {
            agencies.addAll(tmp);
        }

        agencyNames = new ArrayList<>();

        // The agent lists are emptied because agents depend on the agency; the agent spinner's
        // adapter is not replaced here.
        selectedAgency = null;
        agents = new ArrayList<>();
        agentNames = new ArrayList<>();
        selectedAgent = null;

        for (Agency tmpp : agencies) {
            agencyNames.add(tmpp.title);
        }

        agencyAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, agencyNames);
        // This clears the view's selected state, not the chosen item; the chosen item is set with
        // setSelection below.
        agencySpinner.setSelected(false);
        agencyAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        agencySpinner.setAdapter(agencyAdapter);

        if (offer != null && offer.agencySid > 0) {
            int pos = 0;

            for (Agency ag : agencies) {
                if (ag.serverId == offer.agencySid) {
                    agencySpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Fills the country spinner, placeholder first, and clears the city and area lists that depend
     * on the country.
     */
    private void loadCountries() {
        final ArrayList<Country> tmp =
                Country.queryCountries(dataStore.getDatabase(), null, null, null);
        countries = new ArrayList<>();
        countries.add(createPlaceholderCountry());

        if (tmp != null) {
            countries.addAll(tmp);
        }

        countryNames = new ArrayList<>();

        // A new country list invalidates any country, city and area chosen before, so all three
        // selections and their lists reset.
        selectedCountry = null;

        cities = new ArrayList<>();

        cityNames = new ArrayList<>();

        selectedCity = null;

        cityAreas = new ArrayList<>();

        cityAreaNames = new ArrayList<>();

        for (Country tmpp : countries) {
            countryNames.add(tmpp.countryName);
        }

        countryAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, countryNames);
        countrySpinner.setSelected(false);
        countryAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        countrySpinner.setAdapter(countryAdapter);

        if (offer != null && offer.countrySid > 0) {
            int pos = 0;

            for (Country ag : countries) {
                if (ag.serverId == offer.countrySid) {
                    countrySpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Each placeholder has localId 0, which the load methods above test to skip database queries
     * for "-" entries.
     */
    private BuildType createPlaceholderBuildingType() {
        BuildType t = new BuildType();
        t.title = "-";
        t.localId = 0;

        return t;
    }

    private PropType createPlaceholderPropertyType() {
        PropType t = new PropType();
        t.title = "-";
        t.localId = 0;

        return t;
    }

    private Agent createPlaceholderAgent() {
        Agent a = new Agent();
        a.firstName = "-";
        a.lastName = "";
        a.localId = 0;

        return a;
    }

    private Agency createPlaceholderAgency() {
        Agency a = new Agency();
        a.title = "-";
        a.localId = 0;

        return a;
    }

    /**
     * The entry shown at index 1 of the agency spinner; localId 0 means loadAgents finds no agents
     * for it.
     */
    private Agency createPrivateOwnerOption() {
        Agency a = new Agency();
        a.title = getString(R.string.private_owner);
        a.localId = 0;
        a.isActive = true;

        return a;
    }

    private Country createPlaceholderCountry() {
        Country t = new Country();

        t.countryName = "-";
        t.localId = 0;

        return t;
    }

    private City createPlaceholderCity() {
        City t = new City();

        t.title = "-";
        t.localId = 0;

        return t;
    }

    private CityArea createPlaceholderCityArea() {
        CityArea t = new CityArea();

        t.title = "-";
        t.localId = 0;

        return t;
    }

    /**
     * Fills the currency spinner without a placeholder, so position i refers to currencies element
     * i directly, and a null query result gives an empty spinner.
     */
    private void loadCurrencies() {
        selectedCurrency = null;
        final ArrayList<com.mellelio.ogledai.model.Currency> tmp =
                com.mellelio.ogledai.model.Currency.query(dataStore.getDatabase(), null, null, null);
        // Keeps currencies non-null even when the query returns null, so the preselection loop
        // below can run.
        currencies = tmp != null ? tmp : new ArrayList<com.mellelio.ogledai.model.Currency>();

        currencyNames = new ArrayList<>();

        if (tmp != null) {
            for (com.mellelio.ogledai.model.Currency tmpp : currencies) {
                currencyNames.add(tmpp.code);
            }
        }

        currencyAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, currencyNames);
        currencyAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        currencySpinner.setAdapter(currencyAdapter);
        // The listener is attached on each load, after the new adapter, rather than once in
        // onViewCreated.
        currencySpinner.setOnItemSelectedListener(new SpinnerItemListener(this));
        if (offer != null && offer.currencySid > 0) {
            int pos = 0;

            for (com.mellelio.ogledai.model.Currency ag : currencies) {
                if (ag.serverId == offer.currencySid) {
                    currencySpinner.setSelection(pos);
                    break;
                }

                pos++;
            }
        }
    }

    /**
     * Undoes the markers set by isValid: labels back to black (0 would make them transparent).
     */
    private void clearErrors() {
        // setError(null) removes the error message and icon that isValid set on the field.
        titleEdit.setError(null);
        agencyView.setTextColor(Color.BLACK);
        agentView.setTextColor(Color.BLACK);
        countryTitleView.setTextColor(Color.BLACK);
        cityTitleView.setTextColor(Color.BLACK);
        priceEdit.setError(null);
    }

    /**
     * Copies the widgets and the current selections into the offer; does nothing before
     * onViewCreated has bound the views.
     */
    @Override
    public void saveToOffer() {
        // Without this guard the text fields below would still be null.
        if (viewsReady) {
            offer.title = titleEdit.getEditableText().toString();
            offer.refId = refIdEdit.getEditableText().toString();
            offer.costIsNegotiable = priceNegotiableCheckbox.isChecked();
            final String cost = priceEdit.getEditableText().toString();
            // A negotiable price is stored as 0 whatever was typed; for example "1500" with the
            // box checked saves 0, and showOffer later shows an empty price field because it shows
            // only costs above 0.
            offer.cost = !offer.costIsNegotiable && cost != null ? com.valrario.lightcast.h.j.a(cost) : 0;
            offer.costIsSqf = priceIsPerSqmCheckbox.isChecked();
            final String area_val = areaEdit.getEditableText().toString();
            // The area text goes through the same conversion as the price, and showOffer shows an
            // area of 0 as an empty field.
            offer.area = area_val != null ? com.valrario.lightcast.h.j.a(area_val) : 0;
            final String floor_val = floorEdit.getEditableText().toString();
            // An empty or unparsable floor must end up as UNSET_VALUE (0). showOffer then shows
            // 0 as an empty field, so a real ground floor of 0 cannot be told apart.
            offer.floor = floor_val != null ? com.valrario.lightcast.h.j.a(floor_val) : UNSET_VALUE;
            offer.privateNotes = privateNotesEdit.getEditableText().toString();
            offer.description = descriptionEdit.getEditableText().toString();
            offer.addressLine1 = addressEdit.getEditableText().toString();

            // The kind is taken from selectedKind, not read from kindSpinner here.
            offer.kind = selectedKind;

            // Each selection is stored by server id, with 0 when nothing is selected. Hidden offers
            // keep the stored ids of the lists that are not loaded. isValid
            // treats values below 1 as missing.
            if (!offer.isHidden) {
                offer.typeSid = selectedPropertyType != null ? selectedPropertyType.serverId : 0;
                offer.buildTypeSid = selectedBuildingType != null ? selectedBuildingType.serverId : 0;
                offer.countrySid = selectedCountry != null ? selectedCountry.serverId : 0;
                offer.citySid = selectedCity != null ? selectedCity.serverId : 0;
                offer.cityAreaSid = selectedCityArea != null ? selectedCityArea.serverId : 0;
                offer.currencySid = selectedCurrency != null ? selectedCurrency.serverId : 0;
            }
            offer.agencySid = selectedAgency != null ? selectedAgency.serverId : 0;
            offer.agentSid = selectedAgent != null ? selectedAgent.serverId : 0;

            // detect ownership type parameter
            offer.ownershipType = SellerType.Private;

            // Worked cases: private owner mode gives Private; an agent with a server id above 0
            // and an agency with one gives Agency; such an agent with no agency gives Agent; no
            // agent with a server id above 0 leaves Private.
            if (!privateSelected) {
                if (selectedAgent != null && selectedAgent.serverId > 0) {
                    if (selectedAgency != null && selectedAgency.serverId > 0) {
                        offer.ownershipType = SellerType.Agency;
                    } else {
                        offer.ownershipType = SellerType.Agent;
                    }
                }
            }

            // logger is not declared in this class.
            logger.info("Detected ownership type: " + offer.ownershipType);

            // option types
            ArrayList<Long> otypes = new ArrayList<>();

            // Until loadSubtypes has run, selectedSubtypes is null and the offer's option ids
            // become an empty list.
            if (selectedSubtypes != null) {
                for (OptType ot : selectedSubtypes) {
                    otypes.add(ot.serverId);
                }
            }

            offer.optionTypeIds = otypes;
        }
    }

    /**
     * Stores the offer and, once the views are bound, fills the whole form from it; onViewCreated
     * calls it again with the stored offer, so calling it before the view exists only records the
     * offer.
     */
    @Override
    public void showOffer(Property offer) {
        // Stored before the readiness check so the later call from onViewCreated has an offer to
        // show.
        this.offer = offer;

        if (viewsReady && offer != null) {
            // populate fields

            dataStore = ((BaseFragmentActivity) getActivity()).getRepository();

            // Visibility is set before the spinners are filled, because populateSpinners also
            // skips the lists of the fields hidden here.
            setFormHidden(offer.isHidden);

            populateSpinners();

            if (offer != null) {
                titleEdit.setText(offer.title);
                refIdEdit.setText(offer.refId);
                // A cost of 0 or less shows as an empty field, matching the 0 that saveToOffer
                // stores for a negotiable price.
                priceEdit.setText(offer.cost > 0 ? String.valueOf(offer.cost) : "");
                priceNegotiableCheckbox.setChecked(offer.costIsNegotiable);
                priceIsPerSqmCheckbox.setChecked(offer.costIsSqf);
                areaEdit.setText(offer.area > 0 ? String.valueOf(offer.area) : "");
                floorEdit.setText(offer.floor > 0 ? String.valueOf(offer.floor) : "");
                privateNotesEdit.setText(offer.privateNotes);
                descriptionEdit.setText(offer.description);
                addressEdit.setText(offer.addressLine1);

                // kind of offer

                int position = 0;

                // Positions follow the order of kindOptions in onViewCreated: 0 is for sale and 1
                // is for rental; any other kind leaves the spinner where it was.
                if (offer.kind == ListingKind.Rental) {
                    kindSpinner.setSelection(position + 1);
                } else if (offer.kind == ListingKind.Sale) {
                    kindSpinner.setSelection(position);
                }

                // Keeps the kind even when the spinner was not moved, so saveToOffer writes it
                // back unchanged.
                selectedKind = offer.kind;

                // property type

                if (offer.typeSid > 0 && propertyTypes != null) {
                    // propertyTypes can be null for a hidden offer whose lists were never loaded,
                    // hence the null check.
                    for (PropType pt : propertyTypes) {
                        if (pt.serverId == offer.typeSid) {
                            // The loop does not stop at the first match, so with duplicate server
                            // ids the last matching entry ends up selected.
                            typeSpinner.setSelection(propertyTypes.indexOf(pt));
                        }
                    }
                }

                // building type

                if (offer.buildTypeSid > 0 && buildingTypes != null) {
                    for (BuildType pt : buildingTypes) {
                        if (pt.serverId == offer.buildTypeSid) {
                            buildingTypeSpinner.setSelection(buildingTypes.indexOf(pt));
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isValid() {

        boolean isValid = true;
        // Markers from an earlier check are removed first, so only the current failures stay
        // marked.
        clearErrors();

        // Checks the offer's fields, not the widgets, so saveToOffer must run first for user edits to
        // count. Returns true only when every check passes.
        if (offer != null) {
            boolean isHidden = offer.isHidden;

            if (StringUtils.isNullOrEmpty(offer.title)) {
                titleEdit.setError(getString(R.string.required_form_field));
                isValid = false;
            }

            if (offer.ownershipType == SellerType.Agency && offer.agencySid < 1) {
                agencyView.setTextColor(ERROR_COLOR);
                isValid = false;
            }

            // An agent is required for every ownership type, including private owners.
            if (offer.agentSid < 1) {
                agentView.setTextColor(ERROR_COLOR);
                isValid = false;
            }

            // Hidden offers have no visible location fields, so country and city are not required
            // for them.
            if (!isHidden) {
                if (offer.countrySid < 1) {
                    countryTitleView.setTextColor(ERROR_COLOR);
                    isValid = false;
                }

                if (offer.citySid < 1) {
                    cityTitleView.setTextColor(ERROR_COLOR);
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Inflates with the activity's inflater instead of the one passed in; attachToRoot is false
     * because the returned view is attached by the fragment machinery.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.fragment_manage_prop_data, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScrollView scrolling = view.findViewById(R.id.scrollView1);
        // With a focusable scroll view that takes focus before its children, touching the form can
        // move focus away from the text fields.
        scrolling.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrolling.setFocusable(true);
        scrolling.setFocusableInTouchMode(true);
        scrolling.setOnTouchListener(new FocusOnTouchListener(this));
        titleEdit = view.findViewById(R.id.titleEditView);
        // The title is the first required field, so it gets the initial focus.
        titleEdit.requestFocus();
        countryTitleView = view.findViewById(R.id.countryTitleView);
        cityTitleView = view.findViewById(R.id.cityTitleView);
        cityAreaLabel = view.findViewById(R.id.cityAreaLabel);
        agencyView = view.findViewById(R.id.agencyEditView);
        agentView = view.findViewById(R.id.agentEditView);
        descrLabel = view.findViewById(R.id.descrLabel);
        kindView = view.findViewById(R.id.kindEditView);
        kindSpinner = view.findViewById(R.id.kindSelView);
        // The order of these options sets the kind positions used in showOffer.
        List<String> kindOptions = new ArrayList<>();
        kindOptions.add(getString(R.string.for_sale));
        kindOptions.add(getString(R.string.for_rental));
        kindAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(),
                        android.R.layout.simple_spinner_item,
                        kindOptions);
        kindAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        kindSpinner.setAdapter(kindAdapter);
        kindSpinner.setOnItemSelectedListener(new OfferTypeListener(this));

        // agency
        agencySpinner = view.findViewById(R.id.agencySelView);
        // The agency spinner starts with an empty list until loadAgencies replaces the adapter.
        agencyNames = new ArrayList<>();
        agencyAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(),
                        android.R.layout.simple_spinner_item,
                        agencyNames);
        agencyAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        agencySpinner.setAdapter(agencyAdapter);
        agencySpinner.setOnItemSelectedListener(new ItemSelectionListener(this));

        // agent
        agentSpinner = view.findViewById(R.id.agentSelView);
        agentAdapter =
                new ArrayAdapter<>(
                        getActivity().getApplicationContext(),
                        android.R.layout.simple_spinner_item,
                        kindOptions);
        agentAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        agentSpinner.setAdapter(agentAdapter);
        agentSpinner.setOnItemSelectedListener(new SecondarySpinnerListener(this));
        offerTypeLabel = view.findViewById(R.id.offerTypeLabel);
        typeSpinner = view.findViewById(R.id.typeSelView);
        typeSpinner.setOnItemSelectedListener(new DetailSpinnerListener(this));
        buildingTypeLabel = view.findViewById(R.id.buildingTypeLabel);
        buildingTypeSpinner = view.findViewById(R.id.buildingTypeSelView);
        buildingTypeSpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
        optionsButton = view.findViewById(R.id.optionsButton);
        // The click handler reloads the options for the currently selected property type first, so
        // the subtypes listener always works on fresh lists; this also resets selectedSubtypes to
        // the ids stored in the offer, dropping picks not yet saved.
        optionsButton.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no property type chosen, selectedPropertyType is null and both
                        // option lists end up empty.
                        loadSubtypes(selectedPropertyType);
                        new SubtypesButtonListener(ManagePropDataFragment.this).onClick(v);
                    }
                });
        refIdLabel = view.findViewById(R.id.refIdLabel);
        refIdEdit = view.findViewById(R.id.refIdEditView);
        priceLabel = view.findViewById(R.id.priceLabel);
        priceEdit = view.findViewById(R.id.priceEditView);
        currencyLabel = view.findViewById(R.id.currencyLabel);
        currencySpinner = view.findViewById(R.id.currencySelView);
        priceNegotiableCheckbox = view.findViewById(R.id.priceNegotiableCheckboxView);
        priceNegotiableCheckbox.setOnCheckedChangeListener(new EnabledToggleListener(this));
        priceIsPerSqmCheckbox = view.findViewById(R.id.priceIsPerSqm);
        areaLabel = view.findViewById(R.id.areaLabel);
        areaEdit = view.findViewById(R.id.areaEditView);
        floorLabel = view.findViewById(R.id.floorLabel);
        floorEdit = view.findViewById(R.id.floorEditView);
        privateNotesEdit = view.findViewById(R.id.privateNotesEditView);
        descriptionEdit = view.findViewById(R.id.descriptionEditView);
        addressLabel = view.findViewById(R.id.addressLabel);
        addressEdit = view.findViewById(R.id.addressEditView);
        countrySpinner = view.findViewById(R.id.countrySelView);
        hiddenNotesLabel = view.findViewById(R.id.hiddenNotesLabel);
        // The location spinners each get their own listener object, all bound to this fragment.
        countrySpinner.setOnItemSelectedListener(new LocationSpinnerListener(this));
        citySpinner = view.findViewById(R.id.citySelView);
        citySpinner.setOnItemSelectedListener(new CityItemSelectedListener(this));
        cityAreaSpinner = view.findViewById(R.id.cityAreaSelView);
        cityAreaSpinner.setOnItemSelectedListener(new AreaItemSelectedListener(this));

        // Set only after every view is bound. saveToOffer and showOffer check this flag before
        // touching widgets.
        viewsReady = true;
        // Shows an offer set before the view existed; if none was set, the offer is null and
        // showOffer only stores null.
        showOffer(offer);
    }

}
