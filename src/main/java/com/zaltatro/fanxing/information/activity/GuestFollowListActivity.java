/*
 * Hosts GuestFollowListFragment under the following-list title and hands it the launching intent's
 * extras as its arguments. The fragment is created and added only on a fresh start. When
 * savedInstanceState is present, the fragment manager restores the earlier fragment, so the field
 * stays null in that case.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class GuestFollowListActivity extends DelegateSwipeBackActivity {
	private GuestFollowListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_information_activity_layout);
        initTitle();
        if (savedInstanceState == null) {
        	fragment = new GuestFollowListFragment();
        	fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fragment).commit();
        }
        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity,true);
    }
    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getText(R.string.following_title));
        getTitleDelegate().setMenuVisible(false);
    }
}
