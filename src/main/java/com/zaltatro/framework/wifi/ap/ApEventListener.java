package com.zaltatro.framework.wifi.ap;

import com.zaltatro.framework.wifi.transfer.ArpEntry;

/**
 * Hears what happens to the Wi-Fi transfer's link with the other phone: a peer logged in, was
 * refused, went away, or the link closed. Each listener overrides the events it needs.
 */
public abstract class ApEventListener {

    public void onConnected(ArpEntry who) {
    }

    public void onRejected(ArpEntry who) {
    }

    public void onDisconnected(ArpEntry who) {
    }

    public void onEndPointUpdated(ArpEntry who) {
    }

    public void onClosed(String who) {
    }
}
