/*
 * Result of a lyric lookup: the file path, the lyric id, and whether the chosen record is the
 * default one.
 */
package com.zaltatro.ktv.android.song;

/** 
* 歌词文件路径及歌词ID
*/
public class LyricFilePath {
	public String filePath;
	public boolean isDefault;
	public String lyricId;
}
