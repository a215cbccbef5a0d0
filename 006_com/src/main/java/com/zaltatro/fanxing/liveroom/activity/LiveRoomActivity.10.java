/*
 * Runs the live room screen: it sets up a two-page follower pager, reacts to event-bus events
 * delivered through the onEventMainThread methods, and drives login and follow prompts from flags
 * stored in CacheManager. The pager opens on the about-me page, and swiping to the transparent
 * page 0 hides the pager and gives swipe-back control back to the activity. Many helpers receive
 * the same uiHandler, and the new-task request posts message 4114 to it so the tip is shown on the
 * UI thread. The follow-tip helper in bottomBarHelper is created lazily by whichever of
 * showFollowTisRecord or handleLoginStatus runs first. onEventMainThread(FollowGuideEvent) later
 * updates that helper's flags.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.RoomStatus;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.event.FxCloseLiveRoomEvent;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutMeManager;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.TransparentFragment;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivityFinishEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivitySwipeEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.follow.LiveRoomFollowTip;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreFirstShowEvent;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.newtask.LiveRoomGuideHelper;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskModel;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskResponse;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ViewPagerCompat;
import java.util.List;
import java.util.Random;
import com.zaltatro.fanxing.R;

/**
 * Acts as the listener for touches, clicks, room events and offline-MV callbacks, and passes
 * itself to helpers as both context and callback.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener,
        LiveRoomCallback, OutlineMvListener, RoomEventListener, RoomEventListener2 {
    private View anchorView;
    private LiveRoomShakeFragment shakeFragment;

    private LiveRoomAboutmeFragment aboutmeFragment;

    private TransparentFragment transparentFragment;
    private LiveRoomGuideHelper newTaskHelper;

    private ResizeLayoutForLiveroom resizeLayout;
    private SongLyricHelper bottomControlHelper;
    private View floatView;
    private LiveRoomFollowTip bottomBarHelper;
    /**
     * 录制的view
     */
    private LiveRoomRecFragment recFragment;

    public LiveRoomInfo2 roomInfoHelper;
    public RoomShareInfo liveRoomData;

    private View bottomView;
    private VideoController videoController;
    private TitlebarFragment titlebarFragment;

    private long[] pollIntervals;
    private long[] periodValues;

    private Dialog loginDialog;
    private LiveRoomAboutMeManager aboutmeHelper;
    /**
     * 滑动布局
     */
    private ViewPagerCompat contentPager;
    private TabFragmentPagerAdapter pagerAdapter;
    /**
     * Set only by a follow-guide event of type 5, and only while bottomBarHelper exists.
     */
    private boolean followGuideShown;

    TitlebarFragment.TitlebarListener titlebarListener;
    LiveRoomMoreFragment.MoreActionListener moreCallback;
    Runnable delayedTask;
    SlidingUpLayout.PanelSlideListener panelSlideListener;

    /**
     * Handed to the about-me manager, the guide helper, the follow tip and the about-me fragment,
     * so messages from all of them are handled on this one handler.
     */
    private Handler uiHandler;

    /**
     * Supplied to the base class through getFlowRemindCallback.
     */
    BaseLiveRoomActivity.TrafficProtectCallback baseCallbackB;
    /**
     * Supplied to the base class through getNetworkDialogCallback.
     */
    BaseLiveRoomActivity.NetworkChangeCallback baseCallbackA;

    /**
     * Run this only after uiHandler is set, because the about-me manager captures it here. The
     * page-0 branch below also expects videoController and bottomView to be non-null.
     */
    private void initFollowerViewPager() {
        contentPager = (ViewPagerCompat) findViewById(R.id.fx_follower_viewpager);
        aboutmeHelper = new LiveRoomAboutMeManager(getActivity(), uiHandler);
        pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

        // Any touch on the pager turns off swipe-back so the horizontal drag pages the pager
        // instead of closing the activity. Returning false lets the pager still handle the touch.
        // Swipe-back is turned on again only when the pager settles on page 0.
        contentPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setSwipeBackEnable(false);
                Logger.i("LiveRoomActivity", "followerViewpager->onTouch...");
                return false;
            }
        });

        contentPager.setAdapter(pagerAdapter);
        // Set after the adapter so the pager has pages to select, and the screen opens on the
        // about-me page rather than the transparent page.
        contentPager.setCurrentItem(1);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 这个方法在屏幕切换以后调用
                Log.d("LiveRoomActivity", "onPageSelected->position:" + position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Log.d("LiveRoomActivity", "onPageScrolled->arg0:" + arg0 + ";arg1:" + arg1 + ";arg2:" + arg2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("LiveRoomActivity", "onPageScrollStateChanged->state:" + state);

                // Only the settled state matters. Page 0 means the user swiped the list away, so
                // the pager is hidden, swipe-back is restored and focus returns to the video area.
                // Page 1 with a logged-in user either auto-closes the list or, on first show,
                // reloads its data.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (contentPager.getCurrentItem() == 0) {
                            contentPager.setVisibility(View.GONE);
                            hideMyFollowerLayout();
                            setSwipeBackEnable(true);
                            videoController.requestFocus();
                            bottomView.requestFocus();
                        } else {
                            if (aboutmeFragment != null && (GlobalUser.isLogin())) {
                                if (!isFollowerFirstShow()) {
                                    aboutmeFragment.startAutoClose();
                                } else {
                                    aboutmeFragment.loadData();// firstShow时需要重新加载数据
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Defaults to true until clearFollowerFirstShow stores false. Because the key includes the
     * client tag, each tag keeps its own flag.
     */
    public boolean isFollowerFirstShow() {
        return CacheManager.getInstance().getBoolean(getFollowerFirstShowKey(), true);
    }

    private String getFollowerFirstShowKey() {
        return "fx_first_show_liveroom_myfollower&" + NetworkUtils.getClientTag(mActivity);
    }

    public void clearFollowerFirstShow() {
        CacheManager.getInstance().putBoolean(getFollowerFirstShowKey(), false);
    }

    @Override
    protected BaseLiveRoomActivity.TrafficProtectCallback getFlowRemindCallback() {
        return baseCallbackB;
    }

    @Override
    protected BaseLiveRoomActivity.NetworkChangeCallback getNetworkDialogCallback() {
        return baseCallbackA;
    }

    /**
     * Builds the guide helper once, on the first gift-store-first-show event. Later events leave
     * the existing helper in place.
     */
    public void onEventMainThread(GiftStoreFirstShowEvent event) {
        if (event != null) {
            if (newTaskHelper == null) {
                newTaskHelper = new LiveRoomGuideHelper(this, this, uiHandler);
            }
        }
    }

    public void onEventMainThread(FxCloseLiveRoomEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Returns early without a room id or switch config, and when the launching intent carries a
     * TYPE extra of 112. Otherwise it hands the state and the "recommendFocus" switch value to the
     * follow tip, creating that tip if needed.
     */
    public void showFollowTisRecord(int state) {
        Logger.d("LiveRoomActivity", "followTisRecord state = " + state);
        if (TextUtils.isEmpty(LiveRoomState.roomId) || LiveRoomState.switchConfig == null) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getIntExtra("TYPE", 0) == 112) {
            return;
        }
        if (bottomBarHelper == null) {
            bottomBarHelper = new LiveRoomFollowTip(this, this, uiHandler, LiveRoomState.roomId, resizeLayout);
        }
        boolean isSwitchOPen = LiveRoomState.switchConfig.isSwitchOPen("recommendFocus");
        Logger.d("LiveRoomActivity", "followTisRecord isSwitchOPen = " + isSwitchOPen);
        bottomBarHelper.onStateChanged(state, isSwitchOPen);

    }

    /**
     * Asks for new tasks only for a logged-in user whose per-username first-modify flag is still
     * true. On a failure or an empty list the flag stays true, so the next call asks again.
     */
    public void checkNewTaskTip() {
        if (GlobalUser.isLogin()) {
            boolean isFirst = CacheManager.getInstance().getBoolean("first_modify_" + GlobalUser.getUserInfo().userName, true);
            if (isFirst) {
                NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
                protocol.requestNewTasks(new NewTaskProtocol.NewTaskCallback() {

                    @Override
                    public void onSuccess(NewTaskResponse tasksResponse) {
                        try {
                            List<NewTaskModel> newList = tasksResponse.getTaskList();
                            if (newList == null || newList.isEmpty())
                                return;
                            // The loop stops at the first task with coverType 2, whatever its
                            // status. Only when that task's status is 0 does it post the tip and
                            // clear the flag. Clearing the flag stops further requests for that
                            // username.
                            for (NewTaskModel nt : newList) {
                                int coverType = nt.coverType;
                                Logger.i("LiveRoomActivity", "initTipLayout->success->coverType=" + coverType + ";status=" + nt.status);
                                if (coverType == 2) {
                                    if (nt.status == 0) {
                                        // 4114: show the tip layout on the UI thread
                                        Message msg = LiveRoomActivity.this.uiHandler.obtainMessage(4114);
                                        msg.arg1 = coverType;
                                        msg.sendToTarget();
                                        Logger.i("LiveRoomActivity", "initTipLayout->success->fxTipLayout VISIBLE..");
                                        CacheManager.getInstance().putBoolean("first_modify_" + GlobalUser.getUserInfo().userName, false);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {

                    }
                });
            }
        }
    }

    /**
     * Picks a uniformly random entry from the ramdom_titles string array, using an index from 0 up
     * to one less than the array length.
     */
    public String getRandomTitle() {
        String[] titles = getResources().getStringArray(R.array.ramdom_titles);
        String s1;
        try {
            Random ran = new Random();
            int index = ran.nextInt(titles.length);
            s1 = titles[index];
        } catch (Exception e) {
            e.printStackTrace();
            s1 = titles[0];
        }
        return s1;
    }

    /**
     * Counts same-day visits only when GlobalUser.getKugouId() is zero or below. The first visit
     * stores the date and count 2, and each later visit that day adds one. Trace: visits store 2,
     * 3, 4, 5, 6 and 7. The seventh visit reads 7, which is above 6, so it shows the dialog and
     * stores 8. Every later visit that day shows the dialog again. A visit on a new date resets
     * the count to 2.
     */
    private void countLoginDays() {
        if (GlobalUser.getKugouId() <= 0) {
            int loginnum = CacheManager.getInstance().getInt("login_num", 1);
            String logindate = CacheManager.getInstance().getString("login_date", "");
            if (TextUtils.isEmpty(logindate)) {
                CacheManager.getInstance().putString("login_date", DateUtils.getCurrentDate("yyyyMMdd"));
                CacheManager.getInstance().putInt("login_num", 2);
            } else {
                String today = DateUtils.getToday("yyyyMMdd");
                if (logindate.equals(today)) {
                    if (loginnum > 6) {
                        showLoginGuideDialog();
                        UmsReporter.onEvent(getActivity(), "fx_liveroom_sixleadlogin_show");
                    }
                    loginnum++;
                } else {
                    loginnum = 2;
                }
                CacheManager.getInstance().putString("login_date", DateUtils.getCurrentDate("yyyyMMdd"));
                CacheManager.getInstance().putInt("login_num", loginnum);
            }
        }
    }

    /**
     * Stores the dialog in the base class field flowDialog, so handleLoginStatus can dismiss it.
     * The OK button opens the login screen only if the user is still logged out, and both buttons
     * report their own event.
     */
    private void showLoginGuideDialog() {
        flowDialog = DialogUtils.showConfirmDialog(mActivity,
                "登录后体验更多功能\n" + "享受和艺人的更多互动", "马上登录", "取消", new DialogUtils.DialogClickListener() {

                    public void onOKClick(Dialog dialog) {
                        flowDialog.dismiss();
                        if (!GlobalUser.isLogin()) {
                            Intent intent = new Intent(mActivity, KgUserLoginAndRegActivity.class);
                            startActivity(intent);
                        }
                        UmsReporter.onEvent(getActivity(), "fx_click_liveroom_sixleadlogin_login");
                    }

                    public void onCancelClick(Dialog dialog) {
                        flowDialog.dismiss();
                        UmsReporter.onEvent(getActivity(), "fx_click_liveroom_sixleadlogin_cancel");
                    }
                });
    }

    /**
     * Portrait and landscape run the same refresh. Any other orientation value changes nothing
     * here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            Logger.d("LiveRoomActivity", "onConfigurationChanged land");
            updateLayoutForOrientation();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏
            Logger.d("LiveRoomActivity", "onConfigurationChanged port");
            updateLayoutForOrientation();
        }
    }

    /**
     * The listener's paused state decides the pause text. Without a listener the text shows paused.
     */
    private void updateLayoutForOrientation() {
        boolean paused = true;
        if (titlebarListener != null) {
            paused = titlebarListener.isPaused();
        }
        if (titlebarFragment != null) {
            titlebarFragment.updatePauseText(paused);
        }
    }

    /**
     * When a recording is in progress, the user must confirm before leaving. Without a rec
     * fragment, or when it is not recording, the activity finishes at once. The method returns
     * false on every path.
     */
    @Override
    public boolean handleDoubleBackExit() {
        if (recFragment != null) {
            if (recFragment.isRecording) {
                showExitConfirm();
            } else {
                finish();
            }
        } else {
            finish();
        }
        return false;
    }

    /**
     * Event types 1 to 4 each set one flag on the follow tip and then ask it to recompute its
     * state. Type 5 only records that the guide was shown. Other types, and any event that arrives
     * before the tip exists, change nothing.
     */
    public void onEventMainThread(FollowGuideEvent followGuideEvent) {
        Logger.d("FollowGuideEvent", "onEventMainThread is call:" + followGuideEvent.type);
        if (bottomBarHelper != null) {
            if (followGuideEvent.type == 1) {
                bottomBarHelper.isFollowing = true;
                bottomBarHelper.updateTipState();
            } else if (followGuideEvent.type == 2) {
                bottomBarHelper.isMuted = true;
                bottomBarHelper.updateTipState();
            } else if (followGuideEvent.type == 3) {
                bottomBarHelper.isInBackground = true;
                bottomBarHelper.updateTipState();
            } else if (followGuideEvent.type == 4) {
                bottomBarHelper.isKicked = true;
                bottomBarHelper.updateTipState();
            } else if (followGuideEvent.type == 5) {
                followGuideShown = true;
            }
        }
    }

    /**
     * Waits for window focus so that anchorView has been laid out and getTop() gives a real
     * position for the guide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && shakeFragment != null && anchorView != null) {
            if (shakeFragment.shouldShowGuide()) {
                shakeFragment.showGuide(anchorView.getTop());
            }
        }
    }

    public void onEventMainThread(LiveroomActivityFinishEvent event) {
        if (event != null) {
            finish();
        }

    }

    /**
     * Copies isSwipe straight into the swipe-back setting. It works like the pager's touch
     * listener, but is driven from outside the activity.
     */
    public void onEventMainThread(LiveroomActivitySwipeEvent event) {
        if (event != null) {
            if (event.isSwipe) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }
    }

    /**
     * In guest mode it first dismisses the network and flow dialogs, so the guest download dialog
     * is the only one showing, and then stops the tip's second timer task. In other modes it shows
     * the login dialog with msg, but only for a logged-out user.
     */
    private void handleLoginStatus(String msg) {
        if (RoomStatus.getMode() == RoomStatus.GUEST_MODE) {
            if (bottomBarHelper == null) {
                bottomBarHelper = new LiveRoomFollowTip(this, this, uiHandler, LiveRoomState.roomId, resizeLayout);
            }
            if (networkDialog != null) {
                networkDialog.dismiss();
            }
            if (flowDialog != null) {
                flowDialog.dismiss();
            }
            bottomBarHelper.showGuestDownloadDialog();
            bottomBarHelper.stopTimeTask2();
        } else {
            if (!GlobalUser.isLogin())
                showLoginDialog(msg);
        }
    }

    /**
     * Keeps its fragments in the activity fields, so asking for a page again reuses the same
     * instance. This is also why the scroll handler can reach aboutmeFragment directly.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int pos) {
            Fragment ft = null;
            Bundle args = new Bundle();
            switch (pos) {
                case 0:
                    // Page 0 is an empty transparent page. Settling on it is the gesture that
                    // dismisses the follower list.
                    if (transparentFragment == null)
                        transparentFragment = TransparentFragment.newInstance();
                    ft = transparentFragment;
                    ft.setArguments(args);
                    break;
                case 1:
                    if (aboutmeFragment == null) {
                        aboutmeFragment = LiveRoomAboutmeFragment.newInstance();
                        // aboutmeHelper is normally created by initFollowerViewPager before the
                        // adapter exists. This covers pages requested without that setup.
                        if (aboutmeHelper == null)
                            aboutmeHelper = new LiveRoomAboutMeManager(getActivity(), uiHandler);
                        aboutmeFragment.setService(aboutmeHelper, uiHandler);
                        // On first show the fragment is marked and starts loading as soon as it is
                        // created. The idle scroll handler later calls loadData again while the
                        // first-show flag stays true.
                        if (isFollowerFirstShow()) {
                            aboutmeFragment.setAboutmeFirstShow(true);
                            aboutmeFragment.loadData();
                        }
                    }
                    ft = aboutmeFragment;
                    args.putString("title", "页面2");
                    ft.setArguments(args);
                    break;
                default:
                    break;

            }
            return ft;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem. Any other position would return null.
            return 2;
        }

    }
}
