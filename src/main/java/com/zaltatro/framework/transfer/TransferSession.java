package com.zaltatro.framework.transfer;

import android.graphics.Bitmap;

/**
 * The face-to-face session as the screens use it: the QR code that a peer scans, the listener
 * told when it is ready and when the peer connects, and the peer to talk to.
 */
public interface TransferSession {

    Bitmap createQrBitmap(int width, int height);

    void startQrCode(int width, int height);

    void setConnectListener(TransferListenerHost.ConnectListener listener);

    void setEventListener(TransferListenerHost.TransferListener listener);

    void setDestination(String destIp, int destPort, String destModel);

    void stop();
}
