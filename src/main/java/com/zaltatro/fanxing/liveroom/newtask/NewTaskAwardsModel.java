/*
 * Response entity for a claimed task award, parsed by NewTaskProtocol.fetchTaskAwards;
 * NewTaskHandler.onAwardReceived shows its picture, name and number in a short tip.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class NewTaskAwardsModel implements PtcBaseEntity {

    public String awardName;
    public String awardNum;
    public String awardPic;
    public int status;

    public String getAwardName() {
        return awardName;
    }

    public String getAwardNum() {
        return awardNum;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public int getStatus() {
        return status;
    }

}
