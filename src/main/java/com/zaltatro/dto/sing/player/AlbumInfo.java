/*
 * Describes one album entry with two ids, a url, a showType and two long times, and makes it a
 * Parcelable. writeToParcel flattens the six fields, and the private Parcel constructor, reached
 * through CREATOR, reads them back. Both must keep the same order and types.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AlbumInfo implements Parcelable {
	private long albumId;
	private int playerId;
	private String url;
	private int showType;
	private long time;
	private long modifyTime;

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is long, int, String, int, long, long. Changing it here without the same
		// change in the Parcel constructor shifts every later read.
		dest.writeLong(albumId);
		dest.writeInt(playerId);
		dest.writeString(url);
		dest.writeInt(showType);
		dest.writeLong(time);
		dest.writeLong(modifyTime);
	}

	public final static Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public AlbumInfo createFromParcel(Parcel in) {
			return new AlbumInfo(in);
		}

		public AlbumInfo[] newArray(int size) {
			return new AlbumInfo[size];
		}
	};

	/**
	 * Only this public constructor runs the Hack print. Instances rebuilt from a Parcel go through
	 * the private constructor and skip it.
	 */
	public AlbumInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	private AlbumInfo(Parcel in) {
		albumId = in.readLong();
		playerId = in.readInt();
		url = in.readString();
		showType = in.readInt();
		time = in.readLong();
		modifyTime = in.readLong();
	}

}
