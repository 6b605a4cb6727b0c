/*
 * Runs one Theta scan-and-connect pass on a background thread, reading and updating shared state
 * in its ThetaWifiScanner owner. It first checks whether the target is already connected. If not,
 * it registers the owner's scan receiver, starts a Wi-Fi scan, polls the owner's cached results
 * for THETA networks, and optionally connects to a matching one. Each path clears the owner's
 * running flag, reports onScanFinished or onScanError to the listener, and may re-enable the
 * network that was connected before the scan.
 */
package com.mellelio.ogledai.theta;

import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.List;

class ThetaScanTask implements Runnable {
    final ThetaWifiScanner owner;
    /**
     * These settings are captured when the thread is created, so setter calls on the owner during
     * a scan do not change this run. retryDelay is the per-try sleep in milliseconds inside
     * connectToNetwork and a count of seconds for the post-connect wait below.
     */
    final boolean autoConnect;
    final String targetSsid;
    final int connectAttempts;
    final int retryDelay;

    ThetaScanTask(ThetaWifiScanner owner, boolean autoConnect, String targetSsid, int
            connectAttempts, int retryDelay) {
        this.owner = owner;
        this.autoConnect = autoConnect;
        this.targetSsid = targetSsid;
        this.connectAttempts = connectAttempts;
        this.retryDelay = retryDelay;
    }

