package com.valrario.lightcast.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrario.lightcast.c.a_2;
import com.valrario.lightcast.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One call of the server's API over HTTP.
 * <p>
 * A run validates the inputs, builds the parameters, sends them (GET with the query string, or
 * POST with a form body), hands a 2xx body to the parse hook and tells the listener of the
 * outcome. Any other answer becomes a failure with the server's ApiError.
 * </p>
 * <p>
 * Subclasses give the hooks under one of three spellings. The run calls the readable set
 * (validate, prepare, isPostRequest, getApiPath, getQueryString, parseResponse); each of them
 * hands on to the second spelling (hasRequiredFields, buildQuery, usesPost, getEndpoint,
 * getRequestData) and that one to the short one (a, b, c, d, e, g), so whichever a subclass
 * overrides is the one that runs.
 * </p>
 * <p>
 * executeSync runs on the caller's thread and calls the listener there; executeAsync runs on a
 * worker thread and calls the listener on the main thread. execute and send do the latter when
 * called on the main thread and the former on any other thread.
 * </p>
 */
public abstract class ApiCallBase {

    private static final int TIMEOUT_MS = 30000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Logger o_2;
    protected Logger logger;
    protected Context context;
    protected String F;
    protected String locale;

    private final ApiCallListener listener;

    private String host;
    private String basePath = "";
    private String pathPrefix = "";
    private boolean secure;
    private boolean debug;
    private String accessToken;
    private String userAgent;
    private String manufacturer;
    private String deviceId;
    private String userId;

    private volatile boolean cancelled;
    private volatile Future<?> task;
    private final AtomicBoolean pending = new AtomicBoolean();
    private boolean successful;
    private int errorCode;
    private String errorMessage;
    private ApiError lastError;

    public ApiCallBase(Context context, ApiCallListener listener) {
        this.context = context;
        this.listener = listener;
        this.logger = LoggerFactory.getLogger(getClass());
        this.o_2 = this.logger;
    }

    // --- Hooks ------------------------------------------------------------------------------

    protected boolean validate() {
        return hasRequiredFields();
    }

    protected boolean hasRequiredFields() {
        return a();
    }

    protected boolean a() {
        return true;
    }

    protected boolean prepare() {
        return buildQuery();
    }

    protected boolean buildQuery() {
        return b();
    }

    protected boolean b() {
        return true;
    }

    protected boolean isPostRequest() {
        return usesPost();
    }

    protected boolean usesPost() {
        return c();
    }

    protected boolean c() {
        return false;
    }

    protected String getApiPath() {
        return getEndpoint();
    }

    protected String getEndpoint() {
        return d();
    }

    protected String d() {
        return null;
    }

    protected String getQueryString() {
        return getRequestData();
    }

    protected String getRequestData() {
        return e();
    }

    protected String e() {
        return null;
    }

    /**
     * True when the body was read into the call's results; false makes the run a failure.
     */
    protected boolean parseResponse(String body) {
        return g(body);
    }

    protected boolean g(String body) {
        return false;
    }

    // --- Running ----------------------------------------------------------------------------

    /**
     * Runs the call on this thread; the listener, if any, is called here too.
     */
    public void executeSync() {
        run();
        notifyListener();
    }

    public void aa() {
        executeSync();
    }

    public void sendSync() {
        executeSync();
    }

