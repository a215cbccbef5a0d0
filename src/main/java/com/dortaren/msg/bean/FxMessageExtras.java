package com.dortaren.msg.bean;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * The message's own data (its "extras"): the room or concert it tells of, the VIP or mount it is
 * about, or a helper message's title and lines; read from the message JSON.
 */
public class FxMessageExtras implements PtcBaseEntity {

	private int type;
	private String title;
	private List<String> content;
	private String nickName;
	private int toUserId;
	private long time;
	private int vipLevel;
	private int month;
	private int expire;
	private long roomId;
	private int fxId;
	private long kugouId;
	private String coverImg;
	private String singer;
	private long startTime;
	private String summaryContent;
	private String guest;
	private long showTime;
	private String introduce;
	private String img;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNickname() {
		return nickName;
	}

	public int getToUserId() {
		return toUserId;
	}

	public long getTime() {
		return time;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getMonth() {
		return month;
	}

	public int getExpire() {
		return expire;
	}

	public long getRoomId() {
		return roomId;
	}

	public int getFxId() {
		return fxId;
	}

	public long getKugouId() {
		return kugouId;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getSinger() {
		return singer;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getSummaryContent() {
		return summaryContent;
	}

	public String getGuest() {
		return guest;
	}

	public long getShowTime() {
		return showTime;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getImg() {
		return img;
	}
}
