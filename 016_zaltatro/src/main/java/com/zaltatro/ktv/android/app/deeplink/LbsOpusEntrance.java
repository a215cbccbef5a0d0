/*
 * Opens the LBSOpusFragment list when kanchangid is 2006, choosing the list type from the sub-id
 * in kanchangziid.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.recommend.lbs.LBSOpusFragment;

import java.util.Map;

/**
 * 同城作品页面额外入口
 * 
 */
public class LbsOpusEntrance extends IntIdEntrance {

	private int opusTypeId;

	public LbsOpusEntrance() {
		super(2006);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			// A missing or non-numeric kanchangziid falls back to 0.
			opusTypeId = Integer.valueOf(params.get("kanchangziid"));
		} catch (Exception e) {
			opusTypeId = 0;
		}
	}

	@Override
	protected void execute() {
		// 根据子入口编号选择作品列表类型
		Bundle args = null;
		if (opusTypeId == 20061) {
			args = LBSOpusFragment.createArguments(1);
		} else if (opusTypeId == 20062) {
			args = LBSOpusFragment.createArguments(0);
		} else if (opusTypeId == 20063) {
			args = LBSOpusFragment.createArguments(2);
		} else {
			// For example, 20062 maps to createArguments(0). Any other value, including the 0
			// fallback, returns here without opening a page, yet the link still counts as handled.
			return;
		}
		FragmentLauncher.startFragment(LBSOpusFragment.class, args);
	}
}
