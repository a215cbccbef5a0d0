package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** A mobile room singer's star count and the time of the latest star event. */
public class StarLightInfo implements PtcBaseEntity {

    public long starsCount;
    public long lastestEvent;
}
