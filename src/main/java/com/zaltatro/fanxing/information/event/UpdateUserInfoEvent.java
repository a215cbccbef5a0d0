/*
 * Event type naming which user field changed through method, with UPDATE_USER_LOGO, UPDATE_SEX,
 * UPDATE_FOLLOW_FANS and UPDATE_NAME as the declared values, and an optional untyped param.
 */
package com.zaltatro.fanxing.information.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class UpdateUserInfoEvent implements BaseEvent{
	
	public static final String UPDATE_USER_LOGO = "UPDATE_USER_LOGO";
	public static final String UPDATE_SEX = "UPDATE_SEX";
	public static final String UPDATE_FOLLOW_FANS = "UPDATE_FOLLOW_FANS";
	public static final String UPDATE_NAME = "UPDATE_NAME";
	
	public String method = null;
	/**
	 * Untyped, so receivers cast it according to method; null when built with the one-argument
	 * constructor.
	 */
	public Object param = null;
	
	public UpdateUserInfoEvent(String method){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		this.method = method;
	}
	
	/**
	 * This constructor skips the SupportConfig.hackEnabled print that the one-argument constructor
	 * does.
	 */
	public UpdateUserInfoEvent(String method, Object param){
		this.method = method;
		this.param = param;
	}
}
