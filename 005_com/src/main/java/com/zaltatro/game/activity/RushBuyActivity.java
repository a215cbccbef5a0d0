/*
 * Gives CommonScoreActivity the points rush-buy title and a RushBuyFragment as content, and sends
 * page-view statistic 67 each time the screen resumes.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.game.fragment.RushBuyFragment;
import com.zaltatro.game.statictics.GcStatisManager;

public class RushBuyActivity extends CommonScoreActivity {
	public static Intent createIntent(Context context, Bundle extras) {
		Intent intent = new Intent(context, RushBuyActivity.class);
		// Extras are optional; a null bundle yields an intent with none.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	@Override
	protected String getBarTitle() {
		return "积分抢购";
	}

	@Override
	protected Fragment createContentFragment() {
		return new RushBuyFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		GcStatisManager.sendPVstatics(67);
	}

}
