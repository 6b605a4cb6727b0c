/*
 * Holds the Wi-Fi state and WifiManager calls that a Theta scan shares between the caller's
 * thread, the scan thread and the scan-result receiver. Callers set it up with setLogger,
 * setListener and the other setters, then call connectTo, startForcedScan or startScanThread,
 * which spawns a ThetaScanTask with a snapshot of the settings. The receiver stores each result
 * list through the synchronized setScanResults, and the task copies it through
 * buildThetaConfigurations; the running and cancel flags sit behind synchronized methods. The
 * logger must be set before any scan, since log is used without a null check.
 */
package com.mellelio.ogledai.theta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import com.valrario.lightcast.utils.StringUtils;

public class ThetaWifiScanner {
    /**
     * Pause in ms between polls of the cached scan results.
     */
    private static final int DEFAULT_SCAN_INTERVAL_MS = 700;
    /**
     * Only SSIDs starting with this prefix, case-sensitively, count as Theta networks;
     * isConnectedTo also uses it when no target is given.
     */
    private static final String SSID_PREFIX = "THETA";

    /**
     * Default number of polls for both the scan loop and the connection wait.
     */
    private static final int DEFAULT_CONNECT_ATTEMPTS = 20;
    /**
     * Default for connectRetryDelay, which serves as milliseconds between connection polls and as
     * seconds for the post-connect wait in ThetaScanTask.
     */
    private static final int DEFAULT_RETRY_COUNT = 10;

    private int connectAttempts = DEFAULT_CONNECT_ATTEMPTS;
    private int connectRetryDelay = DEFAULT_RETRY_COUNT;
    private boolean running;
    private Thread scanThread;
    Context context;
    WifiManager wifiManager;
    Logger log;
    private boolean autoConnect;
    private String targetSsid;
    ScanListener listener;
    int scanIntervalMs = DEFAULT_SCAN_INTERVAL_MS;
    boolean reconnectOnFailure = false;
    private boolean cancelRequested;
    private List<ScanResult> scanResults;
    /**
     * Feeds scanResults; ThetaScanTask registers it only while it polls.
     */
    BroadcastReceiver scanReceiver = new ScanResultReceiver(this);
    /**
     * Read by ThetaScanTask to force a scan even when already on the target. It is set by
     * connectTo and startForcedScan and is not reset after a scan.
     */
    boolean forceReconnect;
    /**
     * Filled by updateConnectionInfo at the start of each run and used to reconnect after a failed
     * auto-connect; null and 0 when Wi-Fi was not connected.
     */
    String connectedSsid;
    int connectedNetworkId;

