/*
 * Holds a settable IPv6 SSDP multicast address. The static block runs after the field initializer,
 * so FF02::C is the starting value.
 */
package com.zaltatro.android.dlna.ssdp;

/**
 * UPNP多点广播地址类
 *
 */
public class MulticastAddress {

    private static String address = "FF0E::C";

    static {
        setAddress("FF02::C");
    }

    public final static void setAddress(String addr) {
        address = addr;
    }

    public final static String getAddress() {
        return address;
    }

}
