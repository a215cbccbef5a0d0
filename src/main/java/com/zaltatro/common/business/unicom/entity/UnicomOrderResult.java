package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** The answer to an order, trial or cancel: the product, when it was ordered and the trial's end and kind. */
public class UnicomOrderResult extends ProxyResult {

    private String productId;
    private long orderTime = -1;
    private long trialTime = -1;
    private int trialType;

    public static UnicomOrderResult fromJson(JSONObject json) {
        UnicomOrderResult result = new UnicomOrderResult();
        result.read(json);
        return result;
    }

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        productId = json.optString("productid", null);
        orderTime = json.optLong("ordertime", -1);
        trialTime = json.optLong("trialtime", -1);
        trialType = json.optInt("trialtype");
    }

    public String getProductId() {
        return productId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getTrialTime() {
        return trialTime;
    }

    public int getTrialType() {
        return trialType;
    }
}
