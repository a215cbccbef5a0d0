package com.zaltatro.common.network;

/**
 * How the last request of a thread went: where it went, when, how long each step took, what came
 * back. Times are milliseconds; the durations are counted from {@link #getRequestTime()}.
 */
public class RequestTiming {

    String url;
    String host;
    String serverIp;
    int statusCode;
    int errorCode;
    String errorMessage;
    long requestTime;
    long endTime;
    long dnsTime;
    long connectTime;
    long responseTime;
    long traffic;

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    /** The address the host name resolved to; null when it did not resolve. */
    public String getServerIp() {
        return serverIp;
    }

    /** The HTTP status, 0 when no answer came. */
    public int getStatusCode() {
        return statusCode;
    }

    /** 0 when the request succeeded, else one of the NetworkClient.EXCEPTION_* codes. */
    public int getErrorCode() {
        return errorCode;
    }

    /** What went wrong; null when the request succeeded. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** When the request started (wall clock). */
    public long getRequestTime() {
        return requestTime;
    }

    /** When the request ended (wall clock). */
    public long getEndTime() {
        return endTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    /** Until the status line arrived. */
    public long getResponseTime() {
        return responseTime;
    }

    /** The whole request, body included. */
    public long getCostTime() {
        return endTime - requestTime;
    }

    /** Body bytes received. */
    public long getTraffic() {
        return traffic;
    }
}
