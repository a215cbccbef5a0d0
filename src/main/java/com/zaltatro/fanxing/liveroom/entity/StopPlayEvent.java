/*
 * Event carrying one int stop code through getStop and setStop; the no-arg constructor leaves it
 * at 0 until setStop is called.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 停播显示的事件通知
 *
 */
public class StopPlayEvent implements BaseEvent {

    private int stop;

    public StopPlayEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

}
