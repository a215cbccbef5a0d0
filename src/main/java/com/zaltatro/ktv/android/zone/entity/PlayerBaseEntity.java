/*
 * Holds a player's basic profile (id, nickname, avatar, level, follow, fan and work counts) as
 * public fields and passes it through a Parcel. writeToParcel writes the seven fields in
 * declaration order. CREATOR builds through the private constructor, which reads them back in the
 * same order. Both lists must change together, or later fields are read from the wrong position.
 */
package com.zaltatro.ktv.android.zone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PlayerBaseEntity implements Parcelable {

	/** 用户id */
	public int playerId;

	/** 昵称 */
	public String nickName;

	/** 头像 */
	public String headImage;

	/** 等级 */
	public int level;

	/** 关注数量 */
	public int followCount;

	/** 粉丝数量 */
	public int fansCount;

	/** 所发表作品数量 */
	public int opusCount;

	public PlayerBaseEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerId);
		dest.writeString(nickName);
		dest.writeString(headImage);
		dest.writeInt(level);
		dest.writeInt(followCount);
		dest.writeInt(fansCount);
		dest.writeInt(opusCount);
	}

	public static final Creator<PlayerBaseEntity> CREATOR = new Creator<PlayerBaseEntity>() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public PlayerBaseEntity createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public PlayerBaseEntity[] newArray(int size) {
			return createArray(size);
		}

		public PlayerBaseEntity readFromParcel(Parcel in) {
			PlayerBaseEntity object = new PlayerBaseEntity(in);
			return object;
		}

		public PlayerBaseEntity[] createArray(int size) {
			return new PlayerBaseEntity[size];
		}

	};

	/**
	 * For example, nickName is the second value, a string read right after the int playerId, just
	 * as it was written.
	 */
	private PlayerBaseEntity(Parcel in) {
		playerId = in.readInt();
		nickName = in.readString();
		headImage = in.readString();
		level = in.readInt();
		followCount = in.readInt();
		fansCount = in.readInt();
		opusCount = in.readInt();
	}

}
