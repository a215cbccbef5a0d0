package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of the net player: buffering starts, ends and how far it is (percent).
 */
public interface KtvPlayerBufferListener extends IInterface {
    void onBufferStart() throws RemoteException;

    void onBufferEnd() throws RemoteException;

    void onBufferUpdate(int percent) throws RemoteException;

    abstract class Stub extends Binder implements KtvPlayerBufferListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
