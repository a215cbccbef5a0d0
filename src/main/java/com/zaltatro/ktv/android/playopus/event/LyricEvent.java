/*
 * Event wrapping one SOpusLyric, assigned from the constructor argument after the Hack print gated
 * by SupportConfig.hackEnabled.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class LyricEvent extends BaseEvent2{
	
	public SOpusLyric opusLyric;
	
	public LyricEvent(SOpusLyric opusLyric){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.opusLyric = opusLyric;
	}
}
