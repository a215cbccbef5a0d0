package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.util.SimCardUtil;

/** The package of the SIM's number, asked at the carrier server's status address. */
public class SimQueryProtocol extends UnicomProtocol {

    public ProxyResult querySubStatus(String simNumber, boolean detail) {
        return queryUnicom(null, simNumber, SimCardUtil.getSimId(), detail);
    }
}
