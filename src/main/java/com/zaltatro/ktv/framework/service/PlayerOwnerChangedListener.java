package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback that a client registers to hear which player owns the output
 * ({@link IKtvService#getCurrentPlayerOwner()}); no client overrides a call of it.
 */
public interface PlayerOwnerChangedListener extends IInterface {
    abstract class Stub extends Binder implements PlayerOwnerChangedListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
