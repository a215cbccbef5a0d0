package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback: the recorded parts are merged into one file.
 */
public interface MergeCompletionListener extends IInterface {
    void onMergeCompletion() throws RemoteException;

    abstract class Stub extends Binder implements MergeCompletionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
