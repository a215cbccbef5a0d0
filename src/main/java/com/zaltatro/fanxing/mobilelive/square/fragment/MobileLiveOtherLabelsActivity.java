/*
 * Shows one MobileLiveHomeFragment for a single label, reading the label's type, id and name from
 * the launching Intent's extras. On first creation it builds the fragment, marks its location as
 * set and its first load as delayed, passes the extras on as its arguments with
 * EXTRA_FROM_ACTIVITY set to false, and adds it to fx_userinfo_container. On every creation it
 * sets the title to the label name and sets up the status bar view.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class MobileLiveOtherLabelsActivity extends DelegateSwipeBackActivity {

    public MobileLiveOtherLabelsActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_userinfo_activity);
        // On recreation the fragment manager restores the fragment, so it is not added a second
        // time. The title is set on first creation and on recreation alike.
        if (savedInstanceState == null) {
            MobileLiveHomeFragment mobileLiveHomeFragment = new MobileLiveHomeFragment();
            mobileLiveHomeFragment.locationSet = true;
            Bundle bundle = getIntent().getExtras();
            // The same Bundle becomes the fragment's arguments, so the fragment sees the flag set
            // here.
            bundle.putBoolean("EXTRA_FROM_ACTIVITY", false);
            mobileLiveHomeFragment.delayFirstLoad = true;
            mobileLiveHomeFragment.setArguments(bundle);

            // Missing "type" or "otherLabelId" extras read as 0, and a missing name passes null to
            // the title.
            int locationType = bundle.getInt("type");
            mobileLiveHomeFragment.locationType = locationType;
            long otherLabelId = bundle.getLong("otherLabelId");
            mobileLiveHomeFragment.areaId = otherLabelId;
            String otherLabelName = bundle.getString("otherLabelName");
            initTitleBar(otherLabelName);

            getSupportFragmentManager().beginTransaction().add(R.id.fx_userinfo_container,
                    mobileLiveHomeFragment).commit();
        } else {
            initTitleBar(getIntent().getStringExtra("otherLabelName"));
        }
        View statusBarView = findViewById(R.id.comm_statusbar);
        View imageView = statusBarView.findViewById(R.id.comm_statusbar_view);
        NetworkUtils.setupStatusBar(imageView, mActivity, true);
    }

    private void initTitleBar(String otherLabelName) {
        enableTitleDelegate();
        getTitleDelegate().setTitle(otherLabelName);
        getTitleDelegate().setBackVisible(false);
    }

}
