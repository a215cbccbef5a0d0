/*
 * Categories of request failure passed to ResponseHandler and ResultCallback.
 */
package com.zaltatro.ktv.android.protocol.base;

public enum ErrorType {
	protocol, server, client, offline
}
