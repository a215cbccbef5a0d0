package com.zaltatro.fanxing.information.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.SupportConfig.DebugConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * Event with no payload; receivers learn only that mount information changed.
 */
public class MountInfoChangeEvent implements BaseEvent{
	
	public MountInfoChangeEvent(){
        if (DebugConfig.enabled) {
            System.out.println(Hack.class);
        }
    }
}
