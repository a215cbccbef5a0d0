package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An invitation to sing that the record screen is opened with: who invited (player, name, sex),
 * which song, the invitation's id, its message, and the gift and coins it promises.
 */
public class InviteMsgSongInfo implements Parcelable {
	private long inviteId;
	private long awardKCoin;
	private String giftName;
	private int invitePlayerId;
	private int inviteSongId;
	private String nickName;
	private int sex;
	private String content;

	public InviteMsgSongInfo() {
	}

	protected InviteMsgSongInfo(Parcel in) {
		inviteId = in.readLong();
		awardKCoin = in.readLong();
		giftName = in.readString();
		invitePlayerId = in.readInt();
		inviteSongId = in.readInt();
		nickName = in.readString();
		sex = in.readInt();
		content = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(inviteId);
		dest.writeLong(awardKCoin);
		dest.writeString(giftName);
		dest.writeInt(invitePlayerId);
		dest.writeInt(inviteSongId);
		dest.writeString(nickName);
		dest.writeInt(sex);
		dest.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<InviteMsgSongInfo> CREATOR = new Creator<InviteMsgSongInfo>() {
		@Override
		public InviteMsgSongInfo createFromParcel(Parcel in) {
			return new InviteMsgSongInfo(in);
		}

		@Override
		public InviteMsgSongInfo[] newArray(int size) {
			return new InviteMsgSongInfo[size];
		}
	};

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public long getAwardKCoin() {
		return awardKCoin;
	}

	public void setAwardKCoin(long awardKCoin) {
		this.awardKCoin = awardKCoin;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getInvitePlayerId() {
		return invitePlayerId;
	}

	public void setInvitePlayerId(int invitePlayerId) {
		this.invitePlayerId = invitePlayerId;
	}

	public int getInviteSongId() {
		return inviteSongId;
	}

	public void setInviteSongId(int inviteSongId) {
		this.inviteSongId = inviteSongId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
