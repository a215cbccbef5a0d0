package com.zaltatro.android.skin;

/** The server's answer to a skin's use: how often it has been used (0 unknown), and when. */
public class SkinTraceResult {

    public long count;

    public long timestamp;
}
