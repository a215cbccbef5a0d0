package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/**
 * The carrier server's answer to a status query: its result code ("000000" is success), the
 * package status (see the STATUS_ values of
 * {@link com.zaltatro.common.business.unicom.UnicomManager}) and its times (ms, -1 for none).
 * A query that got no answer has no result code.
 */
public class UnicomStatusResult {

    private String resultCode;
    private int status;
    private long subscribeTime = -1;
    private long unsubscribeTime = -1;
    private long tryEndTime = -1;

    /** Reads the server's JSON: resultcode, status, subtime, unsubtime, tryendtime. */
    public static UnicomStatusResult fromJson(JSONObject json) {
        UnicomStatusResult result = new UnicomStatusResult();
        result.resultCode = json.optString("resultcode", null);
        result.status = json.optInt("status");
        result.subscribeTime = json.optLong("subtime", -1);
        result.unsubscribeTime = json.optLong("unsubtime", -1);
        result.tryEndTime = json.optLong("tryendtime", -1);
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getStatus() {
        return status;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public long getUnsubscribeTime() {
        return unsubscribeTime;
    }

    public long getTryEndTime() {
        return tryEndTime;
    }
}
