/*
 * Failure categories: protocol reply codes, server or transport failures, client-side conditions.
 */
package com.zaltatro.fanxing.pro.net;

public enum ErrorType {
	protocol, server, client
}
