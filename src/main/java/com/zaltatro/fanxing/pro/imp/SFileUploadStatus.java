/*
 * Holds the status, position and message of a file upload reply, readable as public fields or
 * through getters.
 */
package com.zaltatro.fanxing.pro.imp;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SFileUploadStatus implements PtcBaseEntity{

	public int status;
	public long position;
	public String msg;
	
	public SFileUploadStatus() {
		System.out.println(Hack.class);
	}

	public int getStatus() {
		return status;
	}
	public long getPosition() {
		return position;
	}
	public String getMsg() {
		return msg;
	}
	
}
