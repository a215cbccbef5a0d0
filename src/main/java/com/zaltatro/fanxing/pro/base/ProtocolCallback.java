package com.zaltatro.fanxing.pro.base;

/**
 * What a live-show protocol hands its result to: the data, or a failure (with or without its
 * kind). A caller implements the forms its protocol calls.
 */
public interface ProtocolCallback<T> {

    default void onSuccess(T result) {
    }

    default void onResult(T result) {
    }

    default void onFail(int code, String msg) {
    }

    default void onFailure(int code, String msg) {
    }

    default void onError(int code, String msg) {
    }

    default void onFail(int code, String msg, ProtocolError error) {
    }

    default void onFailure(int code, String msg, ProtocolError error) {
    }

    default void onError(int code, String msg, ProtocolError error) {
    }
}
