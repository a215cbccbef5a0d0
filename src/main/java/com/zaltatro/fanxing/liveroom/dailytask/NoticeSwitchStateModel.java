/*
 * Holds a single int status code, read through getStatus.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class NoticeSwitchStateModel implements PtcBaseEntity {

    /**
     * Zero is the int default and is neither documented value.
     */
    public int status;// 1表示领取关闭，2表示领取开启

    public int getStatus() {
        return status;
    }

}
