package com.zaltatro.common.player.listener;

import android.os.RemoteException;

/** What a live player tells its screen: the stream is ready, it ended, or it failed (player's codes). */
public interface PlayerListener {

    void onPrepared() throws RemoteException;

    void onCompletion() throws RemoteException;

    void onError(int what, int extra) throws RemoteException;
}
