/*
 * One page of songs being sung, with a count, as returned by SingingSongListProtocol.
 */
package com.zaltatro.fanxing.pro.imp.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SSingingSongList implements PtcBaseEntity {

	public List<SingingSong> singingSong;
	public int count;
	
	public SSingingSongList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<SingingSong> getSingingSongList() {
		return singingSong;
	}
	
	/**
	 * Returns the count field, which is separate from the list size and may differ from it.
	 */
	public int getSingingSongCount(){
		return count;
	}
}
