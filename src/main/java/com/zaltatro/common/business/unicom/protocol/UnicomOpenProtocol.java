package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomOrderResult;

/**
 * Stand-in for the carrier's billing service (see {@link UnicomOrderProtocol}): opening the
 * package through either of the carrier's order pages is never done.
 */
public class UnicomOpenProtocol {

    public UnicomOrderResult orderForOpenIdOne() {
        return ProxyResult.refused(new UnicomOrderResult(), UnicomOrderProtocol.CODE_REFUSED, UnicomOrderProtocol.MESSAGE_REFUSED);
    }

    public UnicomOrderResult orderForOpenIdTwo() {
        return orderForOpenIdOne();
    }
}
