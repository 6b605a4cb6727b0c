/*
 * Runs one MetadataSynchronizer pass against a replacement server, then reads the results back.
 * The server's seed differs from the app defaults in one config value. setUp writes that seed to a
 * temporary file and publishes its path in the ogledai.seed property before it starts the server;
 * tearDown stops the server and clears the property. The test wires the synchronizer with a
 * logger, preferences, locale, device key, user, storage and API key. It then runs the sync and
 * checks counts and values in the local tables and in the reloaded config.
 */
package com.mellelio.ogledai.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.model.BuildType;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.model.Currency;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.model.PropType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.misc.RecoverableError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import stubs.server.OgledaiServer;

/**
 * The metadata sync against the replacement server, set up as OgledaiApplication.startMetadataSync
 * sets it up: the reference lists land in the local database and the server's config in
 * ConfigManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataSynchronizerTest {

    /**
     * One server per test, kept so tearDown can stop it.
     */
    private OgledaiServer server;

    @Before
    public void setUp() throws Exception {
        // the server's seed with one config value that differs from the app's default (12)
        File seed = File.createTempFile("seed", ".json");
        // The path is relative to the process's working directory, so the test must run where
        // stubs/server/seed.json can be found.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        // The replace must match the exact text "map.initialPoint.zoom": "12". If the seed spells
        // it any other way, nothing changes and the final assertion of 9 fails.
        Files.write(seed.toPath(), json.replace("\"map.initialPoint.zoom\": \"12\"", "\"map.initialPoint.zoom\": \"9\"")
                .getBytes(StandardCharsets.UTF_8));
        // The property is set before startServer so that the server started next sees the changed
        // seed.
        System.setProperty("ogledai.seed", seed.getPath());
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
        // Clearing the property lets later tests in the same JVM get the default seed.
        System.clearProperty("ogledai.seed");
    }

    @Test
    public void syncFillsTheLocalDatabaseAndTheConfig() {
        OgledaiApplication app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        UserDbHelper storage = UserDbHelper.getInstance(app);
        // Loading before the sync puts the app's own values in place, with zoom at 12, before the
        // server's 9 arrives.
        ConfigManager.getInstance(app).load();

        MetadataSynchronizer sync = new MetadataSynchronizer(app);
        sync.setLogger(LoggerFactory.getLogger(OgledaiApplication.class));
        sync.setPreferences(PreferenceManager.getDefaultSharedPreferences(app));
        sync.setLocale("bg_BG");
        sync.setDeviceKey(AppUtils.getDeviceId(app));
        sync.setUserId(AppUtils.getAccountName(app));
        sync.setStorage(storage);
        sync.setApiKey(app.getUserSessionState().getAccessToken());
        // A one-element array lets the anonymous listener set a flag, since captured locals must
        // be effectively final.
        final boolean[] completed = new boolean[1];
        sync.setListener(new SynchronizerListener() {
            public void onSyncStarted(Synchronizer s) {
            }

            public void onSyncFailed(Synchronizer s, RecoverableError e) {
            }

            public void onSyncCancelled(Synchronizer s) {
            }

            public void onSyncCompleted(Synchronizer s) {
                completed[0] = true;
            }
        });
        // Checking completed right after this call relies on onSyncCompleted having run before
        // runSync(true) returns.
        sync.runSync(true);

        assertTrue(completed[0]);

        SQLiteDatabase db = storage.getDatabase();
        // The expected numbers come from the seed: 2 countries, a first city titled София for id
        // 1, 4 areas, EUR as the first currency, 7 property types, 4 build types and 7 option
        // types.
        assertEquals(2, Country.queryCountries(db, null, null, null).size());
        assertEquals("София", City.queryCities(db, 1, null, null, null).get(0).title);
        assertEquals(4, CityArea.queryCityAreas(db, 1, null, null, null).size());
        assertEquals("EUR", Currency.query(db, null, null, null).get(0).code);
        assertEquals(7, PropType.query(db, null, null, null).size());
        assertEquals(4, BuildType.query(db, null, null, null).size());
        assertEquals(7, OptType.query(db, 0, null, null, null).size());

        // Reloading rereads what the sync stored. A result of 9 shows that the server's value
        // replaced the default 12.
        ConfigManager.getInstance(app).load();
        assertEquals(9, ConfigManager.getInstance(app).getInt("map.initialPoint.zoom"));
    }
}
