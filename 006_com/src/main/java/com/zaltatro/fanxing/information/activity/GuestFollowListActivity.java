/*
 * Hosts GuestFollowListFragment under the following title, passing the intent extras as its
 * arguments. Unlike the fans host, it does not call setHasTitle before adding the fragment.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class GuestFollowListActivity extends DelegateSwipeBackActivity {

    private GuestFollowListFragment followFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_information_activity_layout);
        initTitle();
        // Runs only on a first creation; after recreation the fragment manager restores the
        // fragment and followFragment stays null.
        if (savedInstanceState == null) {
            followFragment = new GuestFollowListFragment();
            followFragment.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, followFragment).commit();
        }
        NetworkUtils.applyStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().b((String) this.getText(R.string.following_title));
        getTitleDelegate().d(false);
    }

}
