package com.zaltatro.common.business.verify.protocol;

import android.content.Context;

import com.zaltatro.common.business.unicom.entity.SendCodeResult;

/**
 * Stand-in for the carrier account service's SMS code request (a sign-in service, not rebuilt):
 * it sends no code and answers so ("999999").
 */
public class SendCodeProtocol {

    public SendCodeResult request(Context context, String phone) {
        return new SendCodeResult("999999");
    }
}
