package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** Whether the user follows the room's singer (1: yes). */
public class UserStarRelInfo implements PtcBaseEntity {

    public int isFollow;
}
