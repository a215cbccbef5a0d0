/*
 * An event with command code 4 that carries a TipVoteEntity for the current vote.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

/**
 * 当前投票的项目
 * 
 */
public class CRCurrentVoteEvent extends KugouLiveEvent {

	private TipVoteEntity mVoteDateEntity;

	public TipVoteEntity getVoteDateEntity() {
		return mVoteDateEntity;
	}

	/**
	 * The entity is stored as given, including null, and cannot be replaced later because there is
	 * no setter.
	 */
	public CRCurrentVoteEvent(TipVoteEntity voteDateEntity) {
		super(4);
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.mVoteDateEntity = voteDateEntity;
	}

}
