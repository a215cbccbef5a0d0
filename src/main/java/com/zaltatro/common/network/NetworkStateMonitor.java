package com.zaltatro.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the system's connectivity broadcasts while it has listeners and tells them when the
 * connection changes: {@link NetworkStateListener#onNetworkLost} when it is gone,
 * {@link NetworkStateListener#onNetworkRestored} when it is back, and
 * {@link NetworkStateListener#onNetworkChanged} on every change of the kind of connection
 * ({@link NetworkUtils#getNetworkType(Context)}). A broadcast that changes nothing is not passed on.
 */
public class NetworkStateMonitor {

    private static final String TAG = "NetworkStateMonitor";

    private static NetworkStateMonitor instance;

    private final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();

    private BroadcastReceiver receiver;

    /** The kind of connection last seen; null while nobody listens. */
    private String networkType;

    public static synchronized NetworkStateMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStateMonitor();
        }
        return instance;
    }

    /** Adds a listener; the first one starts the listening to the broadcasts. */
    public synchronized void addListener(NetworkStateListener listener) {
        if (listener == null || !listeners.addIfAbsent(listener) || receiver != null) {
            return;
        }
        networkType = currentType();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(currentType());
            }
        };
        BroadcastHelper.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Removes a listener; without listeners the broadcasts are no longer listened to. */
    public synchronized void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            BroadcastHelper.unregisterReceiver(receiver);
            receiver = null;
            networkType = null;
        }
    }

    /**
     * Tells one listener the connection as it is now: {@link NetworkStateListener#onNetworkLost}
     * without a connection, then {@link NetworkStateListener#onNetworkChanged}.
     */
    public void notifyListener(NetworkStateListener listener) {
        if (listener == null) {
            return;
        }
        if (!isConnected()) {
            listener.onNetworkLost(this);
        }
        listener.onNetworkChanged(this);
    }

    /** Whether the device has a connection now. */
    public boolean isConnected() {
        return !NetworkUtils.NAME_NONE.equals(currentType());
    }

    /** The kind of connection now: "wifi", "2G", "3G", "4G", or "nonet". */
    public String getNetworkType() {
        return currentType();
    }

    /** Passes a connectivity broadcast on to the listeners when the kind of connection changed. */
    void update(String type) {
        String before;
        synchronized (this) {
            before = networkType;
            if (receiver == null || type.equals(before)) {
                return;
            }
            networkType = type;
        }
        LogUtil.d(TAG, "network " + before + " -> " + type);
        boolean lost = NetworkUtils.NAME_NONE.equals(type);
        boolean restored = NetworkUtils.NAME_NONE.equals(before);
        for (NetworkStateListener listener : listeners) {
            if (lost) {
                listener.onNetworkLost(this);
            } else if (restored) {
                listener.onNetworkRestored(this);
            }
            listener.onNetworkChanged(this);
        }
    }

    private static String currentType() {
        return NetworkUtils.getNetworkType(KGCommonApplication.getContext());
    }
}
