/*
 * Holds the myMsg list of MyMessage entries, matching the array sketched in the comment below; the
 * list is null until setMyMsg is called.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SMyMessage {

	// * "myMsg": [ -- 与我相关的消息 -- 即@我的消息
	// 	    * {
	// 	        * "action":"int",
	// 	        * "playerBase":"PlayerBase",
	// 	        * "displayContent":"string",
	// 	        * "content":"string",
	// 	        * "opusId":"int",
	// 	        * "time":"int",
	// 	        * "airTime":"int",
	// 	        * "commentId":"int",
	// 	        * "isFocus":"int",
	// 	        * }
	// 	    * ],	
	
	private List<MyMessage> myMsg;

	public SMyMessage() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns the stored list itself, so changes a caller makes through it show in this object.
	 */
	public List<MyMessage> getMyMsg() {
		return myMsg;
	}

	public void setMyMsg(List<MyMessage> myMsg) {
		this.myMsg = myMsg;
	}

}
