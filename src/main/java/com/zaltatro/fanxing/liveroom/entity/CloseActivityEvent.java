/*
 * Event object that carries one close code through its getter and setter; the no-arg constructor
 * leaves the code at 0, so the event does not ask for a close until setClose(1) is called.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 关闭活动页面
 *
 */
public class CloseActivityEvent implements BaseEvent {

    /**
     * 0不关闭，1关闭
     */
    private int close;

    public CloseActivityEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }
}
