/*
 * Hosts a UserMessageFragment that receives this activity's intent extras with its own title
 * hidden, while the activity's title bar shows the system-message title.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

/**
 * 动态消息中心
 * 
 */
public class UserMessageActivity extends DelegateSwipeBackActivity {
	private UserMessageFragment messageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_usermessage_activity_layout);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it and the messageFragment field stays null.
		if(savedInstanceState == null) {
			messageFragment = new UserMessageFragment();
			messageFragment.setArguments(getIntent().getExtras());
			messageFragment.setTitleVisible(false);
			getSupportFragmentManager().beginTransaction().add(R.id.fx_recharge_container, messageFragment).commit();
		}
		enableTitleBar();
		getTitleBar().setRightButtonVisible(false);
		getTitleBar().setTitle(getString(R.string.ta_information_table_system_message));
	}

}
