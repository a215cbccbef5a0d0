package com.zaltatro.framework.transfer;

import android.graphics.Bitmap;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;

/**
 * What the command handlers tell the transfer server (a peer connected, songs announced,
 * progress, cancels, keep-alives), and the listeners the screens give the server.
 */
public interface TransferListenerHost {

    /** The screen that shows the QR code: the code is ready (null when it failed), a peer connected. */
    interface ConnectListener {
        void onQrCodeReady(Bitmap bitmap);

        void onConnected(String hostname);
    }

    /** The session screen: songs announced by the peer, progress and state of each song. */
    interface TransferListener {
        void onMusicListReceived(ArrayList<PcMusic> musics);

        void onProgress(PcMusic music);

        void onStateChanged(PcMusic music);

        void onTransferFinished();

        void onDisconnected();
    }

    void onPcConnected(String ip, int port, String model);

    boolean sendMessage(String msg);

    void sendNext();

    void resetKeepAlive();

    void onMusicAdded(ArrayList<PcMusic> musiclist);

    void onMusicFinished(PcMusic music);

    void onMusicStateChanged(PcMusic music);

    void onKeepAlive();

    void onDisconnect();

    void onSongCancelled(int songid);

    void putReceiveSocket(int songid, SocketChannel sc);

    void removeReceiveSocket(int songid);

    void setSending(boolean sending);

    PcMusic findReceived(int songid);

    PcMusic findQueued(int songid);
}
