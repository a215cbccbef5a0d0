/*
 * Plain mutable holder for a lyric id, its file path and a default flag.
 */
package com.zaltatro.ktv.android.song;

public class LyricFileInfo {
    public String lyricId;
    public String filePath;
    public boolean isDefault;
}
