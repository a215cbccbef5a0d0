package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomLuckResult;
import com.zaltatro.common.config.ConfigKey;

/** The luck draw that goes with subscribing (setting {@code listen.unicom.url.luckdraw}). */
public class UnicomLuckProtocol extends UnicomProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.unicom.url.luckdraw");

    public UnicomLuckResult requestLuckDraw(String phone) {
        return UnicomLuckResult.fromJson(request(URL, "phone", phone));
    }

    public UnicomLuckResult drawLuck(String phone) {
        return requestLuckDraw(phone);
    }
}
