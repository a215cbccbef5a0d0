package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomQueryResult;

/**
 * Stand-in for the carrier's billing service (see {@link UnicomOrderProtocol}): the package is
 * never activated for a phone.
 */
public class ActiveProtocol {

    public UnicomQueryResult activate(String phone, String simId, String verifyCode) {
        return ProxyResult.refused(new UnicomQueryResult(), UnicomOrderProtocol.CODE_REFUSED, UnicomOrderProtocol.MESSAGE_REFUSED);
    }
}
