package com.zaltatro.android.skin;

/** The server's answer to whether the online skins changed: when they last changed (0 unknown). */
public class SkinCheckResult {

    public long time;
}
