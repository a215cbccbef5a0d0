package com.zaltatro.common.business.verify.protocol;

import android.content.Context;

import com.zaltatro.common.business.verify.entity.BindResult;

/**
 * Stand-in for the carrier account service's phone binding (a sign-in service, not rebuilt): the
 * phone is never bound, so no account is signed in (null answer).
 */
public class BindPhoneProtocol {

    public BindResult request(Context context, String phone, String channelId, String code) {
        return null;
    }
}
