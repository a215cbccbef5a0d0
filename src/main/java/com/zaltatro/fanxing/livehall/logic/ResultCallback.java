package com.zaltatro.fanxing.livehall.logic;

/**
 * What the hall's data loaders hand a result to: the data, or a failure number and message. The
 * loaders report a failure under three names; {@code onError} and {@code onFailure} reach
 * {@code onFail} unless a callback takes them itself.
 */
public interface ResultCallback<T> {

    default void onSuccess(T result) {
    }

    default void onFail(int code, String msg) {
    }

    default void onFailure(int code, String msg) {
        onFail(code, msg);
    }

    default void onError(int code, String msg) {
        onFail(code, msg);
    }
}
