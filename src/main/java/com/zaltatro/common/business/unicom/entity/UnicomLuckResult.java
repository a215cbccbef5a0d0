package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** The answer to a luck draw: whether it won, the prize's text and the activity it belongs to. */
public class UnicomLuckResult extends ProxyResult {

    private boolean win;
    private String prize;
    private String activityKey;

    public static UnicomLuckResult fromJson(JSONObject json) {
        UnicomLuckResult result = new UnicomLuckResult();
        result.read(json);
        return result;
    }

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        win = json.optInt("win") == 1;
        prize = json.optString("prize", null);
        activityKey = json.optString("activitykey", null);
    }

    /** The server took the draw. */
    public boolean isSuccess() {
        return "000000".equals(code);
    }

    public boolean isWin() {
        return isSuccess() && win;
    }

    public String getPrize() {
        return prize;
    }

    public String getActivityKey() {
        return activityKey;
    }
}
