package com.zaltatro.common.msgcenter.entity;

import android.os.RemoteException;

/** Hears the new messages of a category (see MsgCenterHelper#registerCallback). */
public interface MsgCallback {

    /**
     * New messages have arrived.
     *
     * @return how the messages were taken: 3 shown on the open screen, 1 only kept
     */
    int onReceive(MsgEntity[] entitys, boolean enableShockNotification, int accountID) throws RemoteException;
}
