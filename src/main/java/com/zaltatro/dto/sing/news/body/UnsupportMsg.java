/*
 * Fallback message body that keeps only a type code, an alert text and the inherited player, with
 * plain accessors and no formatting of its own.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class UnsupportMsg extends BaseBody {
	public int msgtype;
	public String alert;

	public UnsupportMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	/**
	 * Reads and writes the playerBase field inherited from BaseBody, not a field of this class.
	 */
	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	
	
}
