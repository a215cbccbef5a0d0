/*
 * Hosts InformationFansFragment under the activity's own followers title bar and passes the
 * launching intent's extras to the fragment as its arguments, so the fragment can read the uid.
 * The fragment is added only on a fresh start, because after recreation the FragmentManager
 * restores it and a second add would stack another copy. The fragment's own title is turned off,
 * and the status bar view gets its padding on every create.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class InformationFansActivity extends DelegateSwipeBackActivity {

	private InformationFansFragment fansFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_information_activity_layout);
		initTitleBar();

		if(savedInstanceState == null) {
			fansFragment = new InformationFansFragment();
			fansFragment.setShowTitle(false);
			fansFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fansFragment).commit();
	   }
		
		View statusbarView = findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view);
		NetworkUtils.setStatusBarPadding(statusbarView, mActivity, true);
	}

	private void initTitleBar(){
		enableTitleDelegate();
		getTitleDelegate().setTitle((String) getText(R.string.my_followers_title));
		getTitleDelegate().setMsgCenterVisible(false);
	}
}
