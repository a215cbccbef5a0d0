/*
 * Hosts InformationFollowFragment in the container under a following title bar set by this
 * activity. It passes the intent extras to the fragment as its arguments and calls
 * setStandalone(false) before attaching it. The fragment is added only when savedInstanceState is
 * null, because the FragmentManager restores it after recreation and a second add would duplicate
 * it. Status bar padding is applied on every create.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class InformationFollowActivity extends DelegateSwipeBackActivity {

	private InformationFollowFragment followFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_information_activity_layout);
		initTitleBar();

		if(savedInstanceState == null) {
			followFragment = new InformationFollowFragment();
			followFragment.setStandalone(false);
			followFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, followFragment).commit();
	   }
		
		View statusbarView = findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view);
		NetworkUtils.setStatusBarPadding(statusbarView, mActivity, true);
	}

	private void initTitleBar(){
		enableTitleDelegate();
		getTitleDelegate().setTitle((String) getText(R.string.my_following_title));
		getTitleDelegate().setMsgCenterVisible(false);
	}
}
