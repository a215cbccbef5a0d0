package com.zaltatro.dto.sing.main;

/**
 * A popular theme as the karaoke home lists it; the theme page copies it into a ThemeInfo.
 */
public class PopularThemeInfo {
	private int themeType;
	private String themeName;
	private String imgUrl;
	private String description;
	private String thumbnailUrl;

	public int getThemeType() {
		return themeType;
	}

	public String getThemeName() {
		return themeName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
