/*
 * Holds the news body for a forward of a work: the forwarder's text, forwardOpusId, the opusId it
 * refers to, and the work's name, singer and hash. MessageType.getClass returns it for
 * OPUS_FORWARD (602) and short code 2. toString renders the nickname, a colon and content.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusForwardMsg extends BaseBody {
	private String content;
	private long forwardOpusId;
	private long opusId;
	private String opusName;
	private String opusSinger;
	private String opusHash;
	/**
	 * Public like its getter and setter, so either path can change it.
	 */
	public String alert;
	public int msgtype;
	
	/**
	 * Does nothing unless SupportConfig.hackEnabled is set.
	 */
	public OpusForwardMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Needs playerBase to be set, since getPlayerBase returns the field unchecked and a null
		// one throws a NullPointerException here.
		return getPlayerBase().getNickname()+":"+content;
	}
}
