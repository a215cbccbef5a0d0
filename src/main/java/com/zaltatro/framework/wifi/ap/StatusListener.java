package com.zaltatro.framework.wifi.ap;

import com.zaltatro.framework.wifi.transfer.TransferProgress;

/** Hears the progress of each file that the Wi-Fi transfer sends or receives. */
public interface StatusListener {

    void onProgressChanged(TransferProgress progress);
}
