package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of the net player: it stopped (with its error code), or the song playing changed.
 */
public interface KtvPlayerStopListener extends IInterface {
    void onStop(int errorCode) throws RemoteException;

    void onPlayChanged() throws RemoteException;

    abstract class Stub extends Binder implements KtvPlayerStopListener {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** A page that only follows stops leaves the change of song alone. */
        @Override
        public void onPlayChanged() throws RemoteException {
        }
    }
}
