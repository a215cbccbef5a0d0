/*
 * Hosts the follow/fan list fragment, passing it the launch extras and the EXTRA_TYPE value, and
 * adapts the title bar to that type. For "follow" the title view is hidden, a "开播通知" button
 * toggles the fragment's edit mode, and the fragment's retry closes the screen. Other types get
 * status-bar fitting instead.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.Logger;

/**
 * 关注、粉丝页面
 */
public class ListAboutMeActivity extends DelegateSwipeBackActivity {

    private ListAboutMeFragment mFragment;
    private String type;
    private View titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_list_about_me_activity_layout);

        // A fresh start adds the fragment. After recreation the FragmentManager has restored it,
        // so it is looked up by container id and keeps its saved arguments; that is why
        // setArguments only runs on a fresh start.
        if (savedInstanceState == null) {
            mFragment = new ListAboutMeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fx_list_about_me_container, mFragment)
                    .commit();
        } else {
            mFragment = (ListAboutMeFragment) getSupportFragmentManager().findFragmentById(R.id.fx_list_about_me_container);
        }


        Intent intent = getIntent();
        Assertions.assertNotNull(intent);
        String title = intent.getStringExtra("EXTRA_TITLE");
        // EXTRA_TYPE must be present, since type is compared with equals below.
        type = getIntent().getStringExtra("EXTRA_TYPE");
        titleView = findViewById(R.id.fx_common_title_bar);
        if (mFragment != null) {
            Bundle bundle;
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            } else {
                bundle = new Bundle();
            }
            Logger.debug("ListAboutMeActivity", "bundle:" + bundle);
            if (savedInstanceState == null) {
                mFragment.setArguments(bundle);
            }
            initTitle(title);
            mFragment.setType(type);
            mFragment.setFinishActivity(true);
        }

        if (!type.equals("follow")) {
            View root = findViewById(R.id.comm_statusbar);
            View statusContainer = root.findViewById(R.id.comm_statusbar_view);
            NetworkUtils.fitStatusBar(statusContainer, mActivity, true);
        }
    }

    private void initTitle(String title) {
        enableTitleDelegate();

        // Posted so setListView runs after this onCreate pass, by which time the asynchronously
        // committed fragment can have built its list.
        this.titleView.post(new Runnable() {
            @Override
            public void run() {
                setListView(mFragment.getRefreshableListView());
            }
        });

        getTitleDelegate().setTitle(title);
        if (type.equals("follow")) {
            // Follow lists get a right button that enters edit mode, and the fragment's retry
            // action closes the activity.
            getTitleDelegate().setRightTextButton(true, "开播通知", mFollowSetListener);
            titleView.setVisibility(View.GONE);
            mFragment.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        getTitleDelegate().setMenuVisible(false);
    }


    //设置
    private View.OnClickListener mFollowSetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                mFragment.enterEditMode(new ListAboutMeFragment.SelectModeListener() {
                    @Override
                    public void onSelectModeChanged(RoomListAdapter.ClickMode mode) {
                        // The right text tracks the mode: multiple choice shows "全部关闭"; any other
                        // mode restores "开播通知".
                        if (mode == RoomListAdapter.ClickMode.CHOICE_MULTIPLE) {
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
