package com.zaltatro.common.network;

/**
 * How the last request of a thread went: where it went, when, how long each step took, what came
 * back. Times are milliseconds; the durations are counted from {@link #getRequestTime()}.
 */
public class RequestTiming {

    /** The request has not ended yet. */
    public static final int STATE_RUNNING = 0;

    /** The request ended with a usable answer. */
    public static final int STATE_SUCCESS = 1;

    /** The request ended without a usable answer (see {@link #getErrorCode()}). */
    public static final int STATE_FAILED = 2;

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
    long readTime;
    String netType;
    int state = STATE_RUNNING;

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

    /** Reading the body. */
    public long getReadTime() {
        return readTime;
    }

    /** The device's network when the request started ("wifi", "4G", ..., "nonet"). */
    public String getNetType() {
        return netType;
    }

    /** One of the STATE_* values. */
    public int getState() {
        return state;
    }

    // Setters: callers copy a timing into a result of their own.

    public void setUrl(String url) {
        this.url = url;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /** Sets the end time so that {@link #getCostTime()} gives this duration. */
    public void setCostTime(long costTime) {
        this.endTime = requestTime + costTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
