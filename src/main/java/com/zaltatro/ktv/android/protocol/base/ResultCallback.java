package com.zaltatro.ktv.android.protocol.base;

/**
 * Result of a request, delivered either as a value or as a message plus error category.
 */
public interface ResultCallback<T> {
	public void onSuccess(T data);
	public void onFail(String message, ErrorType errorType);
}
