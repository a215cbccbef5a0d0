package com.zaltatro.framework.lyric3;

/**
 * Settings of the lyric views that the score pages name.
 */
public class LyricConfig {

	/** Where a lyric row starts: at the view's left edge, or centred. */
	public enum StartOffsetMode {
		LEFT, CENTER
	}
}
