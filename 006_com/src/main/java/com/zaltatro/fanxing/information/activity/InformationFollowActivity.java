/*
 * Hosts the follow-list fragment under the activity's own title bar, which shows the following
 * title with the menu hidden. The fragment is told to hide its own title bar and receives the
 * intent extras as arguments, so the "uid" extra reaches it.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class InformationFollowActivity extends DelegateSwipeBackActivity {

    private InformationFollowFragment followFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_information_activity_layout);


        initTitleBar();

        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            followFragment = new InformationFollowFragment();
            followFragment.setHasTitle(false);
            followFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fx_information_container, followFragment)
                    .commit();
        }

        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity,true);
    }

    private void initTitleBar() {

        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getText(StringIds.my_following_title));
        getTitleDelegate().setMenuVisible(false);
    }
}
