package com.zaltatro.common.business.auth.protocol;

import android.content.Context;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomActiveCodeResult;

/**
 * Stand-in for the carrier's phone sign-in service (see {@link ActiveCodeProtocol}): no
 * verification code is ever accepted.
 */
public class CodeAuthProtocol {

    public UnicomActiveCodeResult verify(Context context, String phone, String simId, String code) {
        return ProxyResult.refused(new UnicomActiveCodeResult(), "1601", ActiveCodeProtocol.MESSAGE_REFUSED);
    }
}
