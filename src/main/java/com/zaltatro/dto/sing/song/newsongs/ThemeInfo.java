package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.song.songs.Song;
import java.util.List;

/**
 * A song theme: name, type, pictures, description and its songs.
 */
public class ThemeInfo {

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
}
