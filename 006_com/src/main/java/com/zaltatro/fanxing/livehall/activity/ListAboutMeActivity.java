/*
 * Hosts ListAboutMeFragment in a swipe-back activity, passing the launch intent's extras to it as
 * arguments, EXTRA_TITLE as the title and EXTRA_TYPE as the list filter. When the type is
 * "follow", the title bar view is hidden. Its right-button listener installs a mode listener that
 * switches the button label between two texts, depending on whether the fragment is in
 * multiple-choice mode, and the fragment's close action finishes the activity. For other types,
 * the status-bar view is set up instead.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.adapter.AboutMeAdapter;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.R;

public class ListAboutMeActivity extends DelegateSwipeBackActivity {
    private ListAboutMeFragment mFragment;
    private String type;
    private View titleView;

    public ListAboutMeActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_list_about_me_activity_layout);
        // On first creation the fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up rather than added twice.
        if (savedInstanceState == null) {
            mFragment = new ListAboutMeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fx_list_about_me_container, mFragment).commit();
        } else {
            mFragment = (ListAboutMeFragment) getSupportFragmentManager().findFragmentById(R.id.fx_list_about_me_container);
        }
        Intent intent = getIntent();
        AreaPrefs.processIntent(intent);
        String title = intent.getStringExtra("EXTRA_TITLE");
        // EXTRA_TYPE must be present, because type.equals is called on it below.
        type = getIntent().getStringExtra("EXTRA_TYPE");
        titleView = findViewById(R.id.fx_common_title_bar);

        if (mFragment != null) {
            Bundle bundle;
            if (getIntent() != null) {
                // getExtras may return null when the intent has no extras; that null is then
                // passed on as the arguments.
                bundle = getIntent().getExtras();
            } else {
                bundle = new Bundle();
            }
            Logger.debug("ListAboutMeActivity", "bundle:" + bundle);
            // Arguments are set only on first creation; a restored fragment keeps the arguments
            // saved with it.
            if (savedInstanceState == null) {
                mFragment.setArguments(bundle);
            }
            initTitle(title);

            // Filter and auto-load are reapplied on every creation, including after recreation.
            mFragment.setFilterType(type);
            mFragment.setAutoLoad(true);
        }

        if (!type.equals("follow")) {
            NetworkUtils.setStatusBarView(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
        }
    }

    private void initTitle(String title) {
        enableTitleDelegate();
        // Posted so it runs after the title view is attached and laid out, by which point the
        // fragment's list view can be passed to setListView.
        titleView.post(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                setListView(mFragment.getListView());
            }
        });
        getTitleDelegate().setTitle(title);
        // Follow mode swaps the title bar for the fragment's own close handling.
        if (type.equals("follow")) {
            getTitleDelegate().setRightButton(true, "开播通知", mFollowSetListener);
            titleView.setVisibility(View.GONE);
            mFragment.setCloseListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        getTitleDelegate().setDividerVisible(false);
    }

    /**
     * A click only installs a mode listener on the fragment; the label changes later, when the
     * fragment reports a mode change.
     */
    private View.OnClickListener mFollowSetListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                mFragment.setModeChangeListener(new ListAboutMeFragment.ModeChangeListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onModeChanged(AboutMeAdapter.Mode mode) {
                        if (mode == AboutMeAdapter.Mode.CHOICE_MULTIPLE) {
                            getTitleDelegate().setRightText("全部关闭");
                        } else {
                            getTitleDelegate().setRightText("开播通知");
                        }
                    }
                });
            }
        }
    };
}
