/*
 * Holds singerMsg as a boxed Byte array, so individual elements may be null, and the array
 * reference itself is shared with callers.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SSortedSinger
{
	private Byte[] singerMsg;

	public SSortedSinger() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public Byte[] getSingerMsg() {
		return singerMsg;
	}

	public void setSingerMsg(Byte[] singerMsg) {
		this.singerMsg = singerMsg;
	}
	
}
