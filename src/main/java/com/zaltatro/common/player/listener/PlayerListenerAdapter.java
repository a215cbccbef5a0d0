package com.zaltatro.common.player.listener;

import android.os.RemoteException;

/** A {@link PlayerListener} that ignores every event; screens override the ones they need. */
public class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onPrepared() throws RemoteException {
    }

    @Override
    public void onCompletion() throws RemoteException {
    }

    @Override
    public void onError(int what, int extra) throws RemoteException {
    }
}
