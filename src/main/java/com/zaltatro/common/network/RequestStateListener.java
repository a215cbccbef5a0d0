package com.zaltatro.common.network;

/**
 * Told by the network client how one request goes: sent, status received, body read, done.
 */
public interface RequestStateListener {

    void onRequest();

    void onResponse(int responseCode);

    void onReadStart();

    void onReadEnd();

    /** The request is over, whether it succeeded or not. */
    void onStop();
}
