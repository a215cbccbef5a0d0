package com.zaltatro.dto.sing.scommon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player as the karaoke server sends it: id, nickname, head image, sex (0 female, 1 male), star and live-show marks.
 */
public class PlayerBase implements Parcelable {

	private int playerId;
	private String nickname;
	private String headImg;
	private int sex;
	private int isFx;
	private int isStar;
	private int showFxIcon;
	private String authExplain;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public String getAuthExplain() {
		return authExplain;
	}

	public void setAuthExplain(String authExplain) {
		this.authExplain = authExplain;
	}
	/** The nickname's length in characters (0 when there is none), where the list marks the name. */
	public int getNicknameLength() {
		return nickname == null ? 0 : nickname.length();
	}

	public PlayerBase() {
	}

	protected PlayerBase(Parcel in) {
		playerId = in.readInt();
		nickname = in.readString();
		headImg = in.readString();
		sex = in.readInt();
		isFx = in.readInt();
		isStar = in.readInt();
		showFxIcon = in.readInt();
		authExplain = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerId);
		dest.writeString(nickname);
		dest.writeString(headImg);
		dest.writeInt(sex);
		dest.writeInt(isFx);
		dest.writeInt(isStar);
		dest.writeInt(showFxIcon);
		dest.writeString(authExplain);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PlayerBase> CREATOR = new Creator<PlayerBase>() {
		@Override
		public PlayerBase createFromParcel(Parcel in) {
			return new PlayerBase(in);
		}

		@Override
		public PlayerBase[] newArray(int size) {
			return new PlayerBase[size];
		}
	};
}
