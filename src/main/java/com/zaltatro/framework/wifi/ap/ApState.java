/*
 * States shared by the hotspot and client, set through setState.
 */
package com.zaltatro.framework.wifi.ap;

public enum ApState {
    IDLE,
    CONNECTING,
    CONNECTED,
    CLOSED;
}
