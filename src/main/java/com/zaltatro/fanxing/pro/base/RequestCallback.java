package com.zaltatro.fanxing.pro.base;

/** The answer of a request: its data, or the server's status and message with the error's kind. */
public interface RequestCallback<T> {

    void onSuccess(T t);

    void onError(int status, String msg, ProtocolError error);
}
