/*
 * Shows the local room list by hosting a LocalRoomListFragment, reusing the fragment the manager
 * restores after recreation instead of adding a second one. The title is the intent's "title"
 * extra when that is non-empty, otherwise a fixed string.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.fragment.LocalRoomListFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.Logger;

public class LocalRoomListActivity extends DelegateSwipeBackActivity {
	public static final String EXTRA_TITLE = "title";
	private View titleView;
	private LocalRoomListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_list_about_me_activity_layout);
		mFragment = (LocalRoomListFragment) getSupportFragmentManager().findFragmentById(R.id.fx_list_about_me_container);
		// On recreation the fragment already exists, so it is neither added again nor given
		// arguments; setArguments can throw on a fragment whose state is already saved.
		boolean isNew = mFragment == null;
		if (isNew)
			mFragment = new LocalRoomListFragment();
		// Applied on every create, whether the fragment is new or restored.
		mFragment.setFromActivity(true);
		if (isNew)
			getSupportFragmentManager().beginTransaction().add(R.id.fx_list_about_me_container, mFragment).commit();
		Bundle args = null;
		if (getIntent() != null) {
			args = getIntent().getExtras();
		} else {
			args = new Bundle();
		}
		Logger.d("LocalRoomListActivity", "bundle:" + args);
		if (isNew)
			mFragment.setArguments(args);
		enableTitleDelegate();
		getTitleDelegate().setTitle(getString(R.string.navigation_i_looked));
		if (getIntent() != null && getIntent().getExtras() != null) {
			String subtitle = getIntent().getExtras().getString(EXTRA_TITLE);
			if (!TextUtils.isEmpty(subtitle))
				getTitleDelegate().setTitle(subtitle);
		}
		getTitleDelegate().setRightButtonVisible(false);
		NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar_view), mActivity, true);

		titleView = findViewById(R.id.fx_common_title_bar);
		if (titleView != null) {
			// Posted so the list is read only after the queued fragment commit has created the
			// fragment's view.
			titleView.post(new Runnable() {
				@Override
				public void run() {
					setListView(mFragment.getRefreshableListView());
				}
			});
		}
	}

}
