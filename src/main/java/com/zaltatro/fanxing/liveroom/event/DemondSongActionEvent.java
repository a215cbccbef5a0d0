/*
 * An event carrying one action code that marks a state change of the song-request dialog.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 当点歌dialog在某种状态下触发这个事件
 */
public class DemondSongActionEvent implements BaseEvent {
    /**
     * The codes run from 0x1000 to 0x5000 in steps of 0x1000, so each is distinct.
     */
    public static final int ACTION_APPEAR_SEARCH = 0x1000;      //出现搜索
    public static final int ACTION_DISAPPEAR_SEARCH = 0x2000;   //消失搜索
    public static final int ACTION_DISMISS = 0x3000;    //dialog消失
    public static final int ACTION_SUB_DIALOG_SHOWED = 0x4000;  //子弹窗显示
    public static final int ACTION＿SUB_DIALOG_DISMISS = 0x5000;    //子弹窗消失

    /**
     * Meant to hold one of the codes above, but the constructor accepts any int without checking.
     */
    public int action;

    public DemondSongActionEvent(int action) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.action = action;
    }
}
