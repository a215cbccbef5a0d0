/*
 * Pairs an int total with a list of AlbumInfo and makes the pair Parcelable. The only constructor
 * takes a Parcel, so CREATOR builds instances from parceled data.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetPlayerAlbum implements Parcelable {

	private int total;
	private List<AlbumInfo> albumInfo;

	public List<AlbumInfo> getAlbumInfo() {
		return albumInfo;
	}

	public void setAlbumInfo(List<AlbumInfo> albumInfo) {
		this.albumInfo = albumInfo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		// writeList writes each AlbumInfo together with its class name. The reader passes
		// AlbumInfo's class loader to readArrayList so those entries can be rebuilt through
		// AlbumInfo.CREATOR. A null list round-trips as null.
		dest.writeList(albumInfo);
	}

	public final static Parcelable.Creator<SGetPlayerAlbum> CREATOR = new Creator() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public SGetPlayerAlbum createFromParcel(Parcel source) {
			return new SGetPlayerAlbum(source);
		}

		public SGetPlayerAlbum[] newArray(int size) {
			return new SGetPlayerAlbum[size];
		}
	};

	private SGetPlayerAlbum(Parcel in) {
		total = in.readInt();
		albumInfo = in.readArrayList(AlbumInfo.class.getClassLoader());
	}
}
