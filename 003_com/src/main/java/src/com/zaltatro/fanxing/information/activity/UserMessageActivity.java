package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.StatusBarUtil;
import com.zaltatro.fanxing.AppResources;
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

		setContentView(AppResources.LayoutRes.fx_usermessage_activity_layout);
		// Only on a fresh start; after recreation the fragment manager restores the fragment, so
		// adding again would duplicate it, and messageFragment then stays null.
		if (savedInstanceState == null) {
			messageFragment = new UserMessageFragment();
			// All activity extras are passed through unchanged as the fragment's arguments.
			messageFragment.setArguments(getIntent().getExtras());
			// The activity's title delegate supplies the title, so the fragment's own bar is
			// hidden.
			messageFragment.setShowTitleBar(false);
			getSupportFragmentManager().beginTransaction().add(AppResources.IdRes.fx_recharge_container, messageFragment).commit();
		}
		
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle(getString(AppResources.StringRes.ta_information_table_system_message));
		StatusBarUtil.setStatusBarView(findViewById(AppResources.IdRes.comm_statusbar).findViewById(AppResources.IdRes.comm_statusbar_view),
				mActivity, true);
	}

}
