/*
 * Holds one comment for the bubble view: the sender name, avatar path, text, the opus owner's id
 * that picks the bubble background, and a level that orders messages.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

/**
 * 弹幕评论实体
 */
public class DanmuMessage implements Comparable {
	private String userName;
	private int opusOwnerId;
	private int level;
	private long time;
	private long userId;
	private String iconPath;
	private int backgroundResId;
	private String text;
	public boolean highlighted;
	private String replyUserName;
	/** 1 for a danmu that the user has just sent from the work's page. */
	private int type;

	/**
	 * The string fields start empty rather than null; the setters accept any value, including
	 * null.
	 */
	public DanmuMessage() {
		userName = "";
		iconPath = "";
		text = "";
		highlighted = false;
		replyUserName = "";
	}

	/**
	 * The cast throws ClassCastException for any object that is not a DanmuMessage; ordering is by
	 * level alone.
	 */
	public int compareTo(Object obj) {
		DanmuMessage another = (DanmuMessage) obj;
		return compareLevel(another);
	}

	public void setReplyUserName(String huifuUserName) {
		this.replyUserName = huifuUserName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getOpusOwnerId() {
		return opusOwnerId;
	}

	public void setOpusOwnerId(int opusOwerId) {
		this.opusOwnerId = opusOwerId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Negative when this level is lower, so a sort puts lower levels first: 2 against 5 gives -3.
	 */
	public int compareLevel(DanmuMessage another) {
		return this.level - another.level;
	}

	public void setType(int type) {
		this.type = type;
	}

}
