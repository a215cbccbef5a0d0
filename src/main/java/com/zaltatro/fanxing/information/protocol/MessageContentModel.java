/*
 * Carries one message entry with an int type, a long time and the msg text; SMessageListModel
 * holds a list of these, and the getters return the public fields.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MessageContentModel implements PtcBaseEntity {
	public int type;
	public long time;
	public String msg;
	
	public MessageContentModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getType() {
		return type;
	}
	public long getTime() {
		return time;
	}
	public String getMsg() {
		return msg;
	}

}
