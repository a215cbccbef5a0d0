/*
 * An event asking for the user card of userId to be shown; the id is final, so a listener cannot
 * change it on a posted event.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 显示用户卡片
 */
public class ShowUserCardEvent implements BaseEvent {

    public final long userId;

    public ShowUserCardEvent(long userId) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.userId = userId;
    }
}
