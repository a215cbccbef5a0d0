/*
 * Shows the contribution-rank screen by placing a ContributionRankFragment in its container layout
 * and padding the status bar view.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class FxContributionActivity extends DelegateSwipeBackActivity {

    public FxContributionActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_live_room_contribution_activity_layout);

        // On recreation the fragment manager restores the earlier fragment, so the fragment is
        // added only on a first create, which avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fx_contribution_container,
                            new ContributionRankFragment())
                    .commit();
        }
        //兼容沉浸式
        NetworkUtils.setStatusBarPadding(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }
}
