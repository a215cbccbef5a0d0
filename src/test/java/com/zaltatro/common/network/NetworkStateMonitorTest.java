package com.zaltatro.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void connectAndBroadcast(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void listenersHearLossReturnAndChangeButNotRepeats() {
        final List<String> heard = new ArrayList<String>();
        NetworkStateListener listener = new NetworkStateListener() {
            public void onNetworkLost(NetworkStateMonitor monitor) {
                heard.add("lost");
            }

            public void onNetworkRestored(NetworkStateMonitor monitor) {
                heard.add("restored");
            }

            public void onNetworkChanged(NetworkStateMonitor monitor) {
                heard.add("changed:" + monitor.getNetworkType());
            }
        };
        connectAndBroadcast(network(ConnectivityManager.TYPE_WIFI, 0));
        NetworkStateMonitor.getInstance().addListener(listener);
        try {
            connectAndBroadcast(network(ConnectivityManager.TYPE_WIFI, 0));
            connectAndBroadcast(null);
            connectAndBroadcast(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
            connectAndBroadcast(network(ConnectivityManager.TYPE_WIFI, 0));
        } finally {
            NetworkStateMonitor.getInstance().removeListener(listener);
        }
        connectAndBroadcast(null);
        assertEquals("[lost, changed:nonet, restored, changed:4G, changed:wifi]", heard.toString());
    }
}
