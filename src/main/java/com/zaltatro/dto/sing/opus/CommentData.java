package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A comment on a work: who wrote it, to whom it replies, its text and time.
 */
public class CommentData {

	private long commentId;
	private int playerId;
	private String playerNick;
	private String playerHeadimg;
	private PlayerBase playerBase;
	private PlayerBase replyPlayerBase;
	private String content;
	private long time;
	private String airTime;
	private int isFx;
	private int isStar;
	private int showFxIcon;
	/** The comment as its list shows it (name, reply and words), kept once built; never sent. */
	private transient android.text.SpannableStringBuilder contentBuilder;

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getPlayerNick() {
		return playerNick;
	}

	public void setPlayerNick(String playerNick) {
		this.playerNick = playerNick;
	}

	public String getPlayerHeadimg() {
		return playerHeadimg;
	}

	public void setPlayerHeadimg(String playerHeadimg) {
		this.playerHeadimg = playerHeadimg;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public PlayerBase getReplyPlayerBase() {
		return replyPlayerBase;
	}

	public void setReplyPlayerBase(PlayerBase replyPlayerBase) {
		this.replyPlayerBase = replyPlayerBase;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAirTime() {
		return airTime;
	}

	public void setAirTime(String airTime) {
		this.airTime = airTime;
	}

	public int getIsFx() {
		return isFx;
	}

	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public int getShowFxIcon() {
		return showFxIcon;
	}

	public void setShowFxIcon(int showFxIcon) {
		this.showFxIcon = showFxIcon;
	}

	public android.text.SpannableStringBuilder getContentBuilder() {
		return contentBuilder;
	}

	public void setContentBuilder(android.text.SpannableStringBuilder contentBuilder) {
		this.contentBuilder = contentBuilder;
	}
}
