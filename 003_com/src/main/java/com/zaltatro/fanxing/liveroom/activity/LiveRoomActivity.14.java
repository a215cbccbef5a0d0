package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.FanxingModeHelper;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.RoomNotifyManager;
import com.zaltatro.fanxing.liveroom.aboutme.TransparentFragment;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.liveroom.activity.songlist.protocol.SongEnterReportProtocol;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.SongCountdownView;
import com.zaltatro.fanxing.liveroom.dialog.ExploreBoxFragment;
import com.zaltatro.fanxing.liveroom.dialog.GameListDialog;
import com.zaltatro.fanxing.liveroom.dialog.NewTaskDialog;
import com.zaltatro.fanxing.liveroom.dialog.RankDialog;
import com.zaltatro.fanxing.liveroom.dialog.ShakeDialog;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.event.LiveRoomGameEvent;
import com.zaltatro.fanxing.liveroom.event.SongChangedEvent;
import com.zaltatro.fanxing.liveroom.event.SongListAddSongEvent;
import com.zaltatro.fanxing.liveroom.event.SongListAttractNumChangedEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicFailureEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicRequestSonglistDataEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicSuccessEvent;
import com.zaltatro.fanxing.liveroom.event.SongListCountDownUpdateEvent;
import com.zaltatro.fanxing.liveroom.event.SongListRemoveEvent;
import com.zaltatro.fanxing.liveroom.event.SongListUpdateEvent;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskHandler;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.DensityUtil;

import de.greenrobot.event.EventBus;
import java.util.List;

