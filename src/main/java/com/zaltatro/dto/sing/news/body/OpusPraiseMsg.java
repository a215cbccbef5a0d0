/*
 * Holds the news body for a praise of a work, with rank text, opusId and forwardOpusId, and the
 * work's name, singer and hash. MessageType.getClass returns it for OPUS_PRAISE (603) and short
 * code 3. toString renders a line naming the praiser and the work in 《》.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusPraiseMsg extends BaseBody {
	/**
	 * Plain text carried as received; no method here reads it.
	 */
	private String rankInfo;
	private long opusId;
	private long forwardOpusId;
	private String opusSinger;
	private String opusName;
	private String opusHash;
	/**
	 * Public, and also reached through getters and setters.
	 */
	public String alert;
	public int msgtype;
	
	public OpusPraiseMsg() {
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

	public String getRankInfo() {
		return rankInfo;
	}

	public void setRankInfo(String rankInfo) {
		this.rankInfo = rankInfo;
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

	@Override
	public String toString() {
		// Reads the superclass's playerBase field directly, so it must be set first; a null
		// opusName prints as "null".
		return getPlayerBase().getNickname()+"赞了我的《"+opusName+"》";
	}
}
