/*
 * Callback interface for peer connects, disconnects and errors, registered through the transfer
 * connector.
 */
package com.zaltatro.framework.wifi.ap;

import com.zaltatro.framework.wifi.transfer.PeerInfo;

public interface ConnectionListener {
    public void onDisconnected(final PeerInfo who);
    public void onConnected(final PeerInfo who);
    public void onError(String who);
}
