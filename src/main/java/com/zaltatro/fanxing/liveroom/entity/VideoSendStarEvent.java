/*
 * Event carrying an x,y position as floats and whether the send came from continuous sending.
 * isFromContinuousSend is a Boolean object starting at false, so it can also be set to null.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 送花自动连击后刷新视频上的图标
 */
public class VideoSendStarEvent implements BaseEvent {
    public float x;
    public float y;
    public Boolean isFromContinuousSend = false;

    public VideoSendStarEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
}
