package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback: how far merging the segments of a part recording is (percent).
 */
public interface KtvMergeSegmentUpdateListener extends IInterface {
    void onMergeSegmentUpdate(int progress) throws RemoteException;

    abstract class Stub extends Binder implements KtvMergeSegmentUpdateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
