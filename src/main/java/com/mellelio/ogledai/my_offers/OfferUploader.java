/*
 * Uploads a list of property offers on a background thread, then sends each offer's gallery files
 * to the server as multipart POSTs, with retries and cooperative cancellation. A caller sets
 * offers, database, session and optionally the listener and WiFi flag, then calls start, which
 * resets the shared state and launches an UploadThread that reads and writes this object's package
 * fields. Per-file work flows from uploadOffer, which walks an offer's managed photos and retries
 * each one, into uploadMedia, which streams the file and parses the JSON reply into a
 * SubmitStatus. Progress, errors and completion reach the listener, and cancel sets a volatile
 * flag that the upload loops poll.
 */
package com.mellelio.ogledai.my_offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.encoding.ByteEncoder;
import com.valrario.lightcast.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfferUploader {
    /**
     * Number of attempts uploadOffer makes per file; a cancel or a finished status ends the
     * attempts early.
     */
    public static final int MAX_RETRIES = 3;
    /**
     * Upper bound, in mebibytes, of one read buffer when streaming a file: 20 * 1024 * 1024 =
     * 20971520 bytes.
     */
    public static final int MAX_CHUNK_MB = 20;
    /**
     * Connect and read timeouts in milliseconds, applied to every media request (60 seconds each).
     */
    private static final int CONNECT_TIMEOUT = 60000;
    private static final int READ_TIMEOUT = 60000;
    /**
     * Signed device value shared by all instances; it is built once from the device id and account
     * name on the first upload that has a non-empty device id, then reused.
     */
    private static String deviceId = null;

    protected Logger logger;

    Context context;
    UserDbHelper database;
    LocalUserSession session;

    OfferSubmitListener listener;

    List<Property> offers;

    /**
     * Outcome flags shared with UploadThread: start sets allSucceeded to true and any failed offer
     * clears it, while lastSucceeded and lastError describe the offer being sent.
     */
    boolean allSucceeded = false;
    boolean lastSucceeded = false;
    String lastError = null;
    /**
     * Zero-based positions of the offer and the media item in progress, read through the getters;
     * the thread resets both to zero when it ends.
     */
    int currentIndex;
    int mediaIndex;

    /**
     * Written on the caller thread by start and cancel and read on the upload thread, hence
     * volatile.
     */
    volatile boolean running;
    volatile boolean cancelled;
    /**
     * When true, the upload thread first drops a connected WiFi network whose SSID starts with
     * THETA, before sending anything.
     */
    boolean disconnectWifi;

    private Thread uploadThread;

    public OfferUploader(Context context) {
        this.context = context;

        logger = LoggerFactory.getLogger(this.getClass());
    }

    // returns null when the upload was cancelled while sending the file
    private SubmitStatus uploadMedia(ManagedGalleryItem o, HashMap<String, String> extraHeaders) {
        // Sends one file as a single-part multipart/form-data POST and turns the reply into a
        // SubmitStatus: progress holds the HTTP code, detail the HTTP message, finished the
        // server's success flag and label the error text. Exceptions are caught and reported as an
        // unfinished status carrying the exception message.
        HttpURLConnection c = null;
        DataOutputStream dos;

        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;

        byte[] buffer;

        FileInputStream fis;

        String filePath = o.originalFilename;
        File f = new File(filePath);

        SubmitStatus res = new SubmitStatus(this);

        int responseCode = 0;
        String responseMessage = null;
        boolean b = false;
        String err = null;
        String responseString = null;

        // The access token header is added only for an authenticated session; with no session the
        // request goes without it.
        String accessToken = null;
        if (session != null &&
                session.isAuthenticated()) {
            accessToken = session.getAccessToken();
        }

        try {
            final int maxBufferSize = MAX_CHUNK_MB * 1024 * 1024;

            final String host = AppConstants.getApiHost();
            final String accountName = AppUtils.getAccountName(context);
            final String deviceId = AppUtils.getDeviceId(context);
            // The local deviceId shadows the static field, so the cache is read and written
            // through the class name.
            String d = OfferUploader.deviceId;

            // Signing happens only while the cache is empty and a device id exists; if the id is
            // empty, d stays null and the X-Dg header is skipped.
            if (d == null && !StringUtils.isNullOrEmpty(deviceId)) {
                OfferUploader.deviceId = AppUtils.signRequest(deviceId, accountName);
                logger.debug("Created X-Device");
                d = OfferUploader.deviceId;
            }

            // The file is opened before the connection, so a missing file fails in the outer catch
            // without any network request.
            fis = new FileInputStream(f);

            try {
                c = (HttpURLConnection) new URL(AppConstants.getWebBaseUrl() + "/prop/submit_prop_media").openConnection();

                c.setDoInput(true);
                c.setDoOutput(true);
                c.setUseCaches(false);
                c.setConnectTimeout(CONNECT_TIMEOUT);
                c.setReadTimeout(READ_TIMEOUT);

                c.setRequestMethod("POST");
                c.setRequestProperty("Connection", "Keep-Alive");
                c.setRequestProperty("enctype", "multipart/form-data");
                c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                c.setRequestProperty("uploaded_file", filePath);

                c.setRequestProperty("Accept-Encoding", "");

                // Header values pass through stripNewlines, which removes CR and LF so each value
                // stays on one header line.
                final String dg = stripNewlines(d);
                final String u2 = AppUtils.getUserAgent(context);

                final String charset = "UTF-8";

                c.setRequestProperty("Charset", charset.toLowerCase(Locale.US));

                if (!StringUtils.isNullOrEmpty(host)) {
                    c.setRequestProperty("Host", stripNewlines(host));
                }

                if (!StringUtils.isNullOrEmpty(u2)) {
                    c.setRequestProperty("User-Agent", stripNewlines(u2));
                }

                if (!StringUtils.isNullOrEmpty(d)) {
                    c.setRequestProperty("X-Dg", dg);
                }

                if (!StringUtils.isNullOrEmpty(accessToken)) {
                    c.setRequestProperty("X-At", stripNewlines(accessToken));
                }

                c.setRequestProperty("Accept-Language", stripNewlines("bg-BG"));

                // extra headers, if any
                if (extraHeaders != null) {
                    // Caller headers are set last, so a key matching one set above replaces its
                    // value.
                    for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                        c.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // Getting the output stream starts the request, so every header must be set before
                // this point.
                dos = new DataOutputStream(c.getOutputStream());

                try {
                    // Body layout: boundary line, Content-Disposition with the file path as
                    // filename, blank line, raw file bytes, CRLF, then the closing boundary with
                    // two trailing hyphens.
                    dos.writeBytes(twoHyphens + boundary + lineEnd);

                    dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename="
                            + "\"" + filePath + "\"" + lineEnd);
                    dos.writeBytes(lineEnd);

                    // create a buffer of maximum size
                    bytesAvailable = fis.available();
                    // The buffer is sized from fis.available() capped at the chunk limit; a 5 MB
                    // file gets 5242880 bytes and one read sends it all, after which available is
                    // 0, a zero-length read returns 0 and the loop stops. An empty file gets a
                    // zero-length buffer and no body bytes.
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];

                    // read file and write it into form...
                    bytesRead = fis.read(buffer, 0, bufferSize);

                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bytesRead);
                        bytesAvailable = fis.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fis.read(buffer, 0, bufferSize);

                        // Cancel is checked after each read, so a chunk already read when cancel
                        // arrives is not written.
                        if (cancelled) {
                            break;
                        }
                    }

                    // Returning null skips the closing boundary; the finally blocks still close
                    // both streams and disconnect the connection.
                    if (cancelled) {
                        return null;
                    }

                    dos.writeBytes(lineEnd);
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                } finally {
                    try {
                        // Close errors are only printed, so they don't replace an exception
                        // already thrown by the writes.
                        dos.flush();
                        dos.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } finally {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            responseCode = c.getResponseCode();
            responseMessage = c.getResponseMessage();

            logger.info("HTTP Response is : "
                    + responseMessage + ": " + responseCode);

            // Only a 200 reply has its body read; any other code leaves responseString null, which
            // yields an unfinished status whose error text is null unless an exception set one.
            if (responseCode == 200) {
                BufferedInputStream inputStream = new BufferedInputStream(c.getInputStream());

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8192);
                    StringBuilder sb = new StringBuilder();
                    String line;

                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    responseString = sb.toString();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        logger.error("Could not close response unhandled exception: " + ex);
                        ex.printStackTrace();
                        AppUtils.assertCondition(false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.assertCondition(false);
            // The exception message becomes the error text and the status stays unfinished.
            err = ex.getLocalizedMessage();
            b = false;
        } finally {
            if (c != null) {
                // Disconnect runs on every path, including the cancel return above.
                c.disconnect();
            }
        }

        if (responseString != null) {
            logger.info("Media upload response (" + o.originalFilename + "): " + responseString);

            // For a non-empty reply, success true stores galler_item_id as the item's serverId;
            // otherwise error.message, when present, becomes the error text.
            if (!StringUtils.isNullOrEmpty(responseString)) {
                try {
                    JSONObject o_r = new JSONObject(responseString);

                    b = o_r.optBoolean("success");

                    if (!b) {
                        JSONObject err_o = o_r.optJSONObject("error");

                        if (err_o != null) {
                            err = err_o.optString("message");
                        }
                    } else {
                        o.serverId = o_r.optLong("galler_item_id");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    // Text that doesn't parse as a JSON object counts as a failure, keeping the
                    // parse message as the error.
                    err = "Could not decode server response: " +
                            ex.getLocalizedMessage();

                    b = false;
                }
            } else {
                err = "Empty server response";
                b = false;
            }

            if (b) {
                logger.info("File successfully submitted to server");
            }
        } else {
            b = false;
        }

        if (!b) {
            logger.error("Could not finish sending image to server (" + o.originalFilename + "): " + err);
        }

        // uploadOffer decides success from finished and takes the error from label.
        res.progress = responseCode;
        res.detail = responseMessage;
        res.finished = b;
        res.label = err;

        return res;
    }

    /**
     * Removes every CR and LF, so "a\r\nb" becomes "ab"; null or empty input gives an empty
     * string.
     */
    private String stripNewlines(String p) {
        if (p == null || p.length() < 1) {
            return "";
        }

        return p.replace("\n", "").replace("\r", "");
    }

    /**
     * Uploads, in list order, each media item of the offer not yet marked uploaded, stopping at
     * the first failure or cancel; returns true when all are done, including for an empty list.
     * Each sent item is marked and saved, so a later call skips it and resumes where this one
     * stopped. On failure lastError gets the cancel text or the media error.
     */
    boolean uploadOffer(Property offer) {

        List<ManagedGalleryItem> actions = offer.managedPhotos;

        // A server id above zero is required because it goes out as X-Item-Prop-Id with every
        // file.
        AppUtils.assertCondition(offer.serverId > 0);

        String err = null;
        SubmitStatus pubResponse = null;
        boolean finished = true;
        // progressIdx is 1-based and also counts skipped items: with three items and the first
        // already uploaded, the second is reported as 2 of 3 and mediaIndex becomes 1.
        int progressIdx = 1;
        int progressCount = actions.size();

        for (ManagedGalleryItem o : actions) {
            if (o.uploaded) {
                // skip this one
                progressIdx++;
                continue;
            }

            // upload this file
            mediaIndex = progressIdx - 1;

            if (listener != null) {
                listener.onMediaProgress(this, offer, o, progressIdx, progressCount);
            }

            // A missing filename or a file absent from disk stops the whole offer, not just this
            // item, before any request is made.
            if (StringUtils.isNullOrEmpty(o.originalFilename)) {
                AppUtils.assertCondition(false);
                err = "Invalid image detected - missing filename: " + progressIdx;
                finished = false;
                break;
            }

            File f = new File(o.originalFilename);
            if (!f.exists()) {
                AppUtils.assertCondition(false);
                err = "Invalid image detected - not found on filesystem: " + o.originalFilename;
                finished = false;
                break;
            }

            logger.info("Uploading media: " + o.title + ", id: " + o.localId);

            // extra headers
            final HashMap<String, String> extraHeaders = new HashMap<>();

            extraHeaders.put("X-Item-Prop-Id", String.valueOf(offer.serverId));
            extraHeaders.put("X-Item-Media-Type", String.valueOf(o.mediaType.getCode()));
            extraHeaders.put("X-Item-Elem-Order", String.valueOf(o.elemOrder));

            // The title's bytes in the platform default charset are encoded with ByteEncoder; if
            // that yields an empty string the header is left out.
            if (!StringUtils.isNullOrEmpty(o.title)) {
                final String encodedTitle = ByteEncoder.encode(o.title.getBytes());

                if(!StringUtils.isNullOrEmpty(encodedTitle)){
                    extraHeaders.put("X-Item-Title", encodedTitle);
                }
            }

            // An attempt ends the loop when it finished or when cancel is set; otherwise the next
            // attempt resends the whole file from the start.
            for (int submitIdx = 0; submitIdx < MAX_RETRIES; submitIdx++) {
                logger.info("Sending file - retry " + (submitIdx + 1) + " of " + MAX_RETRIES);
                pubResponse = uploadMedia(o, extraHeaders);

                if (cancelled ||
                        (pubResponse != null &&
                                pubResponse.finished)) {
                    break;
                }
            }

            // uploadMedia returns null only on cancel, and the cancel check below then replaces
            // the "Unknown Error" text with the cancel message.
            if (pubResponse != null) {
                finished = pubResponse.finished;
                err = pubResponse.label;
            } else {
                finished = false;
                err = "Unknown Error";
            }

            if (cancelled) {
                finished = false;

                break;
            }

            if (!finished) {
                break;
            }

            // Marking and saving right after each success keeps partial progress through a later
            // failure or cancel.
            o.uploaded = true;
            o.uploadedOn = new Date();

            // save data
            ManagedGalleryItem.save(database.getDatabase(), o);

            progressIdx++;

            logger.info("Media " + o.serverId + " uploaded!");
        }

        if (!finished) {
            // lastError is written only on failure; a successful run leaves it as it was.
            lastError = cancelled ? "Operation Cancelled" : "Media uploading error: " + err;
        }

        return finished;
    }

    /**
     * Android reports SSIDs wrapped in double quotes, hence the leading quote in the prefix test.
     * After disconnecting, the calling thread blocks for 3 seconds; an interrupt ends the wait
     * early and is only printed.
     */
    final void disconnectThetaWifi() {
        String ssid = currentSsid();

        if (StringUtils.isNullOrEmpty(ssid) || !ssid.startsWith("\"THETA")) {
            return;
        }

        logger.info("Trying to disconnect WiFi");

        WifiManager wifi;
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.disconnect();

        try {
            Thread.sleep(3000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        logger.info("Wifi disconnected");
    }

    /**
     * Returns the SSID of the connected WiFi network from WifiManager, or null when WiFi is not
     * connected or has no name.
     */
    private String currentSsid() {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni.isConnected()) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            if (wifiInfo != null) {
                String name = wifiInfo.getSSID();

                if (!StringUtils.isNullOrEmpty(name)) {
                    return name;
                }
            }
        }

        return null;
    }

    // -------------------------------------------------------------------------
    // PUBLIC INTERFACE
    // -------------------------------------------------------------------------

    public void cancel() {
        // Repeated calls do nothing. The flag is polled by uploadMedia after each chunk, by
        // uploadOffer after each attempt and by the upload thread after each offer, and the
        // interrupt ends the sleep in disconnectThetaWifi; the flag stays set until the thread
        // resets it on exit.
        if (cancelled) {
            return;
        }

        cancelled = true;
        logger.info("Cancelling sender...");

        try {
            if (uploadThread != null) {
                uploadThread.interrupt();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.assertCondition(false);
        }
    }

    public void setDatabase(UserDbHelper database) {
        this.database = database;
    }

    public void setSession(LocalUserSession session) {
        this.session = session;
    }

    public void setListener(OfferSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * The upload thread iterates this list itself, not a copy.
     */
    public void setOffers(List<Property> offers) {
        this.offers = offers;
    }

    public void setDisconnectWifi(boolean disconnectWifi) {
        this.disconnectWifi = disconnectWifi;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Requires a non-empty offer list, and the thread also uses database and session; a call while
     * running returns without effect. State is reset and onSubmitStarted fires on the caller
     * thread before the upload thread starts, so later listener callbacks come from the upload
     * thread.
     */
    public void start() throws Exception {
        if (offers == null || offers.size() < 1) {
            throw new Exception("Offers not set");
        }

        if (running) {
            // already running
            return;
        }

        logger.info("Offer uploader started");

        allSucceeded = true;
        cancelled = false;
        running = true;
        currentIndex = 0;
        mediaIndex = 0;

        if (listener != null) {
            listener.onSubmitStarted(this);
        }

        uploadThread = new UploadThread(this);
        uploadThread.start();
    }
}
