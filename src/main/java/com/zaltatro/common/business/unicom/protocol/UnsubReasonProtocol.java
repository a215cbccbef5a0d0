package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.config.ConfigKey;

/** Sends why the user leaves the package (setting {@code listen.unicom.url.unsubreason}). */
public class UnsubReasonProtocol extends UnicomProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.unicom.url.unsubreason");

    public void submitReason(String phone, String reasonId, String text) {
        request(URL, "phone", phone, "reason", reasonId, "text", text);
    }
}
