/*
 * Hosts the star interview home screen. It sets the layout, adds a StarInterviewHomeFragment into
 * the container on first creation, and sets the title bar through the title delegate.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.view.Window;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class StarInterviewHomeActivity extends DelegateSwipeBackActivity {

    private StarInterviewHomeFragment homeFragment;

    public StarInterviewHomeActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_starinterview_activity_layout);

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one; homeFragment then stays null.
        if (savedInstanceState == null) {
            homeFragment = new StarInterviewHomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fx_starinterview_container, homeFragment).commit();
        }
        initTitle();
    }

    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.interview_home_title));
        getTitleDelegate().setMenuVisible(false);
    }
}
