package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomStatusResult;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.config.ConfigKey;

/**
 * Asks the carrier server (setting {@code listen.unicom.url.status}) for the package status of a
 * phone number: a GET with the phone, the account token and the SIM's serial. Runs on the calling
 * thread.
 */
public class UnicomStatusProtocol extends UnicomProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.unicom.url.status");

    /** The server's answer; without one (no network, bad answer) a result with no result code. */
    public UnicomStatusResult query(String phone, String token) {
        return UnicomStatusResult.fromJson(request(URL, "phone", phone, "token", token, "simid", SimCardUtil.getSimId()));
    }
}
