package com.zaltatro.framework.lyric;

/**
 * What loading a lyric file gives: the lyric, or, when a line could not be read, that line and
 * its number.
 */
public class LyricInfo {
    public LyricData lyricData;
    public boolean hasError;
    public String errorLine;
    public int errorLineNum;
}
