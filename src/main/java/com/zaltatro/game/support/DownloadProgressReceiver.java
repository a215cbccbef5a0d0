/*
 * Relays download progress and state callbacks from DownloadManager to a DownloadCallback on the
 * main thread. Each callback becomes a Message: code 4096 carries the state's ordinal in arg1, and
 * code 4097 carries an error code. DownloadHandler turns these back into onStateChanged or
 * onError. register and unregister add and remove this object as a DownloadManager listener.
 */
package com.zaltatro.game.support;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.download.DownloadManager;

import java.lang.ref.WeakReference;

public class DownloadProgressReceiver implements IFileDownloadCallback {

    public interface DownloadCallback {

        public void onStateChanged(final KGDownloadingInfo info, final int state);

        public void onError(final KGDownloadingInfo info, final int errorType);

    }

    /**
     * The callback is held through a WeakReference, but the receiver also keeps it in a strong
     * field, so the callback can only be collected once the receiver itself is. Messages that
     * arrive after collection, or that carry no KGDownloadingInfo, are dropped.
     */
    private static class DownloadHandler extends Handler {

        private final WeakReference<DownloadCallback> listenerRef;

        public DownloadHandler(final Looper looper,
                final DownloadCallback listener) {
            super(looper);
            listenerRef = new WeakReference<DownloadCallback>(listener);
        }

        @Override
        public void handleMessage(final Message msg) {

            final DownloadCallback listener = listenerRef.get();
            
            if (listener==null|| msg.obj == null||!(msg.obj instanceof KGDownloadingInfo))
                return;
            
            KGDownloadingInfo info = (KGDownloadingInfo) msg.obj;
            switch (msg.what) {
                case 4096: {
                    // arg1 is the ordinal of the info's state enum, so the int passed on follows
                    // the declaration order of that enum's constants.
                    final int state = msg.arg1;
                    listener.onStateChanged(info, state);
                    break;
                }
                case 4097: {
                    final int errorType = msg.arg1;
                    listener.onError(info, errorType);
                    break;
                }
                default:
                    break;
            }
        }

    }

    private DownloadHandler handler;
    private DownloadCallback listener;

    public DownloadProgressReceiver(final DownloadCallback listener) {
        this.listener = listener;
        // The main looper makes both callbacks run on the UI thread, whichever thread
        // DownloadManager calls this receiver from.
        this.handler = new DownloadHandler(Looper.getMainLooper(), this.listener);
    }

    public void register() {
        DownloadManager.getInstance().addListener(this);
    }

    public void unregister() {
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onProgressChanged(long ID, KGDownloadingInfo data) throws RemoteException {

        LogUtil.info("gamedownload",
                "onProgressChanged jobID " + ID + "size " + data.getSize());

        Message msg = handler.obtainMessage();
        msg.what = 4096;
        msg.obj = data;
        msg.arg1 = data.getState().ordinal();
        handler.sendMessage(msg);
    }

    @Override
    public void onStateChanged(long ID, KGDownloadingInfo data, int error)
            throws RemoteException {

        LogUtil.debug("gamedownload",
                "onStateChanged jobID " + ID + "size " + data.getState() + " error" + error);

        // An error of 0 is treated as a normal state change. Any other value is passed to onError
        // as a raw code, without a state.
        if (error == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 4096;
            msg.obj = data;
            msg.arg1 = data.getState().ordinal();
            handler.sendMessage(msg);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 4097;
            msg.obj = data;
            msg.arg1 = error;
            handler.sendMessage(msg);
        }

    }
}
