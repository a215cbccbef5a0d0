package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** The answer to a query of a phone's package. */
public class UnicomQueryResult extends ProxyResult {

    public static UnicomQueryResult fromJson(JSONObject json) {
        UnicomQueryResult result = new UnicomQueryResult();
        result.read(json);
        return result;
    }

    /** The phone has ordered the package (subscribed or in the trial). */
    public boolean isOrdered() {
        return isSubscribed();
    }
}
