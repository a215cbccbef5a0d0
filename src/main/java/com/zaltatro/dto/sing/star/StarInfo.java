package com.zaltatro.dto.sing.star;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A star singer and one of their works.
 */
public class StarInfo {

	private int playerId;
	private long opusId;
	private String opusName;
	private PlayerBase player;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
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

	public PlayerBase getPlayer() {
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}
}
