/*
 * Carries one message entry: an action code, the PlayerBase behind it, display and raw content,
 * opus fields, timing and comment ids, and a group of invite fields for invitation messages. The
 * field comment above lists the JSON shape it mirrors, and isFirstInviteMsg is the one field
 * outside that list. Each method is a plain getter or setter, and only the constructor sets a
 * value on its own.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class MyMessage {
	// * {
	// "action":"int",
	// "playerBase":"PlayerBase",
	// "displayContent":"string",
	// "content":"string",
	// "opusId":"int",
	// "opusName":"string,
	// "opusHash":"string",
	// "time":"int",
	// "airTime":"int",
	// "commentId":"int",
	// "isFocus":"int",
	// "forwardOpusId":"int"
	// "inviteId":"长整型",
	// "inviteSongId":"int",
	// "inviteMessage":"string",
	// "inviteBtnStatus":"int",
	// "inviteAwardKB":"长整型"
	// "inviteOverTime":"int"
	// }

	private int action;
	/**
	 * playerBase is private here, unlike the public field of the same name in other classes of
	 * this package, so it is reached only through its accessors.
	 */
	private PlayerBase playerBase;
	private String displayContent;
	private String content;
	//是否是第一条邀唱消息
	private boolean isFirstInviteMsg;
	/**
	 * opusId, time, commentId and forwardOpusId are longs while the list above types them as int,
	 * so any int value received fits without loss.
	 */
	private long opusId;
	private String opusName;
	private String opusHash;
	private long time;
	private int airTime;
	private long commentId;
	/**
	 * isFocus is an int flag; no value range is enforced here.
	 */
	private int isFocus;
	private long forwardOpusId;
	/**
	 * The invite fields, from inviteId through inviteAwardKB, stay zero or null on an entry unless
	 * they are set.
	 */
	private long inviteId;
	private int inviteSongId;
	private String inviteMessage;
	private int inviteBtnStatus;

	private int inviteOverTime;
	private long inviteAwardKB;
	
	public MyMessage(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Explicitly sets the first-invite flag to false, so a new entry is never marked first
		// until setFirstInviteMsg(true) is called.
		isFirstInviteMsg = false;
	}

	/**
	 * These boolean accessors follow the is/set naming, which makes the bean property
	 * firstInviteMsg rather than isFirstInviteMsg.
	 */
	public boolean isFirstInviteMsg() {
		return isFirstInviteMsg;
	}

	public void setFirstInviteMsg(boolean isFirstInviteMsg) {
		this.isFirstInviteMsg = isFirstInviteMsg;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getAirTime() {
		return airTime;
	}

	public void setAirTime(int airTime) {
		this.airTime = airTime;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public long getForwardOpusId() {
		return forwardOpusId;
	}

	public void setForwardOpusId(long forwardOpusId) {
		this.forwardOpusId = forwardOpusId;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public int getInviteSongId() {
		return inviteSongId;
	}

	public void setInviteSongId(int inviteSongId) {
		this.inviteSongId = inviteSongId;
	}

	public String getInviteMessage() {
		return inviteMessage;
	}

	public void setInviteMessage(String inviteMessage) {
		this.inviteMessage = inviteMessage;
	}

	public int getInviteBtnStatus() {
		return inviteBtnStatus;
	}

	public void setInviteBtnStatus(int inviteBtnStatus) {
		this.inviteBtnStatus = inviteBtnStatus;
	}

	public int getInviteOverTime() {
		return inviteOverTime;
	}

	public void setInviteOverTime(int inviteOverTime) {
		this.inviteOverTime = inviteOverTime;
	}

	public long getInviteAwardKB() {
		return inviteAwardKB;
	}

	public void setInviteAwardKB(long inviteAwardKB) {
		this.inviteAwardKB = inviteAwardKB;
	}

}
