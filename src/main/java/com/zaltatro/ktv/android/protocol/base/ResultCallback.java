package com.zaltatro.ktv.android.protocol.base;

/**
 * Result of a request, delivered either as a value or as a message plus error category (with the
 * server's error code, as the protocols report it).
 */
public interface ResultCallback<T> {
	public void onSuccess(T data);
	public default void onFail(String message, ErrorType errorType) {
		onFail(0, message, errorType);
	}

	public void onFail(int errorCode, String message, ErrorType errorType);
}
