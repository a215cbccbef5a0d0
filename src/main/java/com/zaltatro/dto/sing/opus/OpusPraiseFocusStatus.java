/*
 * Collects work ids and player ids in two lists, creating each list on its first add so callers
 * can append without any setup.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 《赞、关注状态上报》接口
 * 
 *
 */
public class OpusPraiseFocusStatus {
	private List<Long> opusId; // 作品ID列表 ,
	private List<Integer> opusPlayerId; // 合唱用户kugouid列表

	public OpusPraiseFocusStatus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns null if neither setOpusId nor addOpusId has been called.
	 */
	public List<Long> getOpusId() {
		return opusId;
	}

	public void setOpusId(List<Long> opusId) {
		this.opusId = opusId;
	}

	/**
	 * There is no setter, so this list is filled only through addOpusPlayerId and stays null until
	 * that is first called.
	 */
	public List<Integer> getOpusPlayerId() {
		return opusPlayerId;
	}

	/**
	 * Creates an ArrayList on first use and then appends, keeping duplicates and boxing the long
	 * to Long. The result is whatever add returns, which is true for the list created here; a list
	 * passed to setOpusId decides its own result.
	 */
	public boolean addOpusId(long opusId) {
		boolean result = false;
		if (this.opusId != null) {
			result = this.opusId.add(opusId);
		} else {
			this.opusId = new ArrayList<>();
			result = this.opusId.add(opusId);
		}
		return result;
	}

	public boolean addOpusPlayerId(int opusPlayerId) {
		boolean result = false;
		if (this.opusPlayerId != null) {
			result = this.opusPlayerId.add(opusPlayerId);
		} else {
			this.opusPlayerId = new ArrayList<>();
			result = this.opusPlayerId.add(opusPlayerId);
		}
		return result;
	}
}
