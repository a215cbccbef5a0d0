package com.zaltatro.common.network;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * The code that statistics report ("ExpCode") for a failed request: what kind of failure the
 * exception thrown by the network client or by the parsing is. An answer with a bad HTTP status
 * reports the status itself (4xx, 5xx).
 */
public class NetworkExceptionUtil {

    public static final int CODE_NONE = 0;

    /** Anything not named below. */
    public static final int CODE_UNKNOWN = 1;

    /** The host name did not resolve. */
    public static final int CODE_UNKNOWN_HOST = 2;

    /** No connection within the connect timeout. */
    public static final int CODE_CONNECT_TIMEOUT = 3;

    /** The connection was refused or there is no route to the host. */
    public static final int CODE_CONNECT_FAILED = 4;

    /** The answer did not arrive within the read timeout. */
    public static final int CODE_READ_TIMEOUT = 5;

    /** The connection broke. */
    public static final int CODE_SOCKET = 6;

    /** TLS failed. */
    public static final int CODE_SSL = 7;

    /** Reading or writing failed otherwise. */
    public static final int CODE_IO = 8;

    /** The body is not the JSON the caller expected. */
    public static final int CODE_JSON = 9;

    /** A local file could not be opened. */
    public static final int CODE_FILE = 10;

    public static int getErrorCode(Throwable e) {
        if (e == null) {
            return CODE_NONE;
        }
        if (e instanceof HttpResponseException) {
            return ((HttpResponseException) e).getStatusCode();
        }
        if (e instanceof UnknownHostException) {
            return CODE_UNKNOWN_HOST;
        }
        if (e instanceof ConnectTimeoutException) {
            return CODE_CONNECT_TIMEOUT;
        }
        if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return CODE_CONNECT_FAILED;
        }
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return CODE_READ_TIMEOUT;
        }
        if (e instanceof SocketException) {
            return CODE_SOCKET;
        }
        if (e instanceof SSLException) {
            return CODE_SSL;
        }
        if (e instanceof FileNotFoundException) {
            return CODE_FILE;
        }
        if (e instanceof IOException) {
            return e.getCause() != null && e.getCause() != e ? mapCause(e) : CODE_IO;
        }
        if (e instanceof JSONException) {
            return CODE_JSON;
        }
        return e.getCause() != null && e.getCause() != e ? getErrorCode(e.getCause()) : CODE_UNKNOWN;
    }

    /** The same as {@link #getErrorCode(Throwable)}. */
    public static int getExceptionCode(Throwable e) {
        return getErrorCode(e);
    }

    /** The same as {@link #getErrorCode(Throwable)}. */
    public static int getCode(Throwable e) {
        return getErrorCode(e);
    }

    private static int mapCause(Throwable e) {
        int code = getErrorCode(e.getCause());
        return code == CODE_UNKNOWN ? CODE_IO : code;
    }
}
