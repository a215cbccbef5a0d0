/*
 * Holds the outcome of a prize claim: a status flag, a prize count and a prize name, all public
 * fields read through getters.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class DailyAwardsModel implements PtcBaseEntity {

    public int status;// 0表示未领取成功，1表示领取成功
    /**
     * No range is enforced on the count.
     */
    public int prizeNums;
    public String prizeName;// 奖励名称

    public String getPrizeName() {
        return prizeName;
    }

    public int getPrizeNums() {
        return prizeNums;
    }

    public int getStatus() {
        return status;
    }

}
