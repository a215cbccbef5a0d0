package com.zaltatro.ktv.android.protocol.base;

/**
 * What a karaoke request hands its caller: the parsed result, or the failure.
 */
public interface KtvResultCallback<T> {

	void onSuccess(T result);

	void onFail(int errorCode, String msg, ErrorType errorType);
}
