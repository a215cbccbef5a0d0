/*
 * Immutable record of a song's name, singer and hash, plus three int values: times, isHot and
 * isOriginal. All of them are final and set once in the constructor.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class SongItem {
	public final String songName;
	public final String singerName;
	public final String hash;
	public final int times;
	public final int isHot;
	public final int isOriginal;

	public SongItem(String songName, String singerName, String hash, int times, int isHot, int isOriginal) {
		System.out.println(Hack.class);
		this.songName = songName;
		this.singerName = singerName;
		this.hash = hash;
		this.times = times;
		this.isHot = isHot;
		this.isOriginal = isOriginal;
	}
}
