package com.zaltatro.framework.netmusic.searchresult;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One song together with its alternative versions. The stored size is a separate field and is not
 * kept in step with the list.
 */
public class SearchSongVersionInfo implements Serializable {
	// 是否展开显示更多版本歌曲
	private boolean moreVersionShow;

	// 是否处于可选歌曲状态
	private boolean moreVersion;
	// 更多版本歌曲是否已经结束
	private boolean endMoreVersion;
	// 可选歌曲的数量
	private int moreVersionSize;

	// 原始音频
	private KGSong song;

	// 可选歌曲
	private ArrayList<KGSong> moreVersionSongs = new ArrayList<KGSong>(0);
	
	/**
	 * Gets the first audio.
	 *
	 * @return 单曲id相同的第一首原始音频
	 */
	public KGSong getSong() {
		return song;
	}

	/**
	 * Sets the first audio.
	 *
	 * @param netAudios
	 *            the new first audio
	 */
	public void setSong(KGSong netAudios) {
		this.song = netAudios;
	}

	/**
	 * Gets the more version audios.
	 *
	 * @return 更多的单曲id的音频
	 */
	public ArrayList<KGSong> getMoreVersionSongs() {
		return moreVersionSongs;
	}

	/**
	 * Sets the more version audios.
	 *
	 * @param netMoreVersionAudios
	 *            the new more version audios
	 */
	public void setMoreVersionSongs(ArrayList<KGSong> netMoreVersionAudios) {
		// Replaces the list reference, so a null argument makes getMoreVersionSongs return null.
		this.moreVersionSongs = netMoreVersionAudios;
	}

	/**
	 * Checks if is more version.
	 *
	 * @return 是否处于可选歌曲状态
	 */
	public boolean isMoreVersion() {
		return moreVersion;
	}

	/**
	 * Sets the more version.
	 *
	 * @param isMoreVersion
	 *            the new more version
	 */
	public void setMoreVersion(boolean isMoreVersion) {
		this.moreVersion = isMoreVersion;
	}

	/**
	 * 标记is more version end
	 *
	 * @param isEndMoreVersion
	 *            the new more version end
	 */
	public void setEndMoreVersion(boolean isEndMoreVersion) {
		this.endMoreVersion = isEndMoreVersion;
	}

	/**
	 * Checks if is more version end.
	 *
	 * @return 是否标记更多版本歌曲已经结束了
	 */
	public boolean isEndMoreVersion() {
		return endMoreVersion;
	}

	/**
	 * Gets the more version size.
	 *
	 * @return 可选歌曲的大小
	 */
	public int getMoreVersionSize() {
		return moreVersionSize;
	}

	/**
	 * Sets the more version size.
	 *
	 * @param moreVersionSize
	 *            the new more version size
	 */
	public void setMoreVersionSize(int moreVersionSize) {
		// Set on its own; it does not have to match getMoreVersionSongs().size().
		this.moreVersionSize = moreVersionSize;
	}

	/**
	 * 是否展开显示更多版本歌曲
	 *
	 * @return true 展开，默认false
	 */
	public boolean isMoreVersionShow() {
		return moreVersionShow;
	}

	/**
	 * 是否显示更多版本歌曲的状态开关
	 *
	 * @param isMoreVersionShow
	 *            默认false
	 */
	public void setMoreVersionShow(boolean isMoreVersionShow) {
		this.moreVersionShow = isMoreVersionShow;
	}
}
