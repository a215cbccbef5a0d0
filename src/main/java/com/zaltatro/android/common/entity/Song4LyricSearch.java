package com.zaltatro.android.common.entity;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/** A song found by its lyrics, as the lyric search list shows it: the song with its highlighted lyric line. */
public class Song4LyricSearch extends KGSong {

    private SpannableStringBuilder lyricSpan;

    public Song4LyricSearch(String source) {
        super(source);
    }

    public SpannableStringBuilder getLyricSpan() {
        return lyricSpan;
    }

    public void setLyricSpan(SpannableStringBuilder lyricSpan) {
        this.lyricSpan = lyricSpan;
    }

    /** Whether the row shows a quality label: the song has a high or lossless quality file. */
    public boolean hasIconLabel() {
        return !TextUtils.isEmpty(getHqHash()) || !TextUtils.isEmpty(getSqHash());
    }
}
