/*
 * Message body for a notice that someone praised a work the user forwarded. It adds work details
 * (two ids, name, singer, hash) to the player held in the base class. toString turns those details
 * into one line of text. Fields are filled through setters or, for msgtype and alert, directly,
 * and nothing supplies defaults.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 
 * 赞了我转发的作品
 *
 */
public class PraiseForwardMsg extends BaseBody {
	public int msgtype;
	public String alert;
	private String opusSinger;
	/**
	 * opusId and forwardOpusId are stored independently, and no code here links one to the other.
	 */
	private long opusId;
	private long forwardOpusId;
	private String opusName;// 作品名
	private String opusHash;// 目的hash

	public PraiseForwardMsg() {
		// keeps the Hack class referenced for hot patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	/**
	 * playerBase is not declared in this class; it comes from BaseBody, so these accessors share
	 * that field with any code that uses the base class.
	 */
	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
	public String getOpusSinger() {
		return opusSinger;
	}
	public void setOpusSinger(String opusSinger) {
		this.opusSinger = opusSinger;
	}
	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	public long getForwardOpusId() {
		return forwardOpusId;
	}
	public void setForwardOpusId(long forwardOpusId) {
		this.forwardOpusId = forwardOpusId;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getOpusHash() {
		return opusHash;
	}
	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	@Override
	public String toString() {
		// Throws NullPointerException if no player has been set. A null opusName prints as "null",
		// so nickname "A" with opus "B" gives A赞了我转发的作品《B》.
		return getPlayerBase().getNickname() + "赞了我转发的作品《" + opusName + "》";
	}
	
}
