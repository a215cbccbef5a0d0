/*
 * Hosts UserMessageFragment in the R.id.fx_recharge_container view and titles the screen with the
 * system-message string. The fragment gets the intent's extras as its arguments, and its own title
 * bar is hidden while the activity's title delegate shows the title.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class UserMessageActivity extends DelegateSwipeBackActivity {
	
	private UserMessageFragment messageFragment;

	public UserMessageActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fx_usermessage_activity_layout);
		// Only on first creation: after recreation the fragment manager restores the existing
		// fragment, so adding again would create a second one. messageFragment stays null in that
		// case.
		if (savedInstanceState == null) {
			messageFragment = new UserMessageFragment();
			messageFragment.setArguments(getIntent().getExtras());
			messageFragment.setShowTitleBar(false);
			getSupportFragmentManager().beginTransaction().add(R.id.fx_recharge_container, messageFragment).commit();
		}
		
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle(getString(R.string.ta_information_table_system_message));
		NetworkUtils.setStatusBarView(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),
				mActivity, true);
	}

}
