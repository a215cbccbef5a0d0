/*
 * Notified at the start of each tryConnect call, before any peer lookup.
 */
package com.zaltatro.framework.wifi.ap;

public interface StartListener {
    public void onConnectStart();
}
