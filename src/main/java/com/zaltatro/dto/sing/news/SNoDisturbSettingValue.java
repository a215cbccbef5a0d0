/*
 * Holds one player's no-disturb settings: a kvId, the playerId, and three int switches for opus,
 * asFans and wealth, each with a plain getter and setter.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SNoDisturbSettingValue {
	// * {
	// "kvId":"long 整型"
	// "playerId": "int"
	// "opusSwitch": "int",
	// "asFansSwitch": "int"
	// "wealthSwitch": "int",
	// }
	private long kvId;
	private int playerId;
	/**
	 * The three switches are independent ints with no range check, and each defaults to 0 until
	 * set.
	 */
	private int opusSwitch;
	private int asFansSwitch;
	private int wealthSwitch;

	public SNoDisturbSettingValue() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * kvId is the one field shared with SNoDisturbSettingRetValue.
	 */
	public long getKvId() {
		return kvId;
	}

	public void setKvId(long kvId) {
		this.kvId = kvId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getOpusSwitch() {
		return opusSwitch;
	}

	public void setOpusSwitch(int opusSwitch) {
		this.opusSwitch = opusSwitch;
	}

	public int getAsFansSwitch() {
		return asFansSwitch;
	}

	public void setAsFansSwitch(int asFansSwitch) {
		this.asFansSwitch = asFansSwitch;
	}

	public int getWealthSwitch() {
		return wealthSwitch;
	}

	public void setWealthSwitch(int wealthSwitch) {
		this.wealthSwitch = wealthSwitch;
	}

}
