package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback: another player asks this one to stop (the service tells the client).
 */
public interface AskStopCallback extends IInterface {
    void onAskStop() throws RemoteException;

    abstract class Stub extends Binder implements AskStopCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
