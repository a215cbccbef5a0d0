package com.zaltatro.common.business.auth.protocol;

import android.content.Context;

import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomActiveCodeResult;

/**
 * Stand-in for the carrier's phone sign-in service, which is not rebuilt: no verification code is
 * ever sent; the answer is the error "1601" with its message.
 */
public class ActiveCodeProtocol {

    public static final String MESSAGE_REFUSED = "运营商的验证服务不可用";

    public UnicomActiveCodeResult requestCode(Context context, String phone) {
        return ProxyResult.refused(new UnicomActiveCodeResult(), "1601", MESSAGE_REFUSED);
    }
}
