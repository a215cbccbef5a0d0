package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomQueryResult;
import com.zaltatro.common.business.unicom.util.SimCardUtil;

/** Queries of the package at the carrier server's status address, for the saved or a given phone. */
public class UnicomQueryProtocol extends UnicomProtocol {

    /** The saved phone's package status. */
    public ProxyResult queryStatus() {
        UnicomPrefs prefs = UnicomPrefs.getInstance();
        return queryUnicom(prefs.getToken(), prefs.getPhone(), SimCardUtil.getSimId(), false);
    }

    /** The saved phone's package with the server's service details. */
    public ProxyResult queryDetail() {
        UnicomPrefs prefs = UnicomPrefs.getInstance();
        return queryUnicom(prefs.getToken(), prefs.getPhone(), SimCardUtil.getSimId(), true);
    }

    public UnicomQueryResult query(String phone) {
        return UnicomQueryResult.fromJson(request(UnicomStatusProtocol.URL, "phone", phone,
                "token", UnicomPrefs.getInstance().getToken(), "simid", SimCardUtil.getSimId()));
    }
}
