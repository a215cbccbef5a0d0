package com.zaltatro.fanxing.livehall.logic;

/**
 * What the hall's data loaders hand a result to: the data, or a failure number and message.
 */
public interface ResultCallback<T> {

    default void onSuccess(T result) {
    }

    default void onFail(int code, String msg) {
    }

    default void onFailure(int code, String msg) {
    }

    default void onError(int code, String msg) {
    }
}
