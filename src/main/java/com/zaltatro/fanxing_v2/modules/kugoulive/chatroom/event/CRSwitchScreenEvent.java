/*
 * An event with command code 30 that carries one flag saying whether to switch to full screen or
 * leave it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CRSwitchScreenEvent extends KugouLiveEvent {

    private boolean mIsFullScreen;

    /**
     * The flag is fixed here; there is no setter.
     */
    public CRSwitchScreenEvent(boolean isFullScreen) {
	super(30);
	// 引用 Hack 类以支持热修复
	if (SupportConfig.hackEnabled) {
	    System.out.println(Hack.class);
	}
	this.mIsFullScreen = isFullScreen;
    }

    public boolean isFullScreen() {
	return mIsFullScreen;
    }

}