    public ThetaWifiScanner(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * When addNetwork is true, saves ai as a fresh configuration. It then makes that network the
     * only enabled one, reconnects, and polls isConnectedTo up to connectAttempts times with
     * connectRetryDelay ms sleeps. Returns the network id used, and throws when the add, enable or
     * connection fails or a cancel is requested.
     */
    final int connectToNetwork(WifiConfiguration ai, boolean addNetwork, int connectAttempts, int
            connectRetryDelay) throws Exception {
        final String targetSsidTmp = ai.SSID;
        log.info("Trying to connect to theta network");
        log.info("Additional connect data: SSID: " + ai.SSID + ", BSSID: " + ai.BSSID + ": " + ai.toString());

        int netId = ai.networkId;

        // A non-negative id means ai is already saved, so it is removed and addNetwork below makes
        // a new entry.
        if (netId > -1 && addNetwork) {
            try {
                wifiManager.removeNetwork(netId);
            } catch (Exception ex) {
                log.error("Could not remove network: " + ex.getLocalizedMessage());
            }
        }

        if (addNetwork) {
            // replace any configuration already saved for this SSID
            final WifiConfiguration existingConf = findConfiguredNetwork(targetSsidTmp.replace
                    ("\"", ""));
            if (existingConf != null) {
                try {
                    wifiManager.removeNetwork(existingConf.networkId);
                } catch (Exception ex) {
                    log.error("Could not remove network: " + ex.getLocalizedMessage());
                }
            }

            log.info("Network does not exist - adding it");
            netId = wifiManager.addNetwork(ai);

            // addNetwork returns -1 when the platform rejects the configuration.
            if (netId == -1) {
                throw new Exception("Could not add/update network to the device");
            }
        }

        wifiManager.disconnect();

        // Passing true asks the platform to disable every other network while joining this one.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        if (!enabled) {
            throw new Exception("Could not enable network");
        }

        wifiManager.reconnect();

        boolean isConnected = false;
        int connectTries = 0;

        // The assignment in the condition refreshes isConnected on each pass. The check inside the
        // loop re-reads it after the last sleep, so a join during that sleep still counts. With 20
        // attempts and 10 ms the wait is about 200 ms.
        while ((connectTries < connectAttempts && !(isConnected = isConnectedTo
                (targetSsidTmp)))) {
            // cancel(true) interrupts the sleep, which is only logged; this flag then ends the
            // loop with isConnected false, so the method throws.
            if (isCancelRequested()) {
                isConnected = false;
                break;
            }

            try {
                Thread.sleep(connectRetryDelay);
            } catch (InterruptedException e) {
                log.debug("SettingTopActivity", "InterruptedException : Network connection wait err",
                        e
                );
            }

            connectTries++;
            log.info("Waiting for network connection to \"" +
                            targetSsidTmp + "\"" +
                            " (" + connectTries + ")..."
            );

            if (connectTries >= connectAttempts) {
                isConnected = isConnectedTo(targetSsidTmp);
                break;
            }
        }

        if (!isConnected) {
            throw new Exception("Could not connect to network");
        }

        // all ok
        return netId;
    }

    /**
     * The SSID needs at least six characters; "THETAAB123456" gives "123456".
     */
    private String lastSixChars(String ssid) {
        return ssid.substring(ssid.length() - 6, ssid.length());
    }

    /**
     * Disconnects, re-enables netId with the others disabled when both ssid and id are valid, then
     * always calls reconnect. A null ssid from updateConnectionInfo skips the enable step.
     */
    void reconnectLastNetwork(String ssid, int netId) {
        boolean reconnected = false;

        if (wifiManager != null) {
            log.info("Reconnecting last network: " + ssid);

            wifiManager.disconnect();
            if (!StringUtils.isNullOrEmpty(ssid) && netId > -1) {
                reconnected = wifiManager.enableNetwork(netId, true);
            }
            wifiManager.reconnect();

            if (reconnected) {
                log.info("Last network reconnected");
            }
        }
    }

    /**
     * Wraps s in double quotes unless it already starts and ends with one, so THETA1 becomes
     * "THETA1". A lone quote character is wrapped too, since last is 0. A null or empty s gives
     * "".
     */
    private static String quoteSsid(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        final int last = s.length() - 1;
        if (last <= 0 || !(s.charAt(0) == '"' && s.charAt(last) == '"')) {
            s = "\"" + s + "\"";
        }

        return s;
    }

    /**
     * Returns the first saved configuration whose SSID, with quotes removed, equals ssid exactly,
     * or null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < list.size(); i++) {
            WifiConfiguration cfg = list.get(i);

            String cmpSsid = cfg.SSID.replace("\"", "");

            if (!StringUtils.isNullOrEmpty(cmpSsid) && cmpSsid.equals(ssid)) {
                return cfg;
            }
        }

        return null;
    }

    /**
     * With both names present, it matches when the current SSID, re-quoted, equals targetSsid, so
     * targetSsid must be quoted: "\"THETAAB123456\"" matches a current THETAAB123456. With no
     * target, any current SSID starting with THETA counts.
     */
    private boolean isConnectedTo(String targetSsid) {
        boolean isConnected = false;
        String ssid = getCurrentSsid();

        if (!StringUtils.isNullOrEmpty(targetSsid) && !StringUtils.isNullOrEmpty(ssid)) {
            isConnected = "\"".concat(ssid).concat("\"").equals(targetSsid);
        } else if (ssid != null) {
            isConnected = ssid.startsWith(SSID_PREFIX);
        }

        log.info("Is connected? " +
                        (isConnected ? "YES" : "NO") +
                        " (net1: " + ssid + ", net2: " + targetSsid + ")"
        );

        return isConnected;
    }

