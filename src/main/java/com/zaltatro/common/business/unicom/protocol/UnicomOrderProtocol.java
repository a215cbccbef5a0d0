package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomOrderResult;

/**
 * Stand-in for the carrier's billing service, which is not rebuilt: ordering or cancelling the
 * monthly package is never done; the answer is the carrier's error "1601" with its message, which
 * the callers show through their own error path.
 */
public class UnicomOrderProtocol {

    public static final String CODE_REFUSED = "1601";

    public static final String MESSAGE_REFUSED = "运营商的订购服务不可用";

    public UnicomOrderResult order(String verifyCode, String phone, int orderType, boolean open) {
        return ProxyResult.refused(new UnicomOrderResult(), CODE_REFUSED, MESSAGE_REFUSED);
    }
}
