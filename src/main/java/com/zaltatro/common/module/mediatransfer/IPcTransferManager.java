package com.zaltatro.common.module.mediatransfer;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;

/**
 * The PC song transfer as the host's background service holds it (see
 * {@code BackgroundServiceUtil}): start over Wi-Fi to the PC's address or over USB, its state,
 * the songs received, the progress notification, and the end of the session.
 */
public interface IPcTransferManager {

    void transferViaUsb();

    void transferViaWireless(String pcIpAddr, int pcPort);

    String getPCName();

    boolean isTransfering();

    void disConnect(boolean fromUser);

    void release();

    int getState();

    String getTransferType();

    void showProgressNotification(int percentage, boolean clearable);

    PcMusic[] getTransferSongList();

    int getSuccessCount();

    int getReceiverCount();
}
