package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback: the engine's record player has paused (the service tells the client, so a
 * screen that did not ask for the pause can follow it).
 */
public interface KtvPauseListener extends IInterface {
    void onPause() throws RemoteException;

    abstract class Stub extends Binder implements KtvPauseListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
