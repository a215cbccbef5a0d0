package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ActivityResult;
import com.zaltatro.common.config.ConfigKey;

/** The carrier's current activity and its banner (setting {@code listen.unicom.url.activity}). */
public class ActivityProtocol extends UnicomProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.unicom.url.activity");

    public ActivityResult fetchActivity() {
        return ActivityResult.fromJson(request(URL));
    }
}
