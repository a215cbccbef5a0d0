/*
 * Event type carrying a method string, with CMD_UPLOAD, CMD_SAVE and CMD_DELETE declared as its
 * values, plus an optional untyped param.
 */
package com.zaltatro.fanxing.information.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class PhotoGalleyEvent implements  BaseEvent{
	
	public static final String CMD_UPLOAD = "upload";
	public static final String CMD_SAVE = "save";
	public static final String CMD_DELETE = "delete";
	
	public String method = null;
	/**
	 * Receivers must cast this to whatever the sender stored; it stays null when the one-argument
	 * constructor is used.
	 */
	public Object param = null;
	
	public PhotoGalleyEvent(String method){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		this.method = method;
	}
	
	/**
	 * Unlike the one-argument constructor, this one skips the SupportConfig.hackEnabled print.
	 */
	public PhotoGalleyEvent(String method, Object param){
		this.method = method;
		this.param = param;
	}

}
