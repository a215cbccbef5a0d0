/*
 * Holds the news body for a comment on a forward, keeping forwardOpusId beside opusId along with
 * the comment id, text, air time and work details. MessageType.getClass returns it for
 * OPUS_FORWARD_COMMENT (604) and its short code 4. toString renders it as the nickname, a colon
 * and the comment.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusForwardCommentMsg extends BaseBody {
	private long commentId;
	private int airTime;
	private String content;
	private long forwardOpusId;
	private long opusId;
	private String opusName;
	private String opusSinger;
	private String opusHash;
	/**
	 * alert and msgtype are public and also have getters and setters; both paths reach the same
	 * field.
	 */
	public String alert;
	public int msgtype;
	private int commentSource;

	public OpusForwardCommentMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getCommentSource() {
		return commentSource;
	}

	public void setCommentSource(int commentSource) {
		this.commentSource = commentSource;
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

	/**
	 * Reads the superclass's playerBase field directly. toString dereferences it, so it must be
	 * set first, or toString throws a NullPointerException.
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

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getAirTime() {
		return airTime;
	}

	/**
	 * The field is named airTime here, while OpusCommentMsg spells its field airTIme, so the two
	 * bodies do not share accessor names.
	 */
	public void setAirTime(int airTime) {
		this.airTime = airTime;
	}
	
	@Override
	public String toString() {
		return getPlayerBase().getNickname()+":"+content;
	}
}
