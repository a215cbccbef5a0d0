/*
 * Holds singerMsg as a boxed Byte array shared by reference; nothing here decodes or transforms
 * it, and elements may be null.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SingerGzip
{
	private Byte[] singerMsg;

	public SingerGzip() {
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
