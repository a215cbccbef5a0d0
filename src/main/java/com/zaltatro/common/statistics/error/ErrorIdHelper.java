package com.zaltatro.common.statistics.error;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * The error id that a failed request reports for its exception: 1000000 plus the HTTP status for
 * an answer other than 2xx (1000404, 1000503, ...), else a number for the kind of failure.
 */
public class ErrorIdHelper {

    public static final int OTHER = 1000000;

    public static final int UNKNOWN_HOST = 1000001;

    public static final int CONNECT = 1000002;

    public static final int TIMEOUT = 1000003;

    public static final int SSL = 1000004;

    public static final int BAD_DATA = 1000007;

    public static final int IO = 1000011;

    public static int getErrorId(Throwable e) {
        if (e instanceof HttpResponseException) {
            return OTHER + ((HttpResponseException) e).getStatusCode();
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT;
        }
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL;
        }
        if (e instanceof JSONException) {
            return BAD_DATA;
        }
        if (e instanceof IOException) {
            return IO;
        }
        return OTHER;
    }
}
