package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback: merging the segments of a part recording is done.
 */
public interface KtvMergeSegmentCompletionListener extends IInterface {
    void onMergeSegmentCompletion() throws RemoteException;

    abstract class Stub extends Binder implements KtvMergeSegmentCompletionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
