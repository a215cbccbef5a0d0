package com.zaltatro.common.module.dlna;

/** The Wi-Fi speaker's setup service: the network it is to join. */
public interface IConfigDevice {

    boolean setWifi(String ssid, String password);
}
