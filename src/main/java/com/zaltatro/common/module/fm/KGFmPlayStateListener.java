package com.zaltatro.common.module.fm;

import android.os.RemoteException;

/**
 * Hears the FM player's state: buffering starts and ends, the station plays, pauses, its stream
 * ends, or the stream fails with an error code. Screens register a {@link Stub} with the player.
 */
public interface KGFmPlayStateListener {

    void onBufferingStart() throws RemoteException;

    void onBufferingEnd() throws RemoteException;

    void onPlay() throws RemoteException;

    void onPause() throws RemoteException;

    void onCompletion() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    /** The base that screens extend with the callbacks they handle; the others do nothing. */
    abstract class Stub implements KGFmPlayStateListener {
        public void onBufferingStart() throws RemoteException {
        }

        public void onBufferingEnd() throws RemoteException {
        }

        public void onPlay() throws RemoteException {
        }

        public void onPause() throws RemoteException {
        }

        public void onCompletion() throws RemoteException {
        }

        public void onError(int errorCode) throws RemoteException {
        }
    }
}
