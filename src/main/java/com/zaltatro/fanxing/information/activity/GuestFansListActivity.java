/*
 * Hosts a GuestFansListFragment in a container under the activity's own title bar, which shows the
 * followers title. The activity's intent extras become the fragment's arguments unchanged.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class GuestFansListActivity extends DelegateSwipeBackActivity {
    private GuestFansListFragment fansFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_information_activity_layout);
        setupTitleBar();
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a second copy; in that case fansFragment stays
        // null.
        if (savedInstanceState == null) {
            fansFragment = new GuestFansListFragment();
            // The fragment hides its own title since setupTitleBar supplies one.
            fansFragment.setShowTitle(false);
            fansFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fansFragment).commit();
        }
        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id
                .comm_statusbar_view), this.mActivity,
                true);
    }

    private void setupTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getText(R.string.followers_title));
        getTitleDelegate().setMenuVisible(false);
    }
}
