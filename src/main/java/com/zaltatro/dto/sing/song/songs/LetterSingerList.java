/*
 * Wraps only a letterSingerList field, the same name and type that HotSingerList carries alongside
 * its hot singer list; it starts null until set.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class LetterSingerList
{
	private List<LetterSinger> letterSingerList;

	public LetterSingerList() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<LetterSinger> getLetterSingerList() {
		return letterSingerList;
	}

	public void setLetterSingerList(List<LetterSinger> letterSingerList) {
		this.letterSingerList = letterSingerList;
	}
	
}
