package com.zaltatro.common.notify;

import android.os.RemoteException;

import com.zaltatro.common.entity.KGNotificationInfo;

/** The app's notification of what a module plays or records, as the modules hand it on. */
public interface IKGNotification {
    void showNotification(KGNotificationInfo info, boolean isPlaying) throws RemoteException;
}
