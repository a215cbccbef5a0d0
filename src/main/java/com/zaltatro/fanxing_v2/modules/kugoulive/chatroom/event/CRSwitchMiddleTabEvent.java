/*
 * An event with command code 35 that carries the index of the middle tab to switch to.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

/**
 * 切换直播间中间部分界面
 */
public class CRSwitchMiddleTabEvent extends KugouLiveEvent {

    private int mTabIndex;

    /**
     * The index is stored unchecked, so any int, including a negative one, reaches listeners.
     */
    public CRSwitchMiddleTabEvent(int index) {
	super(35);
	// 引用 Hack 类以支持热修复
	if (SupportConfig.hackEnabled) {
	    System.out.println(Hack.class);
	}
	this.mTabIndex = index;
    }

    public int getTabIndex() {
	return mTabIndex;
    }

}
