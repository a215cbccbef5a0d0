package com.zaltatro.common.filemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

/**
 * What a module hears about the downloads of its holder: the progress while bytes arrive, and each
 * change of state (the int is the error code of a failed download, 0 otherwise). Modules extend
 * {@link Stub}; the file service calls them on its download thread.
 */
public interface IFileDownloadCallback extends IInterface {

    void onProgressChanged(long jobId, KGDownloadingInfo info) throws RemoteException;

    void onStateChanged(long jobId, KGDownloadingInfo info, int errorCode) throws RemoteException;

    /** The base that modules extend; the file service runs in the app's process. */
    abstract class Stub extends Binder implements IFileDownloadCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
