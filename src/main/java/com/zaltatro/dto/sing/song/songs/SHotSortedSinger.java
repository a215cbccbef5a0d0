/*
 * Holds singerMsg as a primitive byte array passed through untouched; the getter and setter share
 * the caller's array, so later writes to it show through.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SHotSortedSinger
{
	private byte[] singerMsg;

	public SHotSortedSinger() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public byte[] getSingerMsg() {
		return singerMsg;
	}

	public void setSingerMsg(byte[] singerMsg) {
		this.singerMsg = singerMsg;
	}
	
}