    @Override
    public void run() {
        // These outcome flags are read by the finally block: success false means onScanError, and
        // postScanFinished true means the outer catch ran, so reporting happens after the try
        // instead.
        boolean success = true;
        boolean cancelled = false;
        String errMsg = "";
        WifiConfiguration network = null;
        List<WifiConfiguration> scannedNetworks = null;
        boolean postScanFinished = false;

        owner.log.info("Theta scan thread running");

        try {
            // Snapshots the current connection into the owner so the finally block can reconnect
            // to it on failure.
            owner.updateConnectionInfo();

            if (!StringUtils.isNullOrEmpty(owner.connectedSsid)) {
                owner.log.info("Currently connected network is: " + owner.connectedSsid);
            }

            boolean shouldScan = true;
            String connectedSsid = owner.getConnectedSsid();
            // Scanning is skipped only for an unforced auto-connect whose target already equals
            // the connected SSID. The comparison is exact, so the target must use the same quoted
            // form WifiInfo reports, e.g. "\"THETAAB123456\"".
            if (!owner.forceReconnect && autoConnect && targetSsid != null && connectedSsid != null && targetSsid.equals(connectedSsid)) {
                shouldScan = false;
            }

            if (shouldScan) {
                // The receiver is registered before startScan so no result broadcast is missed,
                // and each way out of the block below unregisters it.
                owner.context.registerReceiver(owner.scanReceiver,
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

                int tries = 0;
                boolean found = false;

                try {
                    // ask the wifi to start scanning
                    owner.log.info("Trying to connect to Theta network...");

                    // Throws only when Wi-Fi is off, is not already turning on, and enabling it
                    // fails; the enabling state is accepted and the scan proceeds.
                    if (!owner.wifiManager.isWifiEnabled() &&
                            owner.wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING &&
                            !owner.wifiManager.setWifiEnabled(true)) {
                        throw new Exception("Could not enable WiFi");
                    }

                    // disable all saved networks
                    if (autoConnect) {
                        // Keeps the device from rejoining a saved network while the Theta network
                        // is set up; connectToNetwork later enables only the chosen one.
                        owner.disableAllNetworks();
                    }

                    owner.log.info("Starting wifi scanning...");
                    boolean started = owner.wifiManager.startScan();

                    if (!started) {
                        throw new Exception("Could not start scanning");
                    }

                    // wait until we have at least one scanned network:
                    while (tries < connectAttempts) {
                        // Polls the receiver-fed results up to connectAttempts times,
                        // scanIntervalMs apart; with the defaults of 20 and 700 that is about 14
                        // seconds at most. A cancel request ends the loop with cancelled set and
                        // found still false.
                        if (owner.isCancelRequested()) {
                            cancelled = true;
                            break;
                        }

                        owner.log.info("Getting a list of scanned networks...");
                        scannedNetworks = owner.buildThetaConfigurations();
                        owner.log.info("Scanned networks: ", scannedNetworks);

                        // buildThetaConfigurations returns null before any broadcast and an empty
                        // list when no SSID starts with THETA; both cases keep polling.
                        if (scannedNetworks != null && scannedNetworks.size() > 0) {
                            found = true;
                            break;
                        }

                        // Once a cancel is requested there is no sleep, so the next pass breaks at
                        // once. An interrupt from cancel(true) during the sleep marks the run
                        // failed instead.
                        if (!owner.isCancelRequested()) {
                            try {
                                Thread.sleep(owner.scanIntervalMs);
                            } catch (InterruptedException e) {
                                owner.log.debug("SettingTopActivity", "InterruptedException : Network " +
                                        "con" +
                                        "nection wait err", e
                                );

                                success = false;
                                errMsg = e.getLocalizedMessage();
                                break;
                            }
                        }

                        tries++;
                        owner.log.info("Waiting for network (" + tries + ")...");
                    }
                } catch (Throwable t) {
                    // the receiver is still registered at this point
                    owner.context.unregisterReceiver(owner.scanReceiver);
                    // Unregisters and rethrows, so a failure to enable Wi-Fi or start the scan
                    // reaches the outer catch without leaving the receiver registered.
                    throw t;
                }

                //Unregister scanning
                owner.context.unregisterReceiver(owner.scanReceiver);

                // This return still runs the finally block. With success true it reports
                // onScanFinished with a null network; after an interrupted sleep it reports
                // onScanError.
                if (!found) {
                    return;
                }

                // notify about the found networks
                if (owner.listener != null) {
                    // The listener gets every THETA network found, before any connection attempt.
                    owner.listener.onNetworksListed(scannedNetworks);
                }

                // if we don't have auto connect enabled - just return now
                if (!autoConnect) {
                    // Without auto-connect the run ends here, and finally reports onScanFinished
                    // with the list and a null network.
                    return;
                }

                // find the target network
                for (WifiConfiguration s : scannedNetworks) {
                    boolean foundNetwork = false;
                    if (StringUtils.isNullOrEmpty(targetSsid)) {
                        foundNetwork = true;
                    } else {
                        foundNetwork = targetSsid.equalsIgnoreCase(s.SSID);
                    }

                    if (!foundNetwork) {
                        continue;
                    }

                    // connect to it
                    int newNetId = WifiConfiguration.INVALID_NETWORK_ID;

                    boolean connected = false;

                    try {
                        // connectToNetwork throws when the network cannot be added, enabled or
                        // joined within connectAttempts polls spaced retryDelay ms apart. Any such
                        // failure sets success false, so finally reports an error even if a later
                        // candidate connects.
                        newNetId = owner.connectToNetwork(s, true, connectAttempts, retryDelay);
                        connected = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        success = false;
                        connected = false;
                        errMsg = "Could not connect to network (" + s.SSID + "): " + ex
                                .getMessage();

                        owner.log.error(errMsg);
                    }

                    // notify about the status of the connection
                    if (connected) {
                        network = s;

                        owner.log.info("Connected! Cfg: " + s.SSID + ", network ID: " + newNetId);

                        // wait some time to allow IP connectivity etc
                        owner.log.info("Waiting some time go allow IP connectivity (" + retryDelay
                                + ")...");

                        // Waits retryDelay * 10 sleeps of 100 ms, i.e. retryDelay seconds; the
                        // default of 10 gives 100 sleeps, about 10 seconds, before
                        // onNetworkConnected. Interrupts are logged and do not end the wait.
                        int maxThreads = retryDelay * 10;
                        int tries2 = 0;

                        while (tries2 <= maxThreads - 1) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                owner.log.debug("SettingTopActivity",
                                        "InterruptedException : Network connection wait err",
                                        e
                                );
                            }

                            tries2++;
                        }

                        if (owner.listener != null) {
                            owner.listener.onNetworkConnected(s);
                        }

                        // Stops after the first network that connects.
                        break;
                    } else {
                        if (owner.listener != null) {
                            // A failure is reported per network with an empty message and id 0;
                            // the loop then tries the next match unless a cancel is pending.
                            owner.listener.onNetworkFailed(s, "", 0);
                        }

                        if (owner.isCancelRequested()) {
                            break;
                        }
                    }
                }
            } else {
                // Already on the target: no scan is run, and the saved THETA configurations are
                // returned as the list instead of scan results.
                owner.log.info("Already connected to: " + targetSsid);

                // try to find the configured networks to return them
                scannedNetworks = owner.getConfiguredThetaNetworks();

                WifiConfiguration existingNetwork = null;

                // The loop does not stop at a match, so the last matching saved network wins; with
                // an empty target that is the last THETA configuration.
                for (WifiConfiguration s : scannedNetworks) {
                    boolean foundNetwork = false;
                    if (StringUtils.isNullOrEmpty(targetSsid)) {
                        foundNetwork = true;
                    } else {
                        foundNetwork = targetSsid.equalsIgnoreCase(s.SSID);
                    }

                    if (!foundNetwork) {
                        continue;
                    }

                    existingNetwork = s;
                }

                // The finally block then reports onScanFinished with a null network, because
                // network is set only on the scanning path.
                if (owner.listener != null && existingNetwork != null) {
                    owner.listener.onNetworkConnected(existingNetwork);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            AppUtils.assertCondition(false);
            success = false;
            owner.log.error("Could not finish network scanning: " + ex);
            errMsg = ex.getLocalizedMessage();
            postScanFinished = true;
        } finally {
            // running is cleared before the callbacks, so a listener may start another scan from
            // inside them.
            if (!postScanFinished) {
                owner.setRunning(false);
                if (success) {
                    owner.log.info("Scan completed");
                    if (owner.listener != null) {
                        owner.listener.onScanFinished(cancelled, scannedNetworks, network);
                    }
                } else {
                    owner.log.error("Scan completed with error: ", errMsg);
                    if (owner.listener != null) {
                        owner.listener.onScanError(errMsg, 0);
                    }
                }

                // Reconnects to the network captured by updateConnectionInfo at the start of the
                // run, only for a failed auto-connect with reconnectOnFailure set. A failure to
                // reconnect is printed and swallowed.
                boolean currentReconnectOnFailure = owner.reconnectOnFailure;
                int currentNetworkId = owner.connectedNetworkId;
                String currentNetworkSsid = owner.connectedSsid;

                if (autoConnect && !success && currentReconnectOnFailure) {
                    try {
                        owner.reconnectLastNetwork(currentNetworkSsid, currentNetworkId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Error path for the outer catch: it reports onScanError and optionally reconnects, like
        // the finally block.
        if (postScanFinished) {
            owner.setRunning(false);

            // error
            owner.log.error("Scan completed with error: ", errMsg);
            if (owner.listener != null) {
                owner.listener.onScanError(errMsg, 0);
            }

            boolean currentReconnectOnFailure = owner.reconnectOnFailure;
            int currentNetworkId = owner.connectedNetworkId;
            String currentNetworkSsid = owner.connectedSsid;

            if (autoConnect && currentReconnectOnFailure && currentReconnectOnFailure) {
                try {
                    owner.reconnectLastNetwork(currentNetworkSsid, currentNetworkId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
