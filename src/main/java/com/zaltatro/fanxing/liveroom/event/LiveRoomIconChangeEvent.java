/*
 * An event about the live room icon: CHANGE asks for the image at imageUrl to replace the icon,
 * and RECOVER asks for the original icon back. The constructor takes the URL first and the status
 * second, and stores both unchecked.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 直播间图标变换的事件
 */
public class LiveRoomIconChangeEvent implements BaseEvent {
    public enum IconEventStatus {
        CHANGE, //将某张图片替换直播间的icon
        RECOVER //使之回复原本的icon
    }

    public IconEventStatus eventStaus;

    public String imageUrl;

    public LiveRoomIconChangeEvent(String imageUrl, IconEventStatus evnetStatus) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.imageUrl = imageUrl;
        this.eventStaus = evnetStatus;
    }
}
