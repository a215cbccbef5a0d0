package com.zaltatro.common.statistics.cscc.entity;

import android.os.RemoteException;

/**
 * Hears how a {@link CsccEntity} record went: {@link #onResult(String)} gets the server's answer,
 * or null when the record could not be sent.
 */
public interface ICsccCallback {

    void onResult(String strJsonReturn) throws RemoteException;

    /** The base callers extend for a callback of their own. */
    abstract class Stub implements ICsccCallback {
    }
}
