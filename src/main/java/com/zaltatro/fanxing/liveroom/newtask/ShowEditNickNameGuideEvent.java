/*
 * Event carrying an int y, set once by the constructor and read through getY or the public field.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 通知显示昵称编辑引导
 */
public class ShowEditNickNameGuideEvent implements BaseEvent {
    public int y;

    public ShowEditNickNameGuideEvent(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }
}
