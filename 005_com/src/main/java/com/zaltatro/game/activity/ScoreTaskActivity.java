/*
 * Gives CommonScoreActivity the points-task title and a ScoreTaskFragment as content, and reports
 * page-view statistic 71 each time the screen resumes.
 */
package com.zaltatro.game.activity;

import android.support.v4.app.Fragment;

import com.zaltatro.game.fragment.ScoreTaskFragment;
import com.zaltatro.game.statictics.GcStatisManager;

public class ScoreTaskActivity extends CommonScoreActivity {
	@Override
	protected String getBarTitle() {
		return "积分任务";
	}

	@Override
	protected Fragment createContentFragment() {
		return new ScoreTaskFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		GcStatisManager.sendPVstatics(71);
	}

}
