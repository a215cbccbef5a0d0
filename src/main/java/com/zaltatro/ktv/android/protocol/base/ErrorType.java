package com.zaltatro.ktv.android.protocol.base;

/**
 * Why a karaoke request failed.
 */
public enum ErrorType {
	/** The server could not be reached or answered with an HTTP error. */
	NETWORK,
	/** The server answered with a failure status. */
	SERVER,
	/** The answer could not be read. */
	DATA,
	/** The request could not be made on this side. */
	CLIENT,
	/** The server answered with an error code in its message envelope. */
	PROTOCOL,
	/** The app is in offline mode. */
	OFFLINE,
	NO_DATA,
	UNKNOWN,
	RESTRICTED,
	USER_INVALID,
	VERIFY_ERROR,
	SESSION_ERROR,
	ACCOUNT_ERROR,
	CANCEL,
	CACHE_MISS,
	SILENT,
	NOT_REPORTED
}
