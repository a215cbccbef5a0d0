/*
 * Holds the news body for a comment on a work: the comment id and text, the work's id, name,
 * singer and hash, and comment metadata. MessageType.getClass returns it for OPUS_COMMENT (601)
 * and its short code 1. toString renders it as the nickname, a colon and the comment.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * Body of a comment on a work. The player comes from BaseBody; it keeps its own alert and msgtype
 * fields.
 */
public class OpusCommentMsg extends BaseBody {
	private long commentId;
	private String content;
	private long opusId;
	private String opusName;
	private String opusSinger;
	private String opusHash;
	private int airTIme;
	/**
	 * alert and msgtype are public as well as exposed through getters and setters, so writes may
	 * bypass the setters.
	 */
	public String alert;
	public int msgtype;
	private int commentSource;

	public OpusCommentMsg() {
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
	 * Returns the superclass's playerBase field directly. toString dereferences it, so it must be
	 * set before toString is called, or a NullPointerException is thrown.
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

	public int getAirTIme() {
		return airTIme;
	}

	public void setAirTIme(int airTIme) {
		this.airTIme = airTIme;
	}
	
	@Override
	public String toString() {
		// Gives "nickname:content"; a null content prints as "null".
		return getPlayerBase().getNickname()+":"+content;
	}

}
