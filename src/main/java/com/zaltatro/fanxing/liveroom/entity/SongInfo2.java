/*
 * Immutable song record whose name, singer, hash and three int attributes are fixed by the
 * constructor as final public fields. isHot and isOriginal are ints, not booleans, and no values
 * are checked.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongInfo2 {
	public final String songName;
	public final String singerName;
	public final String hash;
	public final int times;
	public final int isHot;
	public final int isOriginal;

	public SongInfo2(String songName, String singerName, String hash,
			int times, int isHot, int isOriginal) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.songName = songName;
		this.singerName = singerName;
		this.hash = hash;
		this.times = times;
		this.isHot = isHot;
		this.isOriginal = isOriginal;
	}
}
