/*
 * Data-free event type whose constructor prints Hack.class only when SupportConfig.hackEnabled is
 * set.
 */
package com.zaltatro.fanxing.information.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class MountInfoChangeEvent implements BaseEvent{
	
	public MountInfoChangeEvent(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
