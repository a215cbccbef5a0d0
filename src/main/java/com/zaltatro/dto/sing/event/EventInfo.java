package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import java.util.List;

/**
 * A feed event: a work, who sang it, its praise, comments and gifts.
 */
public class EventInfo {

	private EventPlayer eventPlayer;
	private OpusBaseInfo opusBaseInfo;
	private int listenNum;
	private int praiseNum;
	private int commentNum;
	private int sendGiftNum;
	private boolean hasPraise;
	private boolean needHide;
	private boolean hasMoreComment;
	private long lastCommentId;
	/** The event's place in the feed: the next page of the feed starts after it. */
	private long feedId;
	private List<PlayerBase> praisePlayerList;
	private List<com.zaltatro.dto.sing.opus.CommentData> commentList;
	private List<PlayerBase> sendGiftPlayer;

	public EventPlayer getEventPlayer() {
		return eventPlayer;
	}

	public void setEventPlayer(EventPlayer eventPlayer) {
		this.eventPlayer = eventPlayer;
	}

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
		this.opusBaseInfo = opusBaseInfo;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getSendGiftNum() {
		return sendGiftNum;
	}

	public void setSendGiftNum(int sendGiftNum) {
		this.sendGiftNum = sendGiftNum;
	}

	public boolean getHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public boolean getNeedHide() {
		return needHide;
	}

	public void setNeedHide(boolean needHide) {
		this.needHide = needHide;
	}

	public boolean getHasMoreComment() {
		return hasMoreComment;
	}

	public void setHasMoreComment(boolean hasMoreComment) {
		this.hasMoreComment = hasMoreComment;
	}

	public long getLastCommentId() {
		return lastCommentId;
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public void setLastCommentId(long lastCommentId) {
		this.lastCommentId = lastCommentId;
	}

	/** How many of the event's comments came with it. */
	public int getCommentListCount() {
		return commentList == null ? 0 : commentList.size();
	}

	public List<PlayerBase> getPraisePlayerList() {
		return praisePlayerList;
	}

	public void setPraisePlayerList(List<PlayerBase> praisePlayerList) {
		this.praisePlayerList = praisePlayerList;
	}

	public List<com.zaltatro.dto.sing.opus.CommentData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<com.zaltatro.dto.sing.opus.CommentData> commentList) {
		this.commentList = commentList;
	}

	public List<PlayerBase> getSendGiftPlayer() {
		return sendGiftPlayer;
	}

	public void setSendGiftPlayer(List<PlayerBase> sendGiftPlayer) {
		this.sendGiftPlayer = sendGiftPlayer;
	}
}
