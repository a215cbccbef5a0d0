/*
 * Holds a single LotteryInfo, null until set. The field has package access, so code in this
 * package can read or replace it without the accessors.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.LotteryInfo;

public class SInviteSongResult {
    LotteryInfo lotteryInfo;

    public SInviteSongResult() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }

}
