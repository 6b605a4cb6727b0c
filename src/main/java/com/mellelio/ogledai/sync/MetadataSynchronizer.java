/*
 * Fetches reference data from the server and stores it: app configuration goes into ConfigManager,
 * while countries, cities, city areas, currencies, build types, property types, option types and,
 * when enabled, agents and private owners go into the local database. doSync builds one configured
 * call per data set, submits task objects to a two-thread pool and waits for all of them. The
 * tasks call the package-private sync methods and decrement the shared pendingCount on each
 * success, so a run succeeds only when the count reaches zero. The request fields hold their calls
 * only while doSync runs, which is what cancel() reaches.
 */
package com.mellelio.ogledai.sync;

import android.content.Context;

import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.http.CityAreasCall;
import com.mellelio.ogledai.http.ConfigCall;
import com.mellelio.ogledai.http.CountriesCall;
import com.mellelio.ogledai.http.CurrenciesCall;
import com.mellelio.ogledai.http.GetAgentsCall;
import com.mellelio.ogledai.http.GetCitiesCall;
import com.mellelio.ogledai.http.PrivateOwnersCall;
import com.mellelio.ogledai.http.PropBuildTypesCall;
import com.mellelio.ogledai.http.PropOptionTypesCall;
import com.mellelio.ogledai.http.PropTypesCall;
import com.mellelio.ogledai.model.Agency;
import com.mellelio.ogledai.model.Agent;
import com.mellelio.ogledai.model.BuildType;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.model.Currency;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.model.PropType;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MetadataSynchronizer extends Synchronizer {
    public static final String name = "MetadataSynchronizer";
    /**
     * At most two tasks run at once and the rest wait in the pool's queue, so the order of
     * submission in doSync decides which data sets start first.
     */
    public static final int threadPoolSize = 2;
    // Number of sub-syncs that still have to succeed; decremented by the tasks
    int pendingCount;
    /**
     * doSync reads this flag when it counts pending units and again when it builds and submits the
     * agents work, so a change takes effect on the next run.
     */
    private boolean agentsEnabled;
    /**
     * When true, doSync adds one pending unit, builds the private owners call and submits a
     * PrivateOwnersTask.
     */
    private boolean privateOwnersEnabled;
    /**
     * Set for a member with the photographer role.
     */
    private boolean photographerMode;
    /**
     * Each request field is created in doSync and set back to null after the pool has terminated;
     * if the wait is interrupted, doSync returns before clearing them.
     */
    private CountriesCall countriesRequest;
    private GetCitiesCall citiesRequest;
    private CityAreasCall cityAreasRequest;
    private ConfigCall appConfigRequest;
    private CurrenciesCall currenciesRequest;
    private PropBuildTypesCall propBuildTypesRequest;
    private PropTypesCall propTypesRequest;
    private PropOptionTypesCall propOptionTypesRequest;
    /**
     * This call is built only when agentsEnabled is true, so it stays null otherwise; cancel()
     * checks for null before touching it.
     */
    private GetAgentsCall agentsRequest;
    private PrivateOwnersCall privateOwnersRequest;

    public MetadataSynchronizer(Context context) {
        super(context);
    }

    /**
     * Runs the currencies call synchronously on the calling pool thread and saves the returned
     * list. It returns true whenever the call succeeded, even if the list was null or empty, in
     * which case nothing is written. An unsuccessful call is handed to SecurityErrorHandler and
     * then turned into an exception, so the shared catch logs it and the method returns false.
     */
    final boolean syncCurrencies() {
        boolean success = false;

        try {
            currenciesRequest.executeSync();

            if (currenciesRequest.isSuccessful()) {
                List<Currency> currencyList = currenciesRequest.getCurrencies();

                if (currencyList != null && currencyList.size() > 0) {
                    Currency.saveAll(storage.getDatabase(), currencyList);
                }

                logger.info("Currencies sync completed");

                success = true;
            } else {
                // The error code, message and error list go to the shared handler before the
                // throw; the thrown message itself only reaches the log.
                SecurityErrorHandler.handleApiError(currenciesRequest.getContext(), currenciesRequest,
                        currenciesRequest.getErrorCode(), currenciesRequest.getErrorMessage(),
                        currenciesRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure path of this method reaches this assertion, including an unsuccessful
            // response, because that path throws into this catch.
            AppUtils.assertCondition(false);
            logger.error("Could not sync currencies: " + e);
        }

        return success;
    }

    /**
     * Follows the currencies pattern for build types: a synchronous call, a save through
     * BuildType.saveAll only for a non-empty list, true on a successful response, and false after
     * any exception.
     */
    final boolean syncPropBuildTypes() {
        boolean success = false;

        try {
            propBuildTypesRequest.executeSync();

            if (propBuildTypesRequest.isSuccessful()) {
                List<BuildType> items = propBuildTypesRequest.getBuildTypes();

                if (items != null && items.size() > 0) {
                    BuildType.saveAll(storage.getDatabase(), items);
                }

                logger.info("Prop build types sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(propBuildTypesRequest.getContext(), propBuildTypesRequest,
                        propBuildTypesRequest.getErrorCode(), propBuildTypesRequest.getErrorMessage(),
                        propBuildTypesRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync prop build types: " + e);
        }

        return success;
    }

    /**
     * PropTypesTask calls this before syncPropOptionTypes. A null or empty list still counts as
     * success, and nothing is written for it.
     */
    final boolean syncPropTypes() {
        boolean success = false;

        try {
            propTypesRequest.executeSync();

            if (propTypesRequest.isSuccessful()) {
                List<PropType> items = propTypesRequest.getPropTypes();

                if (items != null && items.size() > 0) {
                    PropType.saveAll(storage.getDatabase(), items);
                }

                logger.info("Prop types sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(propTypesRequest.getContext(), propTypesRequest,
                        propTypesRequest.getErrorCode(), propTypesRequest.getErrorMessage(),
                        propTypesRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync prop types: " + e);
        }

        return success;
    }

    /**
     * Saves option types through OptType.saveAll. Its result is independent of syncPropTypes,
     * because PropTypesTask calls both and decrements once for each true result.
     */
    final boolean syncPropOptionTypes() {
        boolean success = false;

        try {
            propOptionTypesRequest.executeSync();

            if (propOptionTypesRequest.isSuccessful()) {
                List<OptType> items = propOptionTypesRequest.getOptionTypes();

                if (items != null && items.size() > 0) {
                    OptType.saveAll(storage.getDatabase(), items);
                }

                logger.info("Prop option types sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(propOptionTypesRequest.getContext(), propOptionTypesRequest,
                        propOptionTypesRequest.getErrorCode(), propOptionTypesRequest.getErrorMessage(),
                        propOptionTypesRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync prop option types: " + e);
        }

        return success;
    }

    /**
     * Copies every key/value pair of the returned config map into ConfigManager one by one. A null
     * or empty map is a success with nothing written.
     */
    final boolean syncAppConfig() {
        boolean success = false;

        try {
            appConfigRequest.executeSync();

            if (appConfigRequest.isSuccessful()) {
                HashMap<String, String> configMap = appConfigRequest.getConfigMap();

                if (configMap != null && configMap.size() > 0) {
                    ConfigManager cm = ConfigManager.getInstance(context);
                    // Walks the keys and looks each value up again. For example, a map {a=1, b=2}
                    // leads to setValue("a", "1") and setValue("b", "2"), in the map's iteration
                    // order.
                    Iterator iterator = configMap.keySet().iterator();
                    String key;
                    String val;
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        val = configMap.get(key);
                        cm.setValue(key, val);
                    }
                }

                logger.info("App config sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(appConfigRequest.getContext(), appConfigRequest,
                        appConfigRequest.getErrorCode(), appConfigRequest.getErrorMessage(),
                        appConfigRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync app config: " + e);
        }

        return success;
    }

    /**
     * Unlike the list-based syncs, this passes the returned list to Agent.savePrivateOwners
     * without a null or size check, so how an empty result is handled is up to that method.
     */
    final boolean syncPrivateOwners() {
        boolean success = false;

        try {
            privateOwnersRequest.executeSync();

            if (privateOwnersRequest.isSuccessful()) {
                ArrayList<Agent> privateOwners = privateOwnersRequest.getPrivateOwners();

                Agent.savePrivateOwners(storage.getDatabase(), privateOwners);

                logger.info("Private owners sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(privateOwnersRequest.getContext(), privateOwnersRequest,
                        privateOwnersRequest.getErrorCode(), privateOwnersRequest.getErrorMessage(),
                        privateOwnersRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync private owners: " + e);
        }

        return success;
    }

    /**
     * Saves agencies and agents together in one Agent.saveAgenciesAndAgents call and passes both
     * lists unchecked. If it ran while agentsRequest is null, the resulting exception would be
     * caught and the method would return false.
     */
    final boolean syncAgents() {
        boolean success = false;

        try {
            agentsRequest.executeSync();

            if (agentsRequest.isSuccessful()) {
                ArrayList<Agency> agencies = agentsRequest.getAgencies();
                ArrayList<Agent> agents = agentsRequest.getAgents();

                Agent.saveAgenciesAndAgents(storage.getDatabase(), agencies, agents);

                logger.info("Agents sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(agentsRequest.getContext(), agentsRequest,
                        agentsRequest.getErrorCode(), agentsRequest.getErrorMessage(),
                        agentsRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync agents: " + e);
        }

        return success;
    }

    /**
     * First step of GeoDataTask. Saves the list through Country.saveCountries and, like the other
     * list syncs, treats an empty reply as success.
     */
    final boolean syncCountries() {
        boolean success = false;

        try {
            countriesRequest.executeSync();

            if (countriesRequest.isSuccessful()) {
                List<Country> countryList = countriesRequest.getCountries();

                if (countryList != null && countryList.size() > 0) {
                    Country.saveCountries(storage.getDatabase(), countryList);
                }

                logger.info("Countries sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(countriesRequest.getContext(), countriesRequest,
                        countriesRequest.getErrorCode(), countriesRequest.getErrorMessage(),
                        countriesRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync countries: " + e);
        }

        return success;
    }

    /**
     * Starts from success = true and clears it in the catch. Because every failure path throws,
     * the results match the other syncs: a successful response returns true and anything else
     * returns false.
     */
    final boolean syncCities() {
        boolean success = true;

        try {
            // The offline-cache flag is set before executeSync so that it applies to this call.
            citiesRequest.setOfflineCached(true);
            citiesRequest.executeSync();

            if (citiesRequest.isSuccessful()) {
                List<City> citiesList = citiesRequest.getCities();

                if (citiesList != null && citiesList.size() > 0) {
                    City.saveCities(storage.getDatabase(), citiesList);
                }

                logger.info("Cities sync completed");
            } else {
                SecurityErrorHandler.handleApiError(citiesRequest.getContext(), citiesRequest,
                        citiesRequest.getErrorCode(), citiesRequest.getErrorMessage(),
                        citiesRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync cities: " + e);
            success = false;
        }

        return success;
    }

    /**
     * Last step of GeoDataTask. Mirrors syncCities: it enables offline caching before the call and
     * saves the areas through CityArea.saveCityAreas.
     */
    final boolean syncCityAreas() {
        boolean success = true;

        try {
            cityAreasRequest.setOfflineCached(true);
            cityAreasRequest.executeSync();

            if (cityAreasRequest.isSuccessful()) {
                List<CityArea> cityAreas = cityAreasRequest.getAreas();

                if (cityAreas != null && cityAreas.size() > 0) {
                    CityArea.saveCityAreas(storage.getDatabase(), cityAreas);
                }

                logger.info("City areas sync completed");
            } else {
                SecurityErrorHandler.handleApiError(cityAreasRequest.getContext(), cityAreasRequest,
                        cityAreasRequest.getErrorCode(), cityAreasRequest.getErrorMessage(),
                        cityAreasRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync city areas: " + e);
            success = false;
        }

        return success;
    }

    /**
     * Takes effect at the next doSync, which reads the flag when counting pending units and when
     * building and submitting the agents work.
     */
    public void setAgentsEnabled(boolean agentsEnabled) {
        this.agentsEnabled = agentsEnabled;
    }

    /**
     * Does nothing here; startSync calls it, and all setup for this synchronizer happens in
     * doSync.
     */
    @Override
    protected void start() {

    }

    public void setPhotographerMode(boolean photographerMode) {
        this.photographerMode = photographerMode;
    }

    public void setPrivateOwnersEnabled(boolean privateOwnersEnabled) {
        this.privateOwnersEnabled = privateOwnersEnabled;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Six hours means that, with checkTime set, needsSync holds back runs until more than
     * 21,600,000 ms have passed since the stored last sync time.
     */
    @Override
    public int getIntervalHours() {
        return 6;
    }

    /**
     * Overrides the base cancel() without calling it, so the cancelled flag is left as it was.
     * Instead, each request that currently exists is cancelled with false.
     */
    @Override
    public void cancel() {
        if (appConfigRequest != null) {
            appConfigRequest.cancel(false);
        }

        if (countriesRequest != null) {
            countriesRequest.cancel(false);
        }

        if (citiesRequest != null) {
            citiesRequest.cancel(false);
        }

        if (cityAreasRequest != null) {
            cityAreasRequest.cancel(false);
        }

        if (currenciesRequest != null) {
            currenciesRequest.cancel(false);
        }

        if (propBuildTypesRequest != null) {
            propBuildTypesRequest.cancel(false);
        }

        if (propTypesRequest != null) {
            propTypesRequest.cancel(false);
        }

        if (propOptionTypesRequest != null) {
            propOptionTypesRequest.cancel(false);
        }

        if (agentsRequest != null) {
            agentsRequest.cancel(false);
        }

        if (privateOwnersRequest != null) {
            privateOwnersRequest.cancel(false);
        }
    }

    /**
     * Uses the class name as the preferences prefix, so the last sync time is stored under
     * "MetadataSynchronizerLastSync".
     */
    @Override
    public String getPrefix() {
        return name;
    }

    /**
     * Counts the expected successes, then builds and configures every call, submits the tasks and
     * waits for the pool. It clears the request fields and succeeds only if the tasks decremented
     * pendingCount to zero. Example: with agents enabled and private owners disabled, the count
     * starts at 9; if only the cities sync fails, eight decrements leave 1 and the method returns
     * false.
     */
    @Override
    protected boolean doSync() {
        boolean success = false;

        // 8 main tasks
        pendingCount = 8;

        // The eight base units are app config 1, geo data 3 (countries, cities, areas), currencies
        // 1, build types 1 and prop types 2 (types and option types); each optional data set adds
        // one more.
        if (agentsEnabled)
            pendingCount++;

        if (privateOwnersEnabled)
            pendingCount++;

        // Every call gets the API key and the shared AppUtils configuration before any task is
        // submitted, so the tasks only execute calls that are ready.
        appConfigRequest = new ConfigCall(context, null);
        appConfigRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(appConfigRequest, context);

        countriesRequest = new CountriesCall(context, null);
        countriesRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(countriesRequest, context);

        citiesRequest = new GetCitiesCall(context, null);
        citiesRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(citiesRequest, context);

        cityAreasRequest = new CityAreasCall(context, null);
        cityAreasRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(cityAreasRequest, context);

        currenciesRequest = new CurrenciesCall(context, null);
        currenciesRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(currenciesRequest, context);

        propBuildTypesRequest = new PropBuildTypesCall(context, null);
        propBuildTypesRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(propBuildTypesRequest, context);

        propTypesRequest = new PropTypesCall(context, null);
        propTypesRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(propTypesRequest, context);

        propOptionTypesRequest = new PropOptionTypesCall(context, null);
        propOptionTypesRequest.setApiKey(apiKey);
        AppUtils.configureApiCall(propOptionTypesRequest, context);

        if (agentsEnabled) {
            agentsRequest = new GetAgentsCall(context, null);
            agentsRequest.setApiKey(apiKey);
            AppUtils.configureApiCall(agentsRequest, context);
        }

        if (privateOwnersEnabled) {
            privateOwnersRequest = new PrivateOwnersCall(context, null);
            privateOwnersRequest.setApiKey(apiKey);
            AppUtils.configureApiCall(privateOwnersRequest, context);
        }

        // A new pool is created for each run and shut down below, so its threads end once the
        // tasks finish.
        ExecutorService pool = Executors.newFixedThreadPool(threadPoolSize);

        // Five tasks always run. Because the pool has two threads, app config and geo data start
        // first and the others queue in this order.
        pool.submit(new AppConfigTask(this));
        pool.submit(new GeoDataTask(this));
        pool.submit(new CurrenciesTask(this));
        pool.submit(new PropBuildTypesTask(this));
        pool.submit(new PropTypesTask(this));

        if (agentsEnabled) {
            pool.submit(new AgentsTask(this));
        }

        if (privateOwnersEnabled) {
            pool.submit(new PrivateOwnersTask(this));
        }

        // shutdown refuses new submissions but lets queued tasks finish; awaitTermination below
        // then blocks until all of them have finished.
        pool.shutdown();

        try {
            // Integer.MAX_VALUE seconds serves as an effectively unbounded wait.
            pool.awaitTermination(Integer.MAX_VALUE, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not wait until all subthreads have terminated: " + e);
            // On interruption the run reports failure and returns before the request fields are
            // cleared.
            return success;
        }

        // Clearing the references after the pool has terminated means a later cancel() finds no
        // calls to cancel.
        appConfigRequest = null;
        countriesRequest = null;
        citiesRequest = null;
        cityAreasRequest = null;
        currenciesRequest = null;
        propBuildTypesRequest = null;
        propTypesRequest = null;
        propOptionTypesRequest = null;
        agentsRequest = null;
        privateOwnersRequest = null;

        // Each task decrements only on a true result, so any failed or thrown sub-sync leaves the
        // count above zero.
        success = pendingCount == 0;

        return success;
    }

}
