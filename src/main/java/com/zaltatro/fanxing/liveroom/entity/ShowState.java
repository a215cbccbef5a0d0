/*
 * Wraps one boolean show flag behind a getter and setter; it starts false and changes only through
 * setShow.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ShowState {
	private boolean show ;

	public ShowState() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public boolean getShow(){
		return show;
	}
	
	public void setShow(boolean show){
		this.show=show;
	}

}
