package com.zaltatro.framework.wifi.ap;

/** Hears that the client starts logging in to the hotspot it joined. */
public interface ConnectListener {

    void onConnectStart();
}
