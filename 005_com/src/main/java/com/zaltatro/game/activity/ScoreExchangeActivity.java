/*
 * Gives CommonScoreActivity the points-exchange title and a ScoreExchangeFragment as content, and
 * reports page-view statistic 72 each time the screen resumes.
 */
package com.zaltatro.game.activity;

import android.support.v4.app.Fragment;

import com.zaltatro.game.fragment.ScoreExchangeFragment;
import com.zaltatro.game.statictics.GcStatisManager;

public class ScoreExchangeActivity extends CommonScoreActivity {
	@Override
	protected String getBarTitle() {
		return "积分兑换";
	}

	@Override
	protected Fragment createContentFragment() {
		return new ScoreExchangeFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		GcStatisManager.sendPVstatics(72);
	}
}