    /**
     * Runs the call on a worker thread; the listener, if any, is called on the main thread.
     */
    public void executeAsync() {
        pending.set(true);
        task = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (!pending.compareAndSet(true, false)) {
                    return;
                }
                ApiCallBase.this.run();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener();
                    }
                });
            }
        });
    }

    public void ac() {
        executeAsync();
    }

    public void sendAsync() {
        executeAsync();
    }

    /**
     * Asynchronous on the main thread, synchronous on any other thread.
     */
    public void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executeAsync();
        } else {
            executeSync();
        }
    }

    public void send() {
        execute();
    }

    /**
     * Marks the call cancelled and stops a running worker when mayInterrupt is set. Listeners
     * still hear of the outcome and check isCancelled themselves.
     */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;

        Future<?> t = task;
        if (t != null) {
            t.cancel(mayInterrupt);
        }

        if (pending.compareAndSet(true, false)) {
            successful = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListener();
                }
            });
        }
    }

    public void h(boolean mayInterrupt) {
        cancel(mayInterrupt);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean ad() {
        return isCancelled();
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }

        if (successful) {
            listener.a(this);
        } else {
            listener.a(this, errorCode, errorMessage, lastError);
        }
    }

    private void run() {
        successful = false;
        errorCode = 0;
        errorMessage = null;
        lastError = null;

        HttpURLConnection conn = null;

        try {
            if (!validate()) {
                fail(0, "Invalid params", null);
                return;
            }

            if (!prepare()) {
                fail(0, "Could not prepare the request", null);
                return;
            }

            String params = getQueryString();
            boolean post = isPostRequest();
            String url = (secure ? "https" : "http") + "://" + host + basePath + pathPrefix + getApiPath();

            if (!post && !StringUtils.isNullOrEmpty(params)) {
                url += "?" + params;
            }

            if (debug) {
                logger.debug("Request: {}", url);
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestMethod(post ? "POST" : "GET");
            setHeader(conn, "X-At", accessToken);
            setHeader(conn, "Accept-Language", locale);
            setHeader(conn, "User-Agent", userAgent);
            setHeader(conn, "X-Dg", sign());

            if (post) {
                byte[] body = (params != null ? params : "").getBytes("UTF-8");
                conn.setDoOutput(true);
                // not streamed: a streamed POST loses the body of a 401 answer
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            String body = read(ok ? conn.getInputStream() : conn.getErrorStream());

            if (debug) {
                logger.debug("Response: {}", status + " " + body);
            }

            if (ok) {
                if (parseResponse(body)) {
                    successful = true;
                } else {
                    fail(status, "Could not parse the response", null);
                }
            } else {
                ApiError error = ApiError.fromJson(body);

                if (error != null) {
                    fail(error.code, error.message != null ? error.message : conn.getResponseMessage(), error);
                } else {
                    fail(status, conn.getResponseMessage(), null);
                }
            }
        } catch (IOException ex) {
            fail(-1, ex.toString(), null);
        } catch (RuntimeException ex) {
            // a hook that throws fails the call, so that the listener still hears of it
            fail(0, ex.toString(), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(int code, String message, ApiError error) {
        successful = false;
        errorCode = code;
        errorMessage = message;
        lastError = error;
        logger.error("API call " + getClass().getSimpleName() + " failed (" + code + "): " + message);
    }

    private String sign() {
        if (StringUtils.isNullOrEmpty(deviceId)) {
            return null;
        }

        try {
            return new a_2().a(deviceId + (!StringUtils.isNullOrEmpty(manufacturer) ? "|" + manufacturer : ""));
        } catch (Exception ex) {
            return null;
        }
    }

    private static void setHeader(HttpURLConnection conn, String name, String value) {
        if (!StringUtils.isNullOrEmpty(value)) {
            conn.setRequestProperty(name, value.replace("\r", "").replace("\n", ""));
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    // --- Settings ---------------------------------------------------------------------------

    /**
     * The member's access token, sent as X-At.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void a(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setApiKey(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSessionId(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void u(String host) {
        this.host = host;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath != null ? basePath : "";
    }

    public void v(String basePath) {
        setBasePath(basePath);
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix != null ? pathPrefix : "";
    }

    public void w(String pathPrefix) {
        setPathPrefix(pathPrefix);
    }

    /**
     * https when set, plain http otherwise.
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void f(boolean secure) {
        this.secure = secure;
    }

    /**
     * Logs each request URL and response body when set.
     */
    public void d(boolean debug) {
        this.debug = debug;
    }

    public void q(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * The locale, e.g. "bg_BG", sent as Accept-Language; subclasses read it as locale or F.
     */
    public void setLocale(String locale) {
        this.locale = locale;
        this.F = locale;
    }

    public void y(String locale) {
        setLocale(locale);
    }

    /**
     * The device maker, signed with the device id into X-Dg.
     */
    public void x(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void d(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceGuid(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // --- Results ----------------------------------------------------------------------------

    public Context getContext() {
        return context;
    }

    public Context ag() {
        return context;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean B() {
        return successful;
    }

    /**
     * The server's error code when it sent an ApiError, else the HTTP status; 0 when the call
     * never went out and -1 when the connection failed.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public int E() {
        return errorCode;
    }

    public int getLastErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String D() {
        return errorMessage;
    }

    public String getLastErrorMessage() {
        return errorMessage;
    }

    public String getResponseMessage() {
        return errorMessage;
    }

    /**
     * The server's error of the last failed run, or null.
     */
    public ApiError getErrors() {
        return lastError;
    }

    public ApiError v() {
        return lastError;
    }

    public ApiError getLastErrorDetails() {
        return lastError;
    }

    public ApiError getResponseErrors() {
        return lastError;
    }
}
