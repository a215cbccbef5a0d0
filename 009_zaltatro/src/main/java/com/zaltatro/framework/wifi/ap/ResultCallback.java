/*
 * Receives a transfer progress item from the connector's result events.
 */
package com.zaltatro.framework.wifi.ap;

import com.zaltatro.framework.wifi.transfer.TransferProgress;

public interface ResultCallback {
    public void onResult(TransferProgress item);
}
