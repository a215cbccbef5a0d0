package com.zaltatro.dto.sing.scommon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lottery prize notice: who won which gift, for which song.
 */
public class LotteryInfo implements Parcelable {

	private int playerId;
	private int sex;
	private int giftId;
	private String giftImg;
	private String title;
	private String content;
	private String portal;
	private int songId;
	private String songName;
	private String singerName;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Handed from the invite page to the finish page in the arguments. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerId);
		dest.writeInt(sex);
		dest.writeInt(giftId);
		dest.writeString(giftImg);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(portal);
		dest.writeInt(songId);
		dest.writeString(songName);
		dest.writeString(singerName);
	}

	public static final Creator<LotteryInfo> CREATOR = new Creator<LotteryInfo>() {
		@Override
		public LotteryInfo createFromParcel(Parcel in) {
			LotteryInfo info = new LotteryInfo();
			info.playerId = in.readInt();
			info.sex = in.readInt();
			info.giftId = in.readInt();
			info.giftImg = in.readString();
			info.title = in.readString();
			info.content = in.readString();
			info.portal = in.readString();
			info.songId = in.readInt();
			info.songName = in.readString();
			info.singerName = in.readString();
			return info;
		}

		@Override
		public LotteryInfo[] newArray(int size) {
			return new LotteryInfo[size];
		}
	};
}
