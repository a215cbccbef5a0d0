package com.zaltatro.common.service.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the ringtone player tells a screen about the ringtone it plays: buffering, ready, done, or
 * an error (the media player's what and extra codes). Screens extend {@link Stub}.
 */
public interface RingtonePlayStateListener extends IInterface {

    void onBufferingUpdate(int percent) throws RemoteException;

    void onPrepared() throws RemoteException;

    void onCompletion() throws RemoteException;

    void onError(int what, int extra) throws RemoteException;

    /** The base that screens extend; the player runs in the app's process. */
    abstract class Stub extends Binder implements RingtonePlayStateListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
