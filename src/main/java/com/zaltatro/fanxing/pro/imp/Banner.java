/*
 * Holds one banner entry as public fields, each with a getter that returns it unchanged and does
 * no conversion; SIndexBanner keeps a list of these entries.
 */
package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class Banner implements PtcBaseEntity {

	public String tag;
	public String title;
	/**
	 * isLive and isInterviewRoom are ints rather than booleans, so callers compare them against
	 * numbers.
	 */
	public int isLive;
	public int isInterviewRoom;
	public int timeEnd;
	public int timeStart;
	public int status;
	/**
	 * The three ids are long, while focusId and type below are int, so take care with the type
	 * when passing them on.
	 */
	public long interviewRoomId;
	public long userId;
	public long roomId;
	public String image;
	public int focusId;
	public String url;
	public int type;

	public String getTag() {
		return tag;
	}
	public String getTitle() {
		return title;
	}
	public int getIsLive() {
		return isLive;
	}
	public int getIsInterviewRoom() {
		return isInterviewRoom;
	}
	public int getTimeEnd() {
		return timeEnd;
	}
	public int getTimeStart() {
		return timeStart;
	}
	public int getStatus() {
		return status;
	}
	public long getInterviewRoomId() {
		return interviewRoomId;
	}
	public long getUserId() {
		return userId;
	}
	public long getRoomId() {
		return roomId;
	}
	public String getImage() {
		return image;
	}
	public int getFocusId() {
		return focusId;
	}
	public String getUrl() {
		return url;
	}
	public int getType() {
		return type;
	}
}
