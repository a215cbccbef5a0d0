/*
 * Hosts a message-list fragment inside a swipe-back activity, forwarding the launching intent's
 * extras to it and replacing its title bar with the activity's title delegate.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class UserMessageActivity extends DelegateSwipeBackActivity {

    private UserMessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_usermessage_activity_layout);
        // Adds the fragment only on a fresh launch, since the fragment manager restores it on
        // recreation; the field then stays null.
        if (savedInstanceState == null) {
            fragment = new UserMessageFragment();
            fragment.setArguments(getIntent().getExtras());
            // Hidden because the activity's title delegate shows the title.
            fragment.setShowTitleBar(false);
            getSupportFragmentManager().beginTransaction().add(R.id.fx_recharge_container, fragment).commit();
        }
        enableTitleDelegate();
        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setTitle(getString(R.string.ta_information_table_system_message));
        NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

}
