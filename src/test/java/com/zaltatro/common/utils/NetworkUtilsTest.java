package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void connect(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkTypeIsReadFromTheConnectivityService() {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", NetworkUtils.getNetworkType(context));
        assertEquals(NetworkUtils.TYPE_4G, NetworkUtils.getNetworkTypeCode(context));
        assertTrue(NetworkUtils.isMobileNetwork(context));

        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isWifi(context));
        assertFalse(NetworkUtils.shouldShowFlowTips(context));
    }

    @Test
    public void wifiOnlySettingBlocksMobileDataAndTheTipSaysSo() {
        NetworkUtils.setWifiOnly(context, true);
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertFalse(NetworkUtils.isNetworkRestricted(context));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(NetworkUtils.isNetworkRestricted(context));
        NetworkUtils.showOfflineTip(context);
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(com.zaltatro.android.R.string.net_not_allowed_tip),
                ShadowToast.getTextOfLatestToast());
    }
}
