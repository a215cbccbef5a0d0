package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomOrderResult;

/**
 * Stand-in for the carrier's billing service (see {@link UnicomOrderProtocol}): the free trial of
 * the package is never started or cancelled.
 */
public class UnicomTryProtocol {

    public UnicomOrderResult requestTrial(String verifyCode, String phone, String productId, boolean open) {
        return ProxyResult.refused(new UnicomOrderResult(), UnicomOrderProtocol.CODE_REFUSED, UnicomOrderProtocol.MESSAGE_REFUSED);
    }
}
