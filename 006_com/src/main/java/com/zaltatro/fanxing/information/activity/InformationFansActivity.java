/*
 * Hosts InformationFansFragment under a title bar showing the followers title and passes the
 * activity's intent extras to it as arguments.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.R;

/**
 * 我的粉丝
 */
public class InformationFansActivity extends DelegateSwipeBackActivity {
    private InformationFansFragment fansFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_information_activity_layout);
        initTitle();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it and fansFragment stays null.
        if (savedInstanceState == null) {
            fansFragment = new InformationFansFragment();
            fansFragment.setHasTitle(false);
            fansFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fansFragment)
                    .commit();
        }
        // Fits the status bar view in the shared layout to the system status bar.
        NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getText(ResourceIds.StringIds.my_followers_title));
        getTitleDelegate().setExtraVisible(false);
    }
}