/**
 * 直播间
 *
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener,
        View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {
    private TextView sendOtherGiftTv;
    private View videoBottomLayout;

    private RoomNotifyManager aboutmeService;
    private ExploreBoxFragment mLiveRoomExploreBoxDelegate;
    private NewTaskHandler liveRoomNewerTask;
    private RankDialog mRankDialogDelegate;
    private NewTaskDialog mNewTaskDelegate;
    /**
     * 直播间小游戏
     */
    private GameListDialog mLiveRoomGameDelegate;
    /** 摇一摇 */
    private ShakeDialog mLiveRoomShakeDelegate;
    private Handler mHandler;
    private Dialog mProgressDialog;
    private LiveRoomAboutmeFragment aboutmeFragment;
    private TransparentFragment transparentFragment;
    private LiveRoomInputFragment inputFrag;
    private SongListController mSongListManager;
    private SongCountdownView mSongCountDownDelegate;
    private LiveRoomSongListFragment songlistFra;

    public void shake() {
        if ( mLiveRoomShakeDelegate != null) {
            if (mLiveRoomShakeDelegate.hasMsg) {
                // Shows only while the shake dialog has a message; otherwise the user is told the
                // shake event is offline.
                mLiveRoomShakeDelegate.show(-1, -2);
            } else {
                ToastUtils.showToast(mActivity, "摇一摇活动已下线！");
            }
        }
    }

    public void exploreBox() {
        updateExploreBoxList();
        // The box panel uses 56% of the screen height. If tryOpenBox returns false, a
        // non-cancelable loading dialog is shown instead; it is built once and reused.
        boolean b = mLiveRoomExploreBoxDelegate.tryOpenBox(-1, (int) (DensityUtil
                .getScreenHeight(this) * 0.56));
        if (!b) {
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtils.showMessageDialog(mActivity, "游戏加载中...");
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        }
    }

    public void onEventMainThread(LiveRoomGameEvent event) {
        if (inputFrag != null && inputFrag.isAdded()) {
            inputFrag.refreshHelper();
        }
        // The shake count is refreshed only for a logged-in user, meaning a Fanxing ID greater
        // than 0.
        if (GlobalUser.getFanxingId() > 0 && mLiveRoomShakeDelegate != null) {
            mLiveRoomShakeDelegate.refreshShakeCount();
        }

        if(mLiveRoomGameDelegate != null) {
            mLiveRoomGameDelegate.requestDailyTask();
        }
    }

    public void onEventMainThread(FxShakeGetShakeCntEvent event) {
        // No null check here, unlike the other handlers, so this expects the game dialog to exist
        // before any shake-count event arrives.
        mLiveRoomGameDelegate.updateShakeRedPoint(event.shakeCnt);
    }

    /**
     * 打开主播排行榜
     */
    public void showRankingDialog() {
        if (mRankDialogDelegate != null) {
            // Passes the current network state so the dialog can adapt when offline. Its height is
            // 56% of the screen, the same as the other panels.
            mRankDialogDelegate.show(getSupportFragmentManager(),
                    NetworkUtils.isNetworkAvailable(getActivity()), (int) (DensityUtil.getScreenHeight(this) * 0.56));
        }
    }

    public void showNewerTaklDialog(int currentItem) {
        if (mNewTaskDelegate != null) {
            // The cover tab index is set before show so the dialog opens on the requested tab.
            mNewTaskDelegate.setCoverTypeIndex(currentItem);
            mNewTaskDelegate.show(-1, (int) (DensityUtil.getScreenHeight(this) * 0.56), liveRoomNewerTask);
        }
    }

    private void startEnterFromOtherWay(String roomCode) {
        int roomId = NumberUtils.parseInt(roomCode);
        // Only the live data is reset; the rest of the shared enter-room info from the earlier
        // path is kept.
        LiveRoomState.enterRoomInfo.liveData = new SEnterRoomInfo.LiveData();
        this.handleLiveRoomInfo(true);
        this.getSocketInfo(roomId, 0);
        this.getEnterRoomInfo(roomId, 0);
        this.getUserStarRel(roomId, 0);
    }

    private void startEnter(String roomCode) {
        int roomId = NumberUtils.parseInt(roomCode);
        // Unlike startEnterFromOtherWay, this replaces the whole shared enter-room info, so
        // nothing from a previous room is kept. The room code goes on as text, while the other
        // requests use the parsed ID.
        LiveRoomState.enterRoomInfo = new SEnterRoomInfo();
        LiveRoomState.enterRoomInfo.liveData = new SEnterRoomInfo.LiveData();
        this.startEnterRoomLive(String.valueOf(roomCode), true);
        this.getSocketInfo(roomId, 0);
        this.getEnterRoomInfo(roomId, 0);
        this.getUserStarRel(roomId, 0);
    }

    private void startEnterFromLogin(String roomCode) {
        int roomId = NumberUtils.parseInt(roomCode);
        LiveRoomState.enterRoomInfo = new SEnterRoomInfo();
        LiveRoomState.enterRoomInfo.liveData = new SEnterRoomInfo.LiveData();
        // Same as startEnter except that startEnterRoomLive gets false instead of true.
        this.startEnterRoomLive(String.valueOf(roomCode), false);
        this.getSocketInfo(roomId, 0);
        this.getEnterRoomInfo(roomId, 0);
        this.getUserStarRel(roomId, 0);
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment item = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    // Page 0 is the transparent page; page 1 is the about-me page. Any other
                    // position returns null, which getCount of 2 keeps from being asked for.
                    if (transparentFragment == null) transparentFragment = TransparentFragment.newInstance();
                    item = transparentFragment;
                    item.setArguments(args);
                    break;
                case 1:
                    // Both pages are created once and cached in activity fields, so the adapter
                    // returns the same instance on later calls. The notify manager is also shared
                    // and created only when first needed.
                    if (aboutmeFragment == null) {
                        aboutmeFragment = LiveRoomAboutmeFragment.newInstance();
                        if (aboutmeService == null) {
                            aboutmeService = new RoomNotifyManager(getActivity(), mHandler);
                        }
                        aboutmeFragment.setCallback(aboutmeService, mHandler);
                        // On first show, the about-me page starts paused with auto-hide cancelled.
                        if(isFirstShow() ) {
                            aboutmeFragment.setPaused(true);
                            aboutmeFragment.cancelAutoHide();
                        }
                    }
                    item = aboutmeFragment;
                    args.putString("title", "页面2");
                    item.setArguments(args);
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            // 两个页面
            return 2;
        }

    }

    private void showRecommendSendOtherGiftTip() {
        if (sendOtherGiftTv.getVisibility() != View.VISIBLE) {
            sendOtherGiftTv.setVisibility(View.VISIBLE);
            sendOtherGiftTv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Hides the tip after 4000 ms. The hide is posted back to the UI thread. The
                    // check above keeps a second call from stacking another timer while the tip is
                    // showing.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendOtherGiftTv.setVisibility(View.GONE);
                        }
                    });
                }
            }, 4000);
        }
    }

    /**
     * 上报进入事件
     */
    private void reportEnteringEvent(String roomId, int songId) {
        if (!TextUtils.isEmpty(roomId)) {
            // Reports only once per audio-ready or paused state: both flags are cleared before the
            // report, so later song updates send nothing until one flag is set again.
            if(LiveRoomState.isAudioReady || LiveRoomState.isPaused) {
                if ( FanxingModeHelper.getMode() == 1) {
                    // Assumes songlistFra is already set when live mode is 1; it is not
                    // null-checked here.
                    songlistFra.showPanel();
                }
                LiveRoomState.isPaused = false;
                LiveRoomState.isAudioReady = false;

                SongEnterReportProtocol reportProtocol = new SongEnterReportProtocol(this);
                reportProtocol.reportEntering(StringUtils.parseInt(roomId), songId);
            }

        }
    }

    private void initSongList() {
        mSongListManager = new SongListController(this);
        mSongCountDownDelegate = new SongCountdownView();
        mSongCountDownDelegate.attach(videoBottomLayout.findViewById(R.id.fx_ll_song_count_down));

        mSongListManager.setListener(new SongListController.SongListListener() {

            @Override
            public void onSongListChanged(List<SongListItem> songList) {
                EventBus.getDefault().post(new SongListUpdateEvent(songList));
            }

            @Override
            public void onSongInserted(List<SongListItem> songs, int startIndex,
                                       int count) {
                // 添加点歌数据
                EventBus.getDefault().post(new SongListAddSongEvent(songs, startIndex, count));
            }

            @Override
            public void onSongRemoved(List<SongListItem> songs, int startIndex,
                                      int count) {
                // 删除点歌数据
                EventBus.getDefault().post(new SongListRemoveEvent(songs, startIndex, count));
            }

            @Override
            public void onSongUpdated(List<SongListItem> songs, int count,
                                      SongListController.CurrentSong currentSong) {
                if (currentSong != null) {
                    LiveRoomState.setCurrentSong(currentSong);
                }
                EventBus.getDefault().post(new SongListClassicSuccessEvent(songs, count,
                        mSongListManager.getCurrentIndex()));
                // This runs after the success event is posted, so the SongChangedEvent and
                // countdown update follow the list refresh.
                if (currentSong != null) {
                    onCurrentSongChanged(currentSong, currentSong.getStatus());
                }

                // The song is read back from the controller rather than using the callback
                // argument, so the entering report still fires when the update carried no current
                // song. A song ID of 0 is treated as no song.
                SongListController.CurrentSong currentSongNew = mSongListManager.getCurrentSong();
                if (currentSongNew != null && currentSongNew.getSongId() != 0) {
                    reportEnteringEvent(LiveRoomState.roomCode, (int) currentSongNew.getSongId());
                }
            }

            @Override
            public void onCountChanged(int size) {

            }

            @Override
            public void onLoadFailed(int code, String message) {
                // 操作失败
                EventBus.getDefault().post(new SongListClassicFailureEvent(code, message, false));
            }

            @Override
            public void onSubjectChanged(int count) {
                EventBus.getDefault().post(new SongListAttractNumChangedEvent(count));
            }

            @Override
            public void onCurrentSongChanged(SongListController.CurrentSong currentSong, byte status) {
                // 歌曲发生变化
                EventBus.getDefault().post(new SongChangedEvent(currentSong, status));
                SongListController.CurrentSong currentSong2 = LiveRoomState.getCurrentSong();

                // Re-stored only when no current song is held or the song ID differs, so a
                // status-only change for the same song keeps the stored instance.
                if (currentSong2 == null || currentSong.songId != currentSong2.getSongId()) {
                    LiveRoomState.setCurrentSong(currentSong);
                }

                if (mSongCountDownDelegate != null) {
                    mSongCountDownDelegate.updateSongInfo(currentSong, status);
                }
            }

            @Override
            public void onCountdownChanged(CountdownInfo info) {
                // 等待倒计时发生变化
                if (mSongCountDownDelegate != null) {
                    mSongCountDownDelegate.showCountdown(info);
                }
                EventBus.getDefault().post(new SongListCountDownUpdateEvent(info));
            }
        });

    }

    /**
     * 拉取新列表
     */
    public void onEventMainThread(SongListClassicRequestSonglistDataEvent event) {
        if (event != null) {
            // Ignores null events; event.refresh is passed on to the controller's loadSongList.
            mSongListManager.loadSongList(event.refresh);
        }
    }
}
