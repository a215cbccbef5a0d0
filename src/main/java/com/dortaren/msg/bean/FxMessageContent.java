/*
 * Holds one message as a mutable bean implementing PtcBaseEntity: a long id, a long time, an int
 * type code, an alert string, a FxMessageExtras object and a nested KugouliveMessageExtras object.
 * Values pass through getters and setters unchanged.
 */
package com.dortaren.msg.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxMessageContent implements PtcBaseEntity {

	private long msgID;
	private long addtime;
	private int msgtype;
	private String alert;
	private FxMessageExtras extras;

	/**
	 * No method in this class assigns this field, so getKugouliveMsg returns whatever it holds,
	 * null by default.
	 */
	private KugouliveMessageExtras kugouLiveMsg;

	/**
	 * Leaves every field at its Java default, 0 for numbers and null for references.
	 */
	public FxMessageContent() {
		// References the hotfix hack class so this class is not pre-verified
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getMsgID() {
		return msgID;
	}

	public void setMsgID(long msgID) {
		this.msgID = msgID;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public FxMessageExtras getExtras() {
		return extras;
	}

	public void setExtras(FxMessageExtras extras) {
		this.extras = extras;
	}

	public KugouliveMessageExtras getKugouliveMsg() {
		return kugouLiveMsg;
	}
}
