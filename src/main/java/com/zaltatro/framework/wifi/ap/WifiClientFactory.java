package com.zaltatro.framework.wifi.ap;

import android.content.Context;

/** Hands out the one Wi-Fi transfer client that the send screens share. */
public final class WifiClientFactory {

    private static WifiClient client;

    private WifiClientFactory() {
    }

    public static synchronized WifiClient createClient(Context context) {
        if (client == null) {
            client = new WifiClient(context);
        }
        return client;
    }
}
