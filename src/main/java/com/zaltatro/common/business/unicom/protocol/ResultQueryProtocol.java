package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.util.SimCardUtil;

/** Whether an order of the phone went through: its package asked at the status address. */
public class ResultQueryProtocol extends UnicomProtocol {

    public ProxyResult queryResult(String simNumber, String phone) {
        return queryUnicom(null, phone != null && phone.length() > 0 ? phone : simNumber, SimCardUtil.getSimId(), true);
    }
}
