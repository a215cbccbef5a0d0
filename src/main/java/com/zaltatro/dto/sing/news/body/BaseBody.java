package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * The body of a message: the player it is from, its action code and time. Every body class that
 * MessageType maps a code to extends it (the message pages read each body as a BaseBody).
 */
public class BaseBody {

	public PlayerBase playerBase;
	private int action;
	private long time;

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
