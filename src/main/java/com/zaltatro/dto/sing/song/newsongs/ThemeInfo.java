package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.song.songs.Song;
import java.util.List;

/**
 * A song theme: name, type, pictures, description and its songs.
 */
public class ThemeInfo implements Parcelable {

	private int themeId;
	private String themeName;
	private int themeType;
	private String imgUrl;
	private String thumbnailUrl;
	private String description;
	private int songListCount;
	private List<Song> songList;

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public int getThemeType() {
		return themeType;
	}

	public void setThemeType(int themeType) {
		this.themeType = themeType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSongListCount() {
		return songListCount;
	}

	public void setSongListCount(int songListCount) {
		this.songListCount = songListCount;
	}

	public List<Song> getSongList() {
		return songList;
	}

	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}

	/** A theme is handed to its page in the page's arguments. */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(themeId);
		dest.writeString(themeName);
		dest.writeInt(themeType);
		dest.writeString(imgUrl);
		dest.writeString(thumbnailUrl);
		dest.writeString(description);
		dest.writeInt(songListCount);
		dest.writeTypedList(songList);
	}

	public static final Parcelable.Creator<ThemeInfo> CREATOR = new Parcelable.Creator<ThemeInfo>() {
		@Override
		public ThemeInfo createFromParcel(Parcel in) {
			ThemeInfo info = new ThemeInfo();
			info.themeId = in.readInt();
			info.themeName = in.readString();
			info.themeType = in.readInt();
			info.imgUrl = in.readString();
			info.thumbnailUrl = in.readString();
			info.description = in.readString();
			info.songListCount = in.readInt();
			info.songList = in.createTypedArrayList(Song.CREATOR);
			return info;
		}

		@Override
		public ThemeInfo[] newArray(int size) {
			return new ThemeInfo[size];
		}
	};
}
