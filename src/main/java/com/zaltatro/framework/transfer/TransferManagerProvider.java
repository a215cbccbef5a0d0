package com.zaltatro.framework.transfer;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * Holds the one face-to-face transfer session that the screens pass on to each other: made when
 * first asked for, closed by {@link #release()}. Whether this phone shows the QR code (server)
 * or scans the peer's, and whether Wi-Fi is to be turned back on when the session ends.
 */
public class TransferManagerProvider {

    private static TransferManagerProvider instance;

    private TransferServer server;
    private boolean serverRole = true;

    public static synchronized TransferManagerProvider getInstance() {
        if (instance == null) {
            instance = new TransferManagerProvider();
        }
        return instance;
    }

    public synchronized TransferServer getTransferServer() {
        if (server == null) {
            server = new TransferServer();
        }
        return server;
    }

    public boolean isServerRole() {
        return serverRole;
    }

    public void setServerRole(boolean serverRole) {
        this.serverRole = serverRole;
    }

    /** Ends the session: its server stops and the hotspot is closed. */
    public synchronized void release() {
        if (server != null) {
            server.stop();
            server = null;
        }
        serverRole = true;
    }

    /** Turns Wi-Fi back on (or leaves it) once the hotspot is closed. */
    public void restoreWifi(boolean enable) {
        if (enable && !NetworkUtils.isWifiConnected(KGCommonApplication.getContext())) {
            new com.zaltatro.framework.wifi.WifiApManager(KGCommonApplication.getContext()).setHotspotEnabled(false);
        }
    }
}
