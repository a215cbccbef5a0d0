/*
 * Holds a listen-history news body about one work and renders it as a line naming the listener and
 * the work. MessageType.getClass returns it for LISTEN_SONG_HIS (19), which it checks before any
 * short-code lookup.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ListenSongHisMsg extends BaseBody {
	private String opusSinger;
	private long opusId;
	private String opusName;
	private String opusHash;

	public ListenSongHisMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getOpusSinger() {
		return opusSinger;
	}

	public void setOpusSinger(String opusSinger) {
		this.opusSinger = opusSinger;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	@Override
	public String toString() {
		// Joins the nickname from BaseBody's player, fixed text, and opusName in 《》; a null
		// opusName prints as "null".
		return getPlayerBase().getNickname()+"来听了我的作品《"+opusName+"》";
	}

}