    private void enableAllNetworks() {
        log.info("Enabling all networks");

        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration i : wifiManager.getConfiguredNetworks()) {
                wifiManager.enableNetwork(i.networkId, false);
            }
        }
    }

    /**
     * Disables every saved network, as listed by getConfiguredNetworks.
     */
    final void disableAllNetworks() {
        log.info("Disabling all networks");

        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration i : wifiManager.getConfiguredNetworks()) {
                wifiManager.disableNetwork(i.networkId);
            }
        }
    }

    /**
     * Resets, then refreshes, connectedSsid and connectedNetworkId from the live Wi-Fi connection,
     * so no value from a previous run survives; the SSID is kept as WifiInfo reports it.
     */
    final void updateConnectionInfo() {
        connectedSsid = null;
        connectedNetworkId = 0;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && !StringUtils.isNullOrEmpty(info.getSSID())) {
                connectedSsid = info.getSSID();
                connectedNetworkId = info.getNetworkId();
            }
        }
    }

    /**
     * Same lookup as updateConnectionInfo, without storing anything; returns the SSID as WifiInfo
     * reports it, or null when Wi-Fi is not connected.
     */
    final String getConnectedSsid() {
        String result = null;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && !StringUtils.isNullOrEmpty(info.getSSID())) {
                result = info.getSSID();
            }
        }

        return result;
    }

    /**
     * Copies under the same lock as setScanResults, so the scan thread works on its own list
     * whatever the receiver stores next; returns null until the first broadcast.
     */
    private synchronized List<ScanResult> copyScanResults() {
        List<ScanResult> list = null;

        if (scanResults != null) {
            list = new ArrayList<ScanResult>();
            list.addAll(scanResults);
        }

        return list;
    }

    /**
     * Returns the saved configurations whose unquoted SSID starts with THETA, as they are. The
     * list is empty, not null, when nothing matches or getConfiguredNetworks returns null.
     */
    final List<WifiConfiguration> getConfiguredThetaNetworks() {
        List<WifiConfiguration> scannedNetworks = new ArrayList<WifiConfiguration>();

        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            return scannedNetworks;
        }
        for (int i = 0; i < list.size(); i++) {
            WifiConfiguration cfg = list.get(i);

            String cmpSsid = cfg.SSID.replace("\"", "");
            log.info("-> configured network found: " + cmpSsid);

            if (cmpSsid == null || cmpSsid.isEmpty()) {
                continue;
            }

            if (!cmpSsid.startsWith(SSID_PREFIX)) {
                continue;
            }

            scannedNetworks.add(list.get(i));
        }

        return scannedNetworks;
    }

    /**
     * Turns each cached scan result whose unquoted SSID starts with THETA into a new WPA/WPA2 PSK
     * configuration for connectToNetwork. Returns null when no results are cached yet and an empty
     * list when none match; ThetaScanTask keeps polling in both cases.
     */
    final List<WifiConfiguration> buildThetaConfigurations() {
        List<ScanResult> list = copyScanResults();

        if (list == null || list.size() < 1) {
            return null;
        }

        final List<WifiConfiguration> scannedNetworks = new ArrayList<WifiConfiguration>();

        for (ScanResult result : list) {
            String cmpSsid = result.SSID.replace("\"", "");

            log.info("-> scanned network found: " + cmpSsid);

            if (cmpSsid == null || cmpSsid.isEmpty()) {
                continue;
            }

            if (!cmpSsid.startsWith(SSID_PREFIX)) {
                continue;
            }

            // The key is "00" plus the SSID's last six characters, so THETAAB123456 gives
            // 00123456.
            String psk = "00" + lastSixChars(cmpSsid);

            WifiConfiguration conf = new WifiConfiguration();
            // The SSID is quoted so the platform reads it as a plain name; networkId keeps its
            // default invalid id, so connectToNetwork removes nothing by id.
            conf.SSID = quoteSsid(result.SSID);
            conf.BSSID = result.BSSID;
            conf.status = WifiConfiguration.Status.DISABLED;
            conf.priority = 40;

            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // For WPA2
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

            // Quoting makes the platform treat the key as an ASCII passphrase rather than hex.
            conf.preSharedKey = "\"".concat(psk).concat("\"");

            scannedNetworks.add(conf);
        }

        return scannedNetworks;
    }

    /**
     * Returns the current SSID without quotes only when Wi-Fi is enabled, the SSID is neither
     * empty nor "0x", and the signal level on a 0-4 scale is at least 1; otherwise null.
     */
    private String getCurrentSsid() {
        String ssid = null;
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();

            if (connectionInfo.getSSID() != null && !connectionInfo.getSSID()
                    .equals("0x") && !connectionInfo.getSSID().equals("")
                    ) {
                if (WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5) >= 1) {
                    ssid = connectionInfo.getSSID().replace("\"", "");
                }
            }
        }
        return ssid;
    }

    public void setConnectAttempts(int attemptCount) {
        connectAttempts = attemptCount;
    }

    /**
     * The scan thread reads this at each callback; null skips all callbacks.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    synchronized protected void setScanResults(List<ScanResult> results) {
        scanResults = results;
    }

    public void setLogger(Logger log) {
        this.log = log;
    }

    public void setReconnectOnFailure(boolean reconnectOnFailure) {
        this.reconnectOnFailure = reconnectOnFailure;
    }

    /**
     * Used by the next startScanThread or startForcedScan; a scan already running keeps its own
     * copy.
     */
    public void setTargetNetwork(boolean networkAutoConnect, String network) {
        autoConnect = networkAutoConnect;
        targetSsid = network;
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Starts an auto-connect scan to network, and returns false when a scan is already running;
     * the target settings are overwritten either way. forceReconnect is kept only when the device
     * is not already on network, so connectTo(x, true) while on x still lets the task skip the
     * scan.
     */
    public boolean connectTo(String network, boolean forceReconnect) {
        this.autoConnect = true;
        this.targetSsid = network;

        String connSsid = getConnectedSsid();
        this.forceReconnect = forceReconnect && !(connSsid != null && connSsid.equals(network)) ?
                forceReconnect : false;

        return startScanThread();
    }

    public void setScanIntervalMs(int ms) {
        scanIntervalMs = ms;
    }

    synchronized protected void setRunning(boolean value) {
        this.running = value;
    }

    synchronized public boolean isCancelRequested() {
        return cancelRequested;
    }

    /**
     * Has effect only while running. It sets the flag the loops poll, and with force it also
     * interrupts the thread to cut a sleep short.
     */
    synchronized public void cancel(boolean force) {
        if (isRunning()) {
            cancelRequested = true;

            if (force && scanThread != null) {
                try {
                    scanThread.interrupt();
                } catch (Exception ex) {
                    // ignored
                }
            }

            log.info("Theta scan cancel requested");
        }
    }

    /**
     * Forces a scan with the target from setTargetNetwork or connectTo; the flag stays set for
     * later runs until connectTo changes it.
     */
    public boolean startForcedScan() {
        this.forceReconnect = true;
        return startScanThread();
    }

    public void setRetryDelay(int ms) {
        connectRetryDelay = ms;
    }

    /**
     * Synchronized with isRunning and cancel, so two callers cannot both start a thread. running
     * is set before the thread starts, so later calls return false until the task clears it. The
     * cancel flag is reset for the new run.
     */
    synchronized public boolean startScanThread() {
        boolean result = false;

        if (!isRunning()) {
            log.info("Theta scan started");
            running = false;
            cancelRequested = false;
            setRunning(true);
            result = true;

            this.scanThread = new Thread(
                    new ThetaScanTask(this, autoConnect, targetSsid, connectAttempts,
                            connectRetryDelay
                    )
            );
            this.scanThread.start();
        }

        return result;
    }
}
