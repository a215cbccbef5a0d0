package com.zaltatro.android.skin.background;

import com.zaltatro.common.network.NetworkClient;

/**
 * The thread of one skin picture download; cancelling it interrupts the transfer.
 */
public class DownloadThread extends Thread {

    public DownloadThread(Runnable runnable, NetworkClient client) {
        super(runnable, "skin-download");
    }

    public void cancel() {
        interrupt();
    }
}
