/*
 * Callback contract: a typed success result, or error code, description and ErrorType.
 */
package com.zaltatro.fanxing.pro.net;

public interface ResponseListener<T> {
	void onSuccess(T response);
	void onError(int errorCode, String errorDec, ErrorType type);
}
