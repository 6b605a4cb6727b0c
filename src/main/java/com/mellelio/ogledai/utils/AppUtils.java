/*
 * Static helpers used across the app. They build and cache identity strings (user agent, device
 * id, first Google account name), set up an ApiCallBase with host, locale and those strings,
 * format and parse en-US date strings, and resolve directories for app, log and cache files. Each
 * of the three static fields is filled only by its own synchronized static getter, which holds the
 * class lock, so concurrent first calls do not race. configureApiCall relies on getUserAgent and
 * getDeviceId, and both it and getUserAgent need the application context to be an
 * OgledaiApplication.
 */
package com.mellelio.ogledai.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import com.mellelio.ogledai.OgledaiApplication;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.utils.FileUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    private static String cachedAccountName;
    private static String userAgent;
    private static String deviceId;

    /**
     * Builds a string such as "Ogledai/<versionName> ( <manufacturer>/<model>; Android <release>,
     * locale: <locale> )" and caches it only on success. If the package lookup fails it returns
     * null and leaves the cache empty, so the next call tries again.
     */
    public static synchronized String getUserAgent(Context context) {
        String ua = null;

        if (userAgent != null) {
            ua = userAgent;
        } else {
            PackageInfo pInfo = null;
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (pInfo != null) {
                // A ClassCastException is thrown here if the application context is not an
                // OgledaiApplication.
                OgledaiApplication application_ctx = (OgledaiApplication) context.getApplicationContext();

                ua = "Ogledai" + "/" + pInfo.versionName + " ( " + Build.MANUFACTURER + "/" + Build.MODEL + "; Android " + Build.VERSION.RELEASE
                        + ", locale: " + application_ctx.getLocale().toString() + " )";

                userAgent = ua;
            }
        }

        return ua;
    }

    public static String signRequest(String deviceId, String api_secret) {
        // A null or empty device id gives null instead of a signature.
        if (StringUtils.isNullOrEmpty(deviceId)) {
            return null;
        }

        // Example: device "abc" and secret "xyz" sign "abc|xyz". When StringUtils.isNullOrEmpty(api_secret) holds, only
        // the device id is signed.
        String to_sign = deviceId + (!StringUtils.isNullOrEmpty(api_secret) ? "|" + api_secret : "");
        String signature = null;

        try {
            signature = new com.valrario.lightcast.c.a_2().a(to_sign);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A signing exception is printed and sent down the assertion path, and the method then
            // returns null.
            assertCondition(false);
        }

        return signature;
    }


    /**
     * Output uses 24-hour time in the default time zone. A null date gives null.
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }

        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The en-US locale keeps the digits ASCII whatever the device language is.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en", "US"));
        String startDateString = null;
        try {
            startDateString = dateTimeFormat.format(date);
        } catch (Exception e) {
        }

        return startDateString;
    }

    /**
     * This reverses formatDateTime with the same pattern. Null input, or text that does not match
     * the pattern, gives null.
     */
    public static Date parseDateTime(String date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en", "US"));

        Date parsed = null;

        try {
            parsed = dateTimeFormat.parse(date);
        } catch (ParseException e) {
        }

        return parsed;
    }

    /**
     * Installs DefaultWebViewClient and turns on JavaScript. The annotation only silences the lint
     * warning about enabling JavaScript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView manager) {
        manager.setWebViewClient(new DefaultWebViewClient());
        manager.getSettings().setJavaScriptEnabled(true);
    }

    public static void configureApiCall(ApiCallBase api_call, Context context) {
        // If either argument is null, the assertion path runs and the call is left unconfigured.
        if (api_call == null || context == null) {
            assertWithMessage(false, "invalid params");
            return;
        }

        // The host comes from AppConstants, with an empty base path and an empty prefix.
        api_call.setSecure(false);
        api_call.d(false);
        api_call.setBasePath("");
        api_call.setHost(AppConstants.getApiHost());
        api_call.setPathPrefix("");

        api_call.q(AppUtils.getUserAgent(context));

        api_call.setLocale(((OgledaiApplication) context.getApplicationContext()).getLocale().toString());
        api_call.x(AppUtils.getManufacturer());

        // On the first call getDeviceId may query the telephony service; later calls use its
        // cache.
        api_call.setDeviceId(getDeviceId(context));
    }

    public static void assertCondition(boolean condition) {
        assertWithMessage(condition, null);
    }

    public static void debugAssert(boolean condition) {
        assertCondition(condition);
    }

    /**
     * On failure this logs under the tag SYS and then calls into the library. The message is not
     * included in the log.
     */
    public static void assertWithMessage(boolean condition, @SuppressWarnings("unused") String msg) {
        if (!condition) {
            Log.e("SYS", "ASSERT FAILED!!!");
            com.valrario.lightcast.a.a_2.a();
        }
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts. Read-only, removed or shared storage returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * HMAC-SHA256 is computed over value with the UTF-8 bytes of key and returns 32 bytes. An
     * encoding failure is rethrown as GeneralSecurityException, so callers handle a single
     * exception type.
     */
    public static byte[] hmacSha256(byte[] value, String key) throws GeneralSecurityException {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            return mac.doFinal(value);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Reads the first account of type com.google, and only when GET_ACCOUNTS is granted. Missing
     * permission, no accounts or an exception returns "" without caching, so a later call looks
     * again. A null or empty name is cached as "".
     */
    public static synchronized String getAccountName(Context context) {
        if (cachedAccountName != null) {
            return cachedAccountName;
        } else {
            Account[] accounts = null;
            try {
                boolean grantedAccountsPermission =
                        context.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS,
                                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

                if (grantedAccountsPermission) {
                    accounts = AccountManager.get(context).
                            getAccountsByType("com.google");
                }
            } catch (Exception ex) {
                Log.d("A", ex.getMessage());
            }

            if (accounts == null || accounts.length < 1) {
                return "";
            }

            String account_name = accounts[0].name;

            if (account_name == null || account_name.length() <= 0) {
                account_name = "";
            }

            cachedAccountName = account_name;

            return account_name;
        }
    }

    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }

        // The date-only pattern yields midnight in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));

        Date parsed = null;

        try {
            parsed = dateFormat.parse(date);
        } catch (ParseException e) {
        }

        return parsed;
    }

    public static Long getCurrentTimeSeconds() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static String getAppDirectory(Context context) {
        String directory;

        // Without mounted external storage, the app's private files directory is used. Otherwise
        // an Ogledai folder at the external storage root is used.
        if (!isExternalStorageMounted()) {
            directory = context.getFilesDir() + File.separator + "Ogledai";
        } else {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Ogledai";
        }

        return directory;
    }

    @SuppressLint("NewApi")
    private static String buildFallbackDeviceId() {

        String primaryABI = null;
        // SUPPORTED_ABIS is read from Lollipop on; older releases use CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                primaryABI = Build.SUPPORTED_ABIS[0];
            }
        } else {
            primaryABI = Build.CPU_ABI;
        }
        // A missing ABI counts as length 0.
        primaryABI = (primaryABI == null) ? "" : primaryABI;

        // The expression starts with a String, so each remainder is appended as one digit rather
        // than summed. The result is always 15 characters: "35" followed by the last digit of each
        // of 13 field lengths. For example, a BOARD of 7 characters adds "7" and a length of 10
        // adds "0".
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + primaryABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    /**
     * Logs go in a Logs subfolder of getAppDirectory.
     */
    public static String getLogsDirectory(Context context) {
        String d = getAppDirectory(context);

        if (d == null) {
            return null;
        }

        d += File.separator + "Logs";

        return d;
    }

    public static String getTestLogFile(Context context) {
        // This only builds the path; nothing here creates the directory or the file.
        return getLogsDirectory(context) + File.separator + "testing.log";
    }

    /**
     * Cached after the first success. Any exception leaves the cache empty so the next call
     * retries, and returns the fallback id.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }

        // This local shadows the static field, which is why the assignment below names AppUtils
        // explicitly.
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                deviceId = tm.getDeviceId();

                // A null or empty telephony id falls back to buildFallbackDeviceId, and that
                // fallback is cached just like a real id.
                if (deviceId == null || deviceId.equals("")) {
                    deviceId = buildFallbackDeviceId();
                }
            } else {
                deviceId = buildFallbackDeviceId();
            }

            // cache device id
            AppUtils.deviceId = deviceId;

        } catch (Exception ex) {
            ex.printStackTrace();
            deviceId = buildFallbackDeviceId();
        }

        return deviceId;
    }

    /**
     * Deletes the wcache folder chosen by getCacheDirectory. A missing folder is left alone.
     */
    public static void clearCache(Context context) {
        String cache_dir = getCacheDirectory(context);

        if (StringUtils.isNullOrEmpty(cache_dir)) {
            return;
        }

        File cache_dir_file = new File(cache_dir);

        if (cache_dir_file.exists()) {
            FileUtils.deleteDirectory(cache_dir_file, true);
        }
    }

    public static String getCacheDirectory(Context context) {
        // The external cache is used only when storage is mounted and that directory is available.
        // Both paths end in wcache.
        if (isExternalStorageMounted() && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().getAbsolutePath() + "/wcache";
        } else {
            return context.getCacheDir().getAbsolutePath() + "/wcache";
        }
    }
}
