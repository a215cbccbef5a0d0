package com.zaltatro.common.network;

/**
 * Told by {@link NetworkStateMonitor} when the device's connection changes. Only
 * {@link #onNetworkChanged} must be answered; a listener that does not care about losing or
 * getting back the connection as such leaves the other two alone.
 */
public interface NetworkStateListener {

    /** The connection is gone (told before {@link #onNetworkChanged}). */
    default void onNetworkLost(NetworkStateMonitor monitor) {
    }

    /** A connection is back after there was none (told before {@link #onNetworkChanged}). */
    default void onNetworkRestored(NetworkStateMonitor monitor) {
    }

    /** The connection changed: lost, back, or another kind (WiFi, 2G, 3G, 4G). */
    void onNetworkChanged(NetworkStateMonitor monitor);
}
