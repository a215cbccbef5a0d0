/*
 * Hosts the personal-space screen: onCreate inflates the layout and sets up the shared title bar
 * through the title delegate. On first creation it adds an FxUserInfoFragment, built from the
 * intent extras, into fx_userinfo_container, then styles the status bar.
 */
package com.zaltatro.fanxing.userinfo;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.R;

/**
 * 个人空间页面
 */
public class FxUserInfoActivity extends DelegateSwipeBackActivity {

    public FxUserInfoActivity() { if (SupportConfig.hackEnabled) { System.out.println(Hack.class); } }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_userinfo_activity);

        setupTitleBar();

        // This runs only on first creation, because after a recreation the fragment manager
        // restores the fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) { 
            FxUserInfoFragment mFragment = new FxUserInfoFragment();

            // The fragment gets the caller's extras plus EXTRA_FROM_ACTIVITY=true and hides its
            // own title bar, because the activity already shows one.
            Bundle bundle = getIntent().getExtras();
            bundle.putBoolean("EXTRA_FROM_ACTIVITY", true);
            mFragment.setArguments(bundle);
            mFragment.setTitleBarVisible(false);

            getSupportFragmentManager().beginTransaction()
            .add(R.id.fx_userinfo_container, mFragment)
            .commit();
        }
        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    private void setupTitleBar() {
        enableTitleDelegate();

        getTitleDelegate().setTitle("个人信息");
        getTitleDelegate().setMenuEnabled(false);
    }
}
