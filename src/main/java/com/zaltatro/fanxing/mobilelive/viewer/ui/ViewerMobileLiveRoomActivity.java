/*
 * Runs the viewer side of a mobile live room. The target star and room come from the launch
 * intent, either as single ids or as a room list left in ObjectStore or in the saved state. The
 * activity builds its UI presenters and resolves the neighbouring rooms in the list. It then
 * starts four requests: stream address, union/socket info, room status and follow status.
 * Callbacks check isInvalidate and checkMultiRoom, which compares the ids a request was issued for
 * with mRoomId and mStarKugouId. Socket commands and Handler messages are routed through switch
 * blocks to the presenters, and the offline and failure paths show the end panel and reset the
 * shared RoomState.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.globals.ObjectStore;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.event.LyricSyncNativeEvent;
import com.zaltatro.fanxing.liveroom.activity.AppDownloadHelper;
import com.zaltatro.fanxing.liveroom.activity.FetchAppDownloadTimeProtocol;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.enter.EnterDelegate;
import com.zaltatro.fanxing.liveroom.enter.EnterDelegateFactory;
import com.zaltatro.fanxing.liveroom.enter.LiveRoomType;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageFactory;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.square.logic.MobileLiveShareHelper;
import com.zaltatro.fanxing.mobilelive.user.gift.BubbleStarView;
import com.zaltatro.fanxing.mobilelive.user.gift.GiftAllInView;
import com.zaltatro.fanxing.mobilelive.user.gift.GiftQueueView;
import com.zaltatro.fanxing.mobilelive.user.gift.GiftShowView;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.util.PresenterManager;
import com.zaltatro.fanxing.mobilelive.viewer.event.FinalBooleanValue;
import com.zaltatro.fanxing.mobilelive.viewer.entity.EnterRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftEntity2;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftListInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftTargetEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserStarRelInfo;
import com.zaltatro.fanxing.mobilelive.viewer.song.SongEvent;
import com.zaltatro.fanxing.mobilelive.viewer.state.ErrorCodeFilter;
import com.zaltatro.fanxing.mobilelive.viewer.state.FollowHelper;
import com.zaltatro.fanxing.mobilelive.viewer.state.LyricSync;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxResizeLayout;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.getstream.LiveStreamInfo;
import com.zaltatro.fanxing.pro.getstream.StreamAddrCache;
import com.zaltatro.fanxing.pro.getstream.StreamAddrFetcher;
import com.zaltatro.fanxing.pro.imp.protocol.LiveRoomProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.RoomBannerProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.RoomStatusProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.UnionRoomProtocol;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FileUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.view.slidingmenu.SlidingMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android 直播间播放拉流入口
 * 
 */
public class ViewerMobileLiveRoomActivity extends BaseMobileLiveRoomActivity {
    private ScrollWindowHelper mScrollWindowHelperDelegate;// 滑动引导窗
    private ViewerTopBar titlebarDelegate; // 标题栏
    private ViewerListPanel viewerDelegate;// 观众列表
    private ChatPanel chatDelegate;// 聊天
    private ChatInputController chatInputDelegate;// 聊天输入框
    private VideoViewDelegate videoViewDelegate;// 视频播放器
    private UserInfoDialog userInfoDelegate;// 用户信息、星光榜
    private SongLyricPanel songLyricDelegate;// 歌词
    private MobileLiveShareHelper mobileLiveShareDelegate;
    private TouchDispatchOverlay toucheHelperDelegate;
    private SongPanel mobileLiveSongPresetHallDelegate;
    private EnterDelegate<EnterRoomMsg> enterRoomDelegate;
    private FxResizeLayout rootLayout;
    private NoticeBarPanel bottomTabDelegate;
    private GiftStoreDialogDelegate giftStoreDialogDelegate;// 礼物
    private GiftNoticeDelegate giftNoticeDelegate;// 跑马灯
    private StarSendDelegate starDelegate; // 送星星、礼物、歌手操作
    private PresetSongAnimDelegate songPrestAnimationDelegate;// 歌手操作－－点歌飞球动画
    private GiftShowView mobileLivePlayGiftAnimationDelegate;// 礼物动画
    private GiftQueueView bigGiftAnimationDelegate;// 连送礼物动画
    private GiftAllInView allInDelegate;// 全体送动画
    private GiftButtonAnimator mobileLiveFastSendGiftDelegate;// 礼物按钮动画
    private GiftComboController continuousSendGiftDelegate;// 连送按钮动画
    private BubbleStarView bubbleStarAnimationDelegate;// 飘星星动画
    private StarLightDialogDelegate starLightDelegate;// 星光榜打赏
    private DailyTaskDialogDelegate dailyTaskDialogDelegate; // 每日任务弹窗
    private LiveEndPanel viewerEndDelegate;// 直播结束浮层
    /**
     * Package-private, unlike the other presenters. It is attached in initDelegates with mActivity
     * and container mode 1 rather than added to the PresenterManager, and onDestroy releases it
     * itself. Keyboard changes and the 601, 660, 661 and 663 messages hide and show it.
     */
    RoomActWidgetController roomHangActDelegate;
    
    /**
     * Intent extra keys. The KEY_IS_LIST flag decides which source handleIntent and onNewIntent
     * read: the room list parked in ObjectStore, or the single ids in KEY_ROOMID, KEY_KUGOUID and
     * KEY_POSTER_URL.
     */
    private static final String KEY_ROOMID = "KEY_ROOMID";
    private static final String KEY_KUGOUID = "KEY_KUGOUID";
    private static final String KEY_POSTER_URL = "KEY_POSTER_URL";
    private static final String KEY_IS_LIST = "KEY_IS_LIST";
    private static final String KEY_IS_HIDE_LAYOUT = "KEY_IS_HIDE_LAYOUT";
    private static final String KEY_IS_FORBID_ANIM = "KEY_IS_FORBID_ANIM";
    
    /**
     * Set when this instance was opened by a swipe from a neighbouring room, together with the
     * swipe direction. showLiveEndPage reads both flags once to skip past a room that turns out to
     * be offline.
     */
    private static final String KEY_IS_SWTICH_EVENT = "KEY_IS_SWTICH_EVENT";
    private static final String KEY_IS_SWITCH_TO_NEXT = "KEY_IS_SWITCH_TO_NEXT";
    /**
     * Milliseconds used both as the end panel's slide-in duration and as the delay before the
     * loading views are hidden under it. The two steps therefore finish together.
     */
    private static final int VIEWER_END_SLIDING_TIME = 300;

    private boolean isLogoutBySocket = false;
    /**
     * SystemClock.elapsedRealtime of the last back press that showed the exit tip. handleKeyEvent
     * compares the next press against it with a 3000 ms window.
     */
    private long lastKeyBackTime = 0l;
    /**
     * Main-thread handler for stream retries, the delayed re-entry, the download dialog and the
     * end-page retry. onDestroy removes only the download runnable from it.
     */
    private Handler mHandler = new Handler();
    /**
     * Consecutive stream-address failures. It is reset to 0 on any success. Because the test is
     * getLiveCount++ < 3, failures one to three each schedule a retry and the fourth reports the
     * error.
     */
    private int getLiveCount = 0;
    /**
     * Set once the download dialog runnable has been posted, so a second call of getFxAppDownload
     * in this instance posts nothing.
     */
    private boolean isGetFxAppDownloadInfo = false;
    
    /**
     * The room and star this instance plays. Both stay 0 until handleIntent accepts an intent.
     * Every guarded request compares against them through checkMultiRoom.
     */
    private long mRoomId;
    private long mStarKugouId;
    /**
     * Chosen from KEY_IS_HIDE_LAYOUT. It makes onCreate open the scroll window on page 512 instead
     * of 256, and a swipe passes page 512 on again as isHideLayout.
     */
    private boolean mIsHideLayout = false;
    /**
     * Also works as a once-only latch: updateScrollWindowImage sets it on first use, so the
     * neighbour posters are loaded at most once.
     */
    private boolean mIsEnableScrollWindow = false;//是否已经下载直播滑动图
    /**
     * Direction of the swipe that opened this room. showLiveEndPage passes it to removeCurrent and
     * onSwipe so that a dead room is skipped in the same direction.
     */
    private boolean mIsSwitchToNext = false;
    /**
     * Neighbours delivered by getRelevanceInfo. A null neighbour means there is no room that way:
     * the swipe event is then ignored and its scroll-mode bit is never set.
     */
    private MobileLiveRoomListItemEntity mPreviousInfo;
    private MobileLiveRoomListItemEntity mNextInfo;
    /**
     * The room list this instance walks. onSaveInstanceState stores it under "MOBILE_LIVE_ROOM",
     * and a swipe moves its position before it is handed to the next instance.
     */
    private MobileLiveRoomListEntity mCurrentInfo;
    /**
     * Cleared the first time showLiveEndPage uses it, so the skip-on-offline step runs at most
     * once per instance.
     */
    private boolean mIsSwtichEvent = false;
    /**
     * handleIntent sets it to true on both of its paths. Swipe handling, the scroll-mode neighbour
     * bits and the poster preload all check it.
     */
    private boolean mIsList = false;
    private String mPosterUrl = null;
    /**
     * Only the first height reported by the resize listener is kept. doShowSongPreset falls back
     * to screen height / 2.1 while it is still -1.
     */
    private int mKeyboardHeight = -1;//键盘高度
    /**
     * -1 means the bar height is unknown, and the chat height formula then subtracts 0 for it.
     */
    private int mSmartBarHeight = -1;//smart bar 高度
    private MobileLiveRoomListEntity.RelevanceCallback mCallback;
    /** 关注弹窗使用的艺人Id */
    private long mOutLineStarId;
    /** 房间播放回调，获取sid数据。 */
    private int mSid = 0;


    /**
     * Same as the full overload with a null Source, so no entry-source analytics and a union id of
     * 0 in getSocketInfo.
     */
    public static Intent getIntent(Context context, MobileLiveRoomListEntity info, boolean isHideLayout, boolean isForbidAnim, boolean swtichEvent, boolean isSwitchToNext) {
        return getIntent(context, info, isHideLayout, isForbidAnim, swtichEvent, isSwitchToNext, null);
    }
    
    /**
     * The list entity is not put into the intent. It is parked in the process-wide ObjectStore
     * under "MOBILE_LIVE_ROOM", and KEY_IS_LIST is forced to true so that handleIntent or
     * onNewIntent reads it back from there. Any later call overwrites the parked list. The source
     * goes under "key_source" and is read back with getSerializableExtra.
     */
    public static Intent getIntent(Context context,MobileLiveRoomListEntity info, boolean isHideLayout, boolean isForbidAnim, boolean swtichEvent, boolean isSwitchToNext, Source source) {
        Intent intent = new Intent(context, ViewerMobileLiveRoomActivity.class);
        intent.putExtra(KEY_IS_LIST, true);
        intent.putExtra(KEY_IS_HIDE_LAYOUT, isHideLayout);
        intent.putExtra(KEY_IS_FORBID_ANIM, isForbidAnim);
        intent.putExtra(KEY_IS_SWTICH_EVENT, swtichEvent);
        intent.putExtra(KEY_IS_SWITCH_TO_NEXT, isSwitchToNext);
        intent.putExtra("key_source", source);
        ObjectStore.INSTANCE.put("MOBILE_LIVE_ROOM", info);
        return intent;
    }
    

    /**
     * Starting an activity from a non-Activity context, such as the application context used by
     * the swipe handler, needs FLAG_ACTIVITY_NEW_TASK. An Activity caller starts it in its own
     * task.
     */
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info,boolean isHideLayout, boolean isForbidAnim, boolean swtichEvent, boolean isSwitchToNext, Source source) {
        Intent intent = getIntent(context, info,isHideLayout,isForbidAnim,swtichEvent,isSwitchToNext,source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info,boolean isHideLayout, boolean isForbidAnim, boolean swtichEvent, boolean isSwitchToNext) {
        enterViewerMobileLiveRoom(context, info, isHideLayout, isForbidAnim, swtichEvent, isSwitchToNext, null);
    }
    
    /**
     * The shorter overloads below form a chain that fills the missing flags with false. For
     * example, (context, info, source) becomes isHideLayout=false, isForbidAnim=false,
     * swtichEvent=false, isSwitchToNext=false with the given source.
     */
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info, Source source) {
        enterViewerMobileLiveRoom(context, info, false, source);
    }
    
    /**
     * Resolves through the chain to all four flags false and a null source.
     */
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info) {
        enterViewerMobileLiveRoom(context, info, false);
    }
    
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info,boolean isHideLayout, Source source) {
        enterViewerMobileLiveRoom(context, info, isHideLayout, false, source);
    }
    
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info,boolean isHideLayout) {
        enterViewerMobileLiveRoom(context, info, isHideLayout, false);
    }
    
    /**
     * Only the layout and animation flags are set here; the swipe flags stay false because this
     * entry is not a swipe.
     */
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info,boolean isHideLayout, boolean isForbidAnim, Source source) {
        enterViewerMobileLiveRoom(context, info, isHideLayout, isForbidAnim, false, false, source);
    }
    
    public static void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity info,boolean isHideLayout, boolean isForbidAnim) {
        enterViewerMobileLiveRoom(context, info, isHideLayout, isForbidAnim, false, false);
    }

    /**
     * The order matters. initViews must set rootLayout before initDelegates binds presenters to
     * it. reportEnterEvent only reads the intent, so it runs whether or not the room is valid.
     * When handleIntent rejects the intent the activity finishes at once and the APM timers and
     * entering view are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_mobile_live_room_viewer_activity);
        initViews();
        initDelegates();
        reportEnterEvent();
        initShowOfflineSettingDialogSetting();
        if (!handleIntent(savedInstanceState)) {
            finish();
        } else {
            // Enter-room timers start only after a valid intent. finish reports the stream and
            // socket APM entries later.
            ApmManager.getInstance().start(ApmDataEnum.APM_FX_ENTER_ROOM, -2);
            ApmManager.getInstance().start(ApmDataEnum.APM_FX_ENTER_ROOM_PLAY, -2);
            videoViewDelegate.showEnteringView(mPosterUrl);
            // Page 512 when the layout is hidden, otherwise 256.
            mScrollWindowHelperDelegate.switchPage(mIsHideLayout ? 512 : 256);
            getFxAppDownload();
        }
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved fragments are dropped from the state, so no fragments are restored on
        // recreation. Only the room list entity survives, under "MOBILE_LIVE_ROOM".
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
        outState.putParcelable("MOBILE_LIVE_ROOM", mCurrentInfo);
    }

    /**
     * A relaunch for a different star does not reuse this instance: it finishes and starts a fresh
     * one with the same flags. A relaunch for the star already shown falls through without doing
     * anything.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra(KEY_IS_LIST, false)) {
                MobileLiveRoomListEntity listInfo = (MobileLiveRoomListEntity) ObjectStore.INSTANCE.get("MOBILE_LIVE_ROOM");
                if (listInfo != null) {
                    MobileLiveRoomListItemEntity info = listInfo.getCurrent();
                    // The list entry must carry a positive kugou id that differs from the current
                    // star; otherwise the new intent is dropped.
                    if (info != null && info.getKugouId() > 0 && info.getKugouId() > 0 && mStarKugouId != info.getKugouId()) {
                        boolean isSwitchPage = intent.getBooleanExtra(KEY_IS_HIDE_LAYOUT, false);
                        boolean isSwitchPlayer = intent.getBooleanExtra(KEY_IS_FORBID_ANIM, false);
                        
                        boolean swtichEvent = intent.getBooleanExtra(KEY_IS_SWTICH_EVENT, false);
                        boolean swtichToNext = intent.getBooleanExtra(KEY_IS_SWITCH_TO_NEXT, false);
                        // finish comes before the new start. The caller is this Activity, so no
                        // NEW_TASK flag is added and the new instance opens in the same task.
                        finish();
                        enterViewerMobileLiveRoom(this, listInfo, isSwitchPage, isSwitchPlayer, swtichEvent, swtichToNext);
                    }
                }
            } else {
                // The ids default to -1 when absent. A missing KEY_KUGOUID therefore still differs
                // from a loaded star and triggers a relaunch, which the new instance's
                // handleIntent then rejects with the invalid-id toast.
                long kugouId = intent.getLongExtra(KEY_KUGOUID, -1);
                long roomId = intent.getLongExtra(KEY_ROOMID, -1);
                String posterUrl = intent.getStringExtra(KEY_POSTER_URL);
                if (mStarKugouId != kugouId) {
                    finish();
                    // The single ids are wrapped into a one-entry list, so the new instance always
                    // takes the list path; the layout and swipe flags are not carried over.
                    enterViewerMobileLiveRoom(this, RoomListFactory.createSingleRoomList(kugouId, roomId, posterUrl));
                }
            }
        }
    }
    
    /**
     * Returns false to make onCreate finish. Each rejection that shows a toast also plays the
     * slide-right-out exit animation. On success it fills the identity and mode fields and only
     * then calls startEnter, because the enter callbacks read those fields.
     */
    private boolean handleIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_IS_LIST, false)) {
            // Swipe relaunches pass isForbidAnim=true, and the transition is suppressed here.
            if (intent.getBooleanExtra(KEY_IS_FORBID_ANIM, false)) {
                overridePendingTransition(R.anim.fx_slide_nothing, R.anim.fx_slide_nothing);
            }
            MobileLiveRoomListEntity listInfo = null;
            MobileLiveRoomListItemEntity info = null;
            // After recreation the list comes from the parcel written in onSaveInstanceState and
            // its entry from retrieveCurrent. On a fresh start it comes from ObjectStore and
            // getCurrent.
            if (savedInstanceState != null) {
                listInfo = savedInstanceState.getParcelable("MOBILE_LIVE_ROOM");
                if (listInfo != null) {
                    info = listInfo.retrieveCurrent();
                }
            } else {
                listInfo = (MobileLiveRoomListEntity) ObjectStore.INSTANCE.get("MOBILE_LIVE_ROOM");
                if (listInfo != null) {
                    info = listInfo.getCurrent();
                }
            }
            if (info == null) {
                ToastUtils.show(this, R.string.fx_mobile_live_invalid_room, Gravity.CENTER);
                overridePendingTransition(R.anim.fx_slide_nothing, R.anim.fx_slide_right_out);
                return false;
            }
            long kugouId = info.getKugouId();
            long roomId = info.getRoomId();
            if (roomId <= 0) {
                ToastUtils.show(this, R.string.fx_mobile_live_invalid_room_id, Gravity.CENTER);
                overridePendingTransition(R.anim.fx_slide_nothing, R.anim.fx_slide_right_out);
                return false;
            }
            if (kugouId <= 0) {
                ToastUtils.show(this, R.string.fx_mobile_live_invalid_kugou_id, Gravity.CENTER);
                overridePendingTransition(R.anim.fx_slide_nothing, R.anim.fx_slide_right_out);
                return false;
            }
            // In a fresh instance mStarKugouId is 0, and kugouId has already passed the positive
            // check, so this returns false without a toast only when the fields were set earlier.
            if (mStarKugouId == kugouId) {
                return false;
            }
            mIsHideLayout = intent.getBooleanExtra(KEY_IS_HIDE_LAYOUT, false);
            mIsSwtichEvent = intent.getBooleanExtra(KEY_IS_SWTICH_EVENT, false);
            mIsSwitchToNext = intent.getBooleanExtra(KEY_IS_SWITCH_TO_NEXT, false);
            mIsList = true;
            mCurrentInfo = listInfo;
            mStarKugouId = kugouId;
            mRoomId = roomId;
            mPosterUrl = info.getPosterUrl();
        } else {
            long kugouId = intent.getLongExtra(KEY_KUGOUID, -1);
            long roomId = intent.getLongExtra(KEY_ROOMID, -1);
            if (roomId <= 0) {
                ToastUtils.show(this, R.string.fx_mobile_live_invalid_room_id, Gravity.CENTER);
                overridePendingTransition(R.anim.fx_slide_nothing, R.anim.fx_slide_right_out);
                return false;
            }
            if (kugouId <= 0) {
                ToastUtils.show(this, R.string.fx_mobile_live_invalid_kugou_id, Gravity.CENTER);
                overridePendingTransition(R.anim.fx_slide_nothing, R.anim.fx_slide_right_out);
                return false;
            }
            if (mStarKugouId == kugouId) {
                return false;
            }
            mIsList = true;
            // The list entry is built with the poster URL carried by the intent.
            mCurrentInfo = RoomListFactory.createSingleRoomList(kugouId, roomId, intent.getStringExtra(KEY_POSTER_URL));
            mStarKugouId = kugouId;
            mRoomId = roomId;
            mPosterUrl = intent.getStringExtra(KEY_POSTER_URL);
        }
        startEnter();
        return true;
    }
    
    /**
     * Neighbour lookup is asynchronous. Room entry waits for it, so mPreviousInfo and mNextInfo
     * are known before playback starts and enableScrollWindow can set the swipe bits. A reply
     * arriving while finishing is dropped.
     */
    private void startEnter() {
        mCurrentInfo.getRelevanceInfo(new MobileLiveRoomListEntity.RelevanceCallback() {

            @Override
            public void onResult(MobileLiveRoomListItemEntity previous, MobileLiveRoomListItemEntity next) {
                if (mCurrentInfo == null ||  getActivity().isFinishing()) {
                    return;
                }
                mPreviousInfo = previous;
                mNextInfo = next;
                enterRoom();
            }
        });
    }
    
    
   
    
    /**
     * After a login the socket is reconnected to the same room so the session picks up the new
     * user, and follow status and star sync are refreshed. It is skipped for the star's own room
     * and before any room is loaded, when mStarKugouId is 0.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        Logger.debug("viewerDB", "--onEventMainThread--登录成功回调--");
        if (!RoomState.isSelfStar() && mStarKugouId != 0) {
            //保持房间id不变。
            stopSocket();
            getSocketInfo((int) mRoomId);
            // This overload takes the star's fx id from RoomState, not a room id.
            updateLoginUserData(mStarKugouId,RoomState.getStarFxId2());
        }
    }
    
    //点歌-- 弱提示
    public void onEventMainThread(SongEvent event) {
         if (event == null || isFinishing()) {
            return;
        }
        SongPresetToast.showToast(this, event.getMessage(), SongPresetToast.successIcon, 5000);

    }
    
    /**
     * The resize listener turns keyboard changes into presenter calls. Status -3 is passed as true
     * to the chat input and song panel callbacks, shrinks the chat, hides the activity widget,
     * enables notice clipping and pauses the enter-room presenter. Status -2 reverses the widget
     * and clipping; other codes only reach the two callbacks and the pause flag.
     */
    private void initViews() {
        rootLayout = (FxResizeLayout) findViewById(R.id.root_layout);
        rootLayout.setOnResizeListener(new FxResizeLayout.OnResizeListener() {

            @Override
            public void onKeyboardHeightChanged(int statusCode, int keyboardHeight) {
                 if (mKeyboardHeight < 0) {
                     mKeyboardHeight = keyboardHeight;
                 }
                if(chatInputDelegate!=null){
                    chatInputDelegate.onKeyboardStateChanged(statusCode == -3, keyboardHeight);
                }
                if (mobileLiveSongPresetHallDelegate != null) {
                    mobileLiveSongPresetHallDelegate.onSearchStateChanged(statusCode == -3, keyboardHeight);
                }
                if (statusCode == -3) {
                    // Chat height is the screen height minus the title bar, the input bar, the
                    // keyboard, a 10 dp gap and the smart bar. For example 1920 - 150 - 120 - 800
                    // - 30 (10 dp at density 3) - 0 = 820 px.
                    chatDelegate.setChatHeight(DensityUtil.getScreenHeight(ViewerMobileLiveRoomActivity.this) - titlebarDelegate.getAnimatedView().getMeasuredHeight()
                            - chatInputDelegate.getAnimatedView().getMeasuredHeight() - keyboardHeight - DensityUtil.dip2px(ViewerMobileLiveRoomActivity.this, 10) - (mSmartBarHeight == -1 ? 0: mSmartBarHeight));
                }
                if (statusCode == -3) {
                    if (roomHangActDelegate != null) {
                        roomHangActDelegate.hide();
                    }
                } else if (statusCode == -2) {
                    // The widget comes back only when the emoticon panel is closed.
                    if ((chatInputDelegate != null && !chatInputDelegate.isEmoticonPanelShowing() && roomHangActDelegate != null)) {
                        roomHangActDelegate.show();
                    }
                }
                if (giftNoticeDelegate != null) {
                    if (statusCode == -3) {
                        giftNoticeDelegate.setClipEnabled(true);
                    } else if (statusCode == -2) {
                        giftNoticeDelegate.setClipEnabled(false);
                    }
                }
                if (enterRoomDelegate != null) {
                    enterRoomDelegate.setPaused(statusCode == -3);
                }
            }
        });
        // While mSmartBarHeight is -1, each layout pass logs the root height minus the visible
        // frame. For example a 1920 px root with a frame from 60 to 1800 logs 1920 - 1740 = 180.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                if (mSmartBarHeight == -1) {
                    Rect r = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootLayout.getRootView().getHeight();
                    int heightDiff = screenHeight - (r.bottom - r.top);
                    Log.d("MobileLiveRoomActivity", "smart bar height " + heightDiff);
                }
            }
        });
        // getSlidingMenu can return null, so the overlay settings are applied only when the menu
        // exists.
        SlidingMenu slidingMenu = getSlidingMenu();
        if (slidingMenu != null) {
            slidingMenu.setActionbarOverlay(true);
            slidingMenu.setFitsSystemWindows(true);
        }
    }
    
    /**
     * Each presenter is bound to its own view or to the whole rootLayout; several animation
     * presenters share rootLayout. All of them except mobileLiveShareDelegate and
     * roomHangActDelegate are added to the PresenterManager at the end.
     */
    private void initDelegates() {
        final PresenterManager delegateManager = getDelegateManager();
        //touch disptach delegate
        toucheHelperDelegate = new TouchDispatchOverlay(this);
        toucheHelperDelegate.setContentView(rootLayout);
        mScrollWindowHelperDelegate = new ScrollWindowHelper(this);
        mScrollWindowHelperDelegate.setContentView(rootLayout);
        titlebarDelegate = new ViewerTopBar(this);
        titlebarDelegate.setContentView(findViewById(R.id.titlebar_layout));
        viewerDelegate = new ViewerListPanel(this, false);
        // The viewer list shares the title bar layout with the title bar presenter.
        viewerDelegate.setContentView(findViewById(R.id.titlebar_layout));
        chatDelegate = new ChatPanel(this, false);
        chatDelegate.setContentView(findViewById(R.id.room_chat_layout));
        chatInputDelegate = new ChatInputController(this, false);
        chatInputDelegate.setContentView(findViewById(R.id.bottom_layout));
        videoViewDelegate = new VideoViewDelegate(this);
        videoViewDelegate.setContentView(rootLayout);
        mobileLiveShareDelegate = new MobileLiveShareHelper(this);
        songLyricDelegate = new SongLyricPanel(this);
        songLyricDelegate.setContentView(findViewById(R.id.lyric_layout));
        userInfoDelegate = new UserInfoDialog(this, false);
        mobileLiveSongPresetHallDelegate = new SongPanel(this);
        mobileLiveSongPresetHallDelegate.setContentView(rootLayout);
        // The factory result is used through its tag, which is cast to BasePresenter here and to
        // ViewerOverlay in handleMessage, so the tag must satisfy both types.
        enterRoomDelegate = EnterDelegateFactory.create(LiveRoomType.MOBILE, this);
        enterRoomDelegate.attach(findViewById(R.id.room_enter_layout));
        
        bottomTabDelegate = new NoticeBarPanel(this);
        bottomTabDelegate.setContentView(findViewById(R.id.fx_mobile_live_room_bottom_items));
        roomHangActDelegate = new RoomActWidgetController();
        roomHangActDelegate.attach(mActivity, findViewById(R.id.fx_act_layout), 1);

        giftStoreDialogDelegate = new GiftStoreDialogDelegate(this, false);
        giftNoticeDelegate = new GiftNoticeDelegate(this, false);
        giftNoticeDelegate.setContentView(rootLayout.findViewById(R.id.fx_mobile_gift_notice));
        starDelegate = new StarSendDelegate(this);
        starDelegate.setContentView(findViewById(R.id.fx_gift_btn_layout));
       
        songPrestAnimationDelegate = new PresetSongAnimDelegate(this);
        songPrestAnimationDelegate.setContentView(findViewById(R.id.song_preset_anim_viewstub));
        
        mobileLivePlayGiftAnimationDelegate = new GiftShowView(this, false);
        mobileLivePlayGiftAnimationDelegate.setContentView(findViewById(R.id.play_gift_anim_viewstub));
        
        bigGiftAnimationDelegate = new GiftQueueView(this, false);
        bigGiftAnimationDelegate.setContentView(rootLayout);
        
        
        allInDelegate = new GiftAllInView(this, false);
        allInDelegate.setContentView(rootLayout);

        mobileLiveFastSendGiftDelegate = new GiftButtonAnimator(this);
        mobileLiveFastSendGiftDelegate.setContentView(rootLayout);
        
        continuousSendGiftDelegate = new GiftComboController(this);
        continuousSendGiftDelegate.setContentView(rootLayout);
        
        bubbleStarAnimationDelegate = new BubbleStarView(this);
        bubbleStarAnimationDelegate.setContentView(rootLayout);
        
        starLightDelegate = new StarLightDialogDelegate(this, false);
        
        dailyTaskDialogDelegate = new DailyTaskDialogDelegate(this);
        
        viewerEndDelegate = new LiveEndPanel(this);
        
        delegateManager.add(titlebarDelegate); 
        delegateManager.add(chatDelegate);
        delegateManager.add(chatInputDelegate);
        delegateManager.add(viewerDelegate);
        delegateManager.add(videoViewDelegate);
        delegateManager.add(songLyricDelegate);
        delegateManager.add(userInfoDelegate);
        delegateManager.add(mobileLiveSongPresetHallDelegate);
        delegateManager.add(bottomTabDelegate);
        delegateManager.add(mScrollWindowHelperDelegate);
        delegateManager.add(toucheHelperDelegate);
        
        delegateManager.add(giftStoreDialogDelegate);
        delegateManager.add(giftNoticeDelegate);
        delegateManager.add(bigGiftAnimationDelegate);
        delegateManager.add(mobileLivePlayGiftAnimationDelegate);
        delegateManager.add(allInDelegate);
        delegateManager.add(starDelegate);
        delegateManager.add(mobileLiveFastSendGiftDelegate);
        delegateManager.add(continuousSendGiftDelegate);
        delegateManager.add(bubbleStarAnimationDelegate);
        delegateManager.add(songPrestAnimationDelegate);
        delegateManager.add(starLightDelegate);
        delegateManager.add(dailyTaskDialogDelegate);
        delegateManager.add(viewerEndDelegate);
        delegateManager.add((BasePresenter) enterRoomDelegate.getTag());
    }
    
    /**
     * Incoming and ended calls reach the player only when the viewer is not the star of this room.
     */
    @Override
    public void onPhoneOn() {
        super.onPhoneOn();
        Logger.info("MobileLiveRoomActivity", "电话来了");
        if (!RoomState.isSelfStar()) {
            videoViewDelegate.onPhoneIncoming();
        }
    }
    
    @Override
    public void onPhoneOff() {
        super.onPhoneOff();
        Logger.info("MobileLiveRoomActivity", "电话挂机");
        if (!RoomState.isSelfStar()) {
            videoViewDelegate.onPhoneOff();
        }
    }
    
    /**
     * Time of the last no-network tip. The tip is shown at most once a minute: a drop at 0 s shows
     * it, a drop at 30 s is silent, and a drop at 61 s shows it again.
     */
    private long lastShowNoNetWorkTipsTime;
    @Override
    public void onNetworkChange(NetworkInfo networkInfo) {
        super.onNetworkChange(networkInfo);
        // The player and lyrics are told about every change before the toasts are chosen.
        videoViewDelegate.onNetworkChanged(networkInfo);
        songLyricDelegate.onNetworkChanged(networkInfo);
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (isMobileNetWork(networkInfo)) {
                ToastUtils.showToast(this, "当前使用2G/3G/4G网络");
            }
        } else {
            long now = System.currentTimeMillis();
            if (now - lastShowNoNetWorkTipsTime >= 60000) {
                lastShowNoNetWorkTipsTime = now;
                ToastUtils.showTip(this, "无法连接网络");
            }
            
        }
        
    }
    
    /**
     * Runs from startEnter and, after a delay, from reEnterRoom, so the analytics event and all
     * four requests repeat on each re-entry. The requests run inside doActionAfterLogin. They are
     * independent: each one checks the ids itself and fails without blocking the others.
     */
    private void enterRoom() {
        UmsReporter.reportEvent(mActivity, EventIds.ENTER_MOBILE_ROOM);
        doActionAfterLogin(new Runnable() {
            
            @Override
            public void run() {
                getLiveData(mRoomId, mStarKugouId);
                getSocketInfo((int) mRoomId);
                getEnterRoomInfo((int) mRoomId);
                updateLoginUserData((int) mRoomId);
            }
        });
    }

    /**
     * Fetches the stream address with type 2. A nonzero status opens the stream and closes the
     * GET_STREAM_ADDR timer as a success. Status 0 goes to handleOffline and returns before that
     * timer is closed. Null data or an exception inside the callback is reported as local error
     * 2001.
     */
    public void getLiveData(final long roomId, final long starKugouId) {
        if(!checkMultiRoom(roomId, starKugouId)){
            return;
        }
        ApmManager.getInstance().start(ApmDataEnum.APM_FX_GET_STREAM_ADDR, -2);
        StreamAddrFetcher.fetchStreamAddr(this, 2, roomId, new StreamAddrFetcher.Callback() {
            @Override
            public void onSuccess(LiveStreamInfo data) {
                if (isInvalidate()) {
                    return;
                }
                getLiveCount = 0;
                try {
                    if (data != null) {
                        int status = data.getStatus();
                        // The ENTER_ROOM_STATUS entry counts only status 1 as success. Any other
                        // status, including offline 0, is recorded as a failure with fixed fields
                        // before it is handled.
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "tab", "2");
                        if (status == 1) {
                            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, true);
                        } else {
                            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, false);
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "sf", "1");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "fs", "1");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "te", "E2");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "position", "01");
                        }
                        ApmManager.getInstance().end(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, -2);
                        Logger.debug("apm APM_FX_LIVE_HALL_ENTER_ROOM_STATUS " + status);
                        if (status == 0) { //已下播
                            handleOffline();
                            return;
                        } else {
                            handlerOnGetLiveDataSuccess(data, (int) roomId, starKugouId);
                            // The sid is kept for the LOAD_VIDEO_STREAM report that finish writes.
                            mSid = data.getSid();
                        }
                    } else {
                        handleGetLiveDataFail(2001, getResources().getString(R.string.error_json_parse), ProtocolError.LOCAL_ERROR);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleGetLiveDataFail(2001, getResources().getString(R.string.error_json_parse), ProtocolError.LOCAL_ERROR);
                    return;
                }
                // Reached only when the status was nonzero and no exception was thrown, because
                // every other branch returns first.
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "sf", "1");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "sid", "0");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "tab", "2");
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_GET_STREAM_ADDR, true);
                ApmManager.getInstance().end(ApmDataEnum.APM_FX_GET_STREAM_ADDR, -2);
            }

            @Override
            public void onError(int code, String message, ProtocolError errCode) {
                if (isInvalidate()) {
                    return;
                }
                // Retries after one second while the loading view is shown. The retry goes through
                // getLiveData again, so its checkMultiRoom guard drops it if the ids have changed.
                if (getLiveCount++ < 3) {
                    if (videoViewDelegate != null) {
                        videoViewDelegate.showLoading();
                    }
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            getLiveData(roomId, starKugouId);
                        }
                    }, 1000L);
                } else {
                    handleGetLiveDataFail(code, message, errCode);
                }
            }

            @Override
            public void onNoNetwork() {
                // The no-network case uses code 1111016, which handleGetLiveDataFail turns into an
                // error dialog instead of the end page.
                handleGetLiveDataFail(1111016, getResources().getString(R.string.error_no_network), ProtocolError.LOCAL_ERROR);
            }

        });
    }
    
    /**界面是否已失效*/
    private boolean isInvalidate() {
        return getActivity() == null || getActivity().isFinishing();
    }
    
    /**访问接口获取直播信息后处理。*/
    private void handlerOnGetLiveDataSuccess(LiveStreamInfo data, final int roomId, final long starKugouId) {
        // Rechecked here because the reply can arrive after the ids have changed. The stream info
        // is stored in RoomState before the player is opened and the chat history for this room is
        // loaded.
        if(checkMultiRoom(roomId, starKugouId)){
            RoomState.setLiveStreamInfo(data);
            videoViewDelegate.openStreamSource();
            chatInputDelegate.resetViewAnimation();
            chatDelegate.loadChatHistory(roomId);
            dailyTaskDialogDelegate.refreshOnLogin();
        }
    }
    
    /**获取直播间相关信息入口。
     * @param roomId*/
    private void getSocketInfo(final int roomId) {
        // The union id comes from the entry Source, or 0 without one. On failure, an error code
        // that ErrorCodeFilter does not mark as ignorable still connects with the default socket
        // data. A code it does mark releases the room and ends in either the offline page (code
        // 1110014) or an error dialog.
        if(!this.checkMultiRoom(roomId, mStarKugouId)){
            return;
        }
        UnionRoomProtocol unionRoomProtocol = new UnionRoomProtocol(this);
        Source source =(Source)getIntent().getSerializableExtra("key_source");
        int unionId = source != null ? source.getUnionId() : 0;
        unionRoomProtocol.requestUnionRoom(unionId, roomId, new JsonCallback<SocketDataInfo>(SocketDataInfo.class) {

            @Override
            public void onFailure(int code, String message, ProtocolError errCode) {
                if (isInvalidate() || !checkMultiRoom(roomId, mStarKugouId)) {
                    return;
                }
                boolean ingoreError = ErrorCodeFilter.isIgnorableErrorCode(code, message);
                if (!ingoreError) {
                    handleGetSocketInfoSuccess(roomId, SocketDataInfo.generateDefaultInstance());
                } else {
                    release();
                    if (code == 1110014) {
                        handleOffline();
                    } else {
                        handleGetLiveRoomInfoFailed(message);
                    }
                }
            }

            @Override
            public void onSuccess(SocketDataInfo data, long serial) {
                if (isInvalidate() || !checkMultiRoom(roomId, mStarKugouId)) {
                    return;
                }
                // Missing or empty socket info is replaced by the default instance, so startSocket
                // always gets non-null data.
                if (data != null && data.getSocketInfo() != null && !data.getSocketInfo().isEmpty()) {
                    
                } else {
                    data = SocketDataInfo.generateDefaultInstance();
                }
                handleGetSocketInfoSuccess(roomId, data);
            }
        });
    }
    
    /**
     * The data is stored before the socket starts. Message 1200 later reads
     * RoomState.isSocketDataEmpty to decide whether to fetch it again.
     */
    private void handleGetSocketInfoSuccess(long roomId, SocketDataInfo socketData) {
        RoomState.setSocketDataInfo(socketData);
        startSocket(roomId, socketData); 
    }
    
    /**
     * Failures are ignored here. A reply is applied only when it carries MobileLiveRoomInfo and
     * the ids still match. Storing it in RoomState enables sharing and the default gift target,
     * and it starts the title timer, viewer polling, gift list, lyric request, star sync and
     * activity widgets.
     */
    private void getEnterRoomInfo(final int roomId) {
        if (!this.checkMultiRoom(roomId, mStarKugouId)) {
            return;
        }
        RoomStatusProtocol roomStatusProtocol = new RoomStatusProtocol(this);
        roomStatusProtocol.requestRoomStatus(roomId, new JsonCallback<EnterRoomInfo>(EnterRoomInfo.class) {

            @Override
            public void onFailure(int code, String message, ProtocolError errCode) {
            }

            @Override
            public void onSuccess(EnterRoomInfo data, long serial) {
                if (isInvalidate()) {
                    return;
                }
                if (data != null) {
                    EnterRoomInfo.MobileLiveRoomInfo mobileLiveRoomInfo = data.getMobileLiveRoomInfo();
                    if (mobileLiveRoomInfo != null && checkMultiRoom(roomId, mStarKugouId)) {
                        RoomState.setEnterRoomInfo(data);
                        titlebarDelegate.resetViewAnimation();
                        titlebarDelegate.setStartTime(mobileLiveRoomInfo.getBeginTime());
                        viewerDelegate.resetViewAnimation();
                        viewerDelegate.startPolling();
                        giftStoreDialogDelegate.refreshGifts(true);
                        songLyricDelegate.fetchRequestInfo();
                        starDelegate.startStarSync();
                        roomHangActDelegate.loadActs();
                    }
                }
            }
        });
    }
    
    /**
     * Reports only when the intent carries a Source. Negative user ids are sent as 0. The event
     * name ends with the source's string resource, and the source also picks between the inner and
     * guide events.
     */
    private void reportEnterEvent() {
        Intent intent = getIntent();
        Source source = (Source)intent.getSerializableExtra("key_source");
        if (source != null) {
            //进入直播间(直接进入的直播间)
            if (source == Source.SCREEN_LOCK) {
                StatisticsManager.postEvent(new StatisticsEvent(KGCommonApplication.getContext(), StatisticsKeys.ENTER_ROOM_FROM_SCREEN_LOCK));
            }
            
            Map<String, String> params = new HashMap<String, String>();
            int fanxingId = GlobalUser.getFanxingId() < 0 ? 0 : GlobalUser.getFanxingId();
            int kugouId = GlobalUser.getKugouId() < 0 ? 0 : GlobalUser.getKugouId();
            params.put("fanxid", String.valueOf(fanxingId));
            params.put("kugouid", String.valueOf(kugouId));
            params.put("p1", "2");
            UmsReporter.onEvent(this, "fx_click_enterroom_from_" + getString(source.getSuffix()),null, params);
            
            if (source.isInner()) {
                UmsReporter.reportEvent(this, "fx_no_guide_to_liveroom");
            } else {
                UmsReporter.reportEvent(this, "fx_guide_to_liveroom");
            }
        }
    }

    
    /**
     * Kugou id of the room-info request in flight, or 0 when none is. Both callbacks reset it, so
     * the same id can be requested again after a reply.
     */
    private long currentReqKugouId;
    private void requestRoomInfo(final long kugouId) {
        // A second call for the same id before the reply is dropped. For example two calls with
        // 123 send one request, while a call with 456 replaces the marker and sends another.
        if (0L != currentReqKugouId && kugouId == currentReqKugouId) {
            return;
        }
        currentReqKugouId = kugouId;
        LiveRoomProtocol enterRoomProtocol = new LiveRoomProtocol(this);
        enterRoomProtocol.requestLiveRoom(GlobalUser.isLogin(), kugouId,new ResultCallback<LiveRoomInfo>() {
                    
                    @Override
                    public void onSuccess(LiveRoomInfo data) {
                        
                        currentReqKugouId = 0;
                        
                        if (ViewerMobileLiveRoomActivity.this.isFinishing())
                            return;
                            
                        if (data == null || data.isInvalid()) {
                            return;
                        }
                        Logger.debug("viewerDB", "test---EnterRoomProtocol ok--");
                        RoomState.setLiveRoomInfo(data);
                        LiveRoomInfo.LiveData liveData = data.getLiveData();
                        
                        Logger.debug("viewerDB", "test---EnterRoomProtocol liveData--" + liveData.getLiveName());
                        
                        data.getRoomInfo().setBeginTime(data.getRoomInfo().getBeginTime());
                        // Status 4 stops here after the info has been stored; every other status
                        // continues to the success handler.
                        if (liveData.getStatus() == 4) {
                            
                        } else {
                            handleGetLiveRoomInfoSuccess(kugouId, data.getRoomInfo().getFxId());
                           
                        }
                    }
                    
                    @Override
                    public void onFail(int code, String message) {
                        
                        currentReqKugouId = 0;
                        Logger.debug("viewerDB", "test---EnterRoomProtocol fail--" + code);
                        if (ViewerMobileLiveRoomActivity.this.isFinishing()) {
                            return;
                        }
                        if (code == 1110014) {
                            handleOffline();
                        } else {
                            // Code 1116010 replaces the server message with a fixed text before
                            // the error dialog is shown.
                            if (code == 1116010) {//用户被禁止进入房间。
                                message = "抱歉，您被禁止进入房间一小时";
                            }
                            handleGetLiveRoomInfoFailed(message);
                        }
                        
                    }
                });
    }
    
    /**消息回调*/
    @Override
    public void onEventMainThread(SocketMessageEvent event) {
        super.onEventMainThread(event);
        if (event == null || isFinishing()) {
            return;
        }
        Logger.debug("MobileLiveRoomActivity", "onEventMainThread->cmd:" + event.cmd + "; msg:" + event.msg);
        switch (event.cmd) {
            case 315://切换歌曲
                 handleSongChange(event.msg);                 
                 break;
            case 801://用户被踢出房间
                 handleKickedEvent(event.msg);
                 break;
            case 321://用户身份升级--房间管理员
                 handleCmdUpgradeAdmin(event.msg);
                 break;
            case 322://用户身份取消 ，切换为普通观众。
                 handleCmdCancelAdmin(event.msg);
                 break;
            case 1704:// 房管处理用户点歌请求的结果
                 this.handleSongReqtManagentStatus(event.msg);
                 break;                
            case 1702://点歌演唱状态
                 this.handleSongReqtSingStatus(event.msg);
                 break;
            default:
                 break;
        }// end switch
    }
    
    /**
     * Stop value 0 pauses a playing stream and 1 resumes the surface; other values are ignored.
     */
    public void onEventMainThread(StopPlayEvent event) {
        if (event != null && videoViewDelegate != null) {
            if (event.getStop() == 0) {
                videoViewDelegate.pauseIfPlaying();
            } else if (event.getStop() == 1) {
                videoViewDelegate.resumeSurface();
            }
        }
    }
    
    
    /**
     * Kept so that onDestroy can cancel the follow dialog if it is still showing.
     */
    protected Dialog dialog;
    
    /**
     * Both buttons close the room. Following uses the star fx id from RoomState and falls back to
     * mOutLineStarId, which getStarId fills, when RoomState has none.
     */
    private void showFollowStarDialog(String message) {
        if (mActivity != null) {
            dialog = DialogUtils.showConfirmDialog(mActivity, message, "关注艺人", "退出", new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(Dialog dialog) {
                    dialog.dismiss();
                    long starId = RoomState.getStarFxId2();
                    if (starId <= 0) {
                        starId = mOutLineStarId;
                    }
                    FollowHelper.follow(mActivity, starId, true);
                    finish();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }
    }
    
    /**
     * Does nothing for a logged-out user. If the banner reply says the user does not follow
     * (isFollow != 1), getStarId is called to offer a follow. A follower, or a failed request,
     * gets the star-outline dialog.
     */
    public void getUserStarRel(final String message) {
       if (!GlobalUser.isLogin()) {
           return;
       }
       RoomBannerProtocol roomBannerProtocol = new RoomBannerProtocol(mActivity);
       roomBannerProtocol.requestRoomBanner((int) mRoomId, new JsonCallback<UserStarRelInfo>(UserStarRelInfo.class) {

        @Override
        public void onFailure(int code, String message, ProtocolError errCode) {
            showErrorDialog(getResources().getString(R.string.fx_mobile_live_room_star_outline), "知道了");
        }

        @Override
        public void onSuccess(UserStarRelInfo data, long serial) {
            if (data != null && data.isFollow != 1) {
                // The outer message parameter is forwarded and becomes the follow dialog's text.
                getStarId((int) mRoomId, message);
            } else {
                showErrorDialog(getResources().getString(R.string.fx_mobile_live_room_star_outline), "知道了");
            }
        }
    });
    }
    
    /**
     * Needs a positive star fx id before it offers the follow dialog. Null data shows nothing at
     * all.
     */
    private void getStarId(int roomId, final String message) {
        RoomStatusProtocol roomStatusProtocol = new RoomStatusProtocol(this);
        roomStatusProtocol.requestRoomStatus(roomId, new JsonCallback<EnterRoomInfo>(EnterRoomInfo.class) {

            @Override
            public void onFailure(int code, String message, ProtocolError errCode) {
                showErrorDialog(getResources().getString(R.string.fx_mobile_live_room_star_outline), "知道了");
            }

            @Override
            public void onSuccess(EnterRoomInfo data, long serial) {
                if (data != null) {
                    //数据为空检查。
                    if (data.getMobileLiveRoomInfo() != null && data.getMobileLiveRoomInfo() != null && data.getMobileLiveRoomInfo().getStarFxId() > 0) {
                        mOutLineStarId = data.getMobileLiveRoomInfo().getStarFxId();
                        showFollowStarDialog(message);
                    } else {
                        showErrorDialog(getResources().getString(R.string.fx_mobile_live_room_star_outline), "知道了");
                    }
                }
            }
        });
    }
    
    
    /**
     * 房间信息接口返回成功后调用。
     * @param kugouId
     * @param fxId
     */
    private void handleGetLiveRoomInfoSuccess(long kugouId, long fxId) {
        Logger.debug("viewerDB", "--handleGetLiveRoomInfoSuccess,kugouId" + kugouId + ",-userId" + fxId);
        this.requestSocketInfo(kugouId);
        titlebarDelegate.setStartTime(RoomState.getLiveRoomInfo().roomInfo.getBeginTime());
        viewerDelegate.resetViewAnimation();
        viewerDelegate.startPolling();
        chatInputDelegate.resetViewAnimation();
        videoViewDelegate.openStreamSource();
       updateLoginUserData(kugouId,fxId);
    }
    
    /**
     * Refreshes follow state by fx id and restarts star sync and activity widgets. It is called
     * after login and after room info arrives.
     */
    private void updateLoginUserData(long kugouId,long fxId) {
        titlebarDelegate.requestFollow(fxId);
        starDelegate.startStarSync();
        roomHangActDelegate.loadActs();
    }
    
    /**
     * Guarded like the other requests, because message 1200 and enterRoom pass the current room id
     * as an int.
     */
    private void updateLoginUserData(int roomId) {
        if (!this.checkMultiRoom(roomId, mStarKugouId)) {
            return;
        }
        titlebarDelegate.checkFollowStatus(roomId);
    }
    
    /**
     * A null or empty message falls back to a fixed text.
     */
    private void handleGetLiveRoomInfoFailed(String errMsg) {
        if (TextUtils.isEmpty(errMsg))
            errMsg = "获取直播间信息失败";
        showErrorDialog(errMsg, "确定");
    }
    
    /**
     * The kick applies to this user only when content.userid equals the user's fanxing id as a
     * string. For example id 1001 and userid "1001" show the dialog. A malformed JSON message is
     * printed and ignored.
     */
    private void handleKickedEvent(String msg) {
        try {
            String id = String.valueOf(GlobalUser.getFanxingId());
            JSONObject jObj = new JSONObject(msg);
            JSONObject jContent = jObj.optJSONObject("content");
            String kickId = jContent.optString("userid");
            if (!TextUtils.isEmpty(kickId) && kickId.equals(id)) {
                showErrorDialog("您已被移出房间，一小时内不允许再次加入", "确定");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * After the base kick handling, the player, polling and RoomState are released as well.
     */
    @Override
    protected void handleKickResponse() {
        super.handleKickResponse();
        release();
    }

    //当前用户升级为房间管理员
    private void handleCmdUpgradeAdmin(String msg) {
        if (RoomState.isSelfStar()) {
            return;
        }
        try {
            String id = String.valueOf(GlobalUser.getFanxingId());
            JSONObject jObj = new JSONObject(msg);
            JSONObject jContent = jObj.optJSONObject("content");
            String kickId = jContent.optString("userid");
            if (!TextUtils.isEmpty(kickId) && kickId.equals(id)) {
                RoomState.setAdmin(true);
            }
        } catch (Exception e) {
           
        }
    }
    
    //当前用户的房管身份被取消
    private void handleCmdCancelAdmin(String msg) {
        if (RoomState.isSelfStar()) {
            return;
        }
        try {
            String id = String.valueOf(GlobalUser.getFanxingId());
            JSONObject jObj = new JSONObject(msg);
            JSONObject jContent = jObj.optJSONObject("content");
            String kickId = jContent.optString("userid");
            if (!TextUtils.isEmpty(kickId) && kickId.equals(id)) {
                RoomState.setAdmin(false);
            }
        } catch (Exception e) {
           
        }
    }
    
    /**
     * Reacts only when the logged-in user's fanxing id equals requestId, that is, when this user
     * asked for the song.
     */
    private void handleSongReqtManagentStatus(String msg) {
        try {
            JSONObject jObj = new JSONObject(msg);
            JSONObject jContent = jObj.optJSONObject("content");
            
            long userId = jContent.optLong("requestId");
            int isAccepted = jContent.optInt("isAccepted");
            int starId = jContent.optInt("starId");
            String singerName = jContent.optString("singerName");
            String songName = jContent.optString("songName");
            if (GlobalUser.isLogin() && GlobalUser.getFanxingId() == userId) {
                doShowSongPrest(isAccepted == 1);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Only a rejection shows a five-second toast; an accepted request shows nothing here.
     */
    private void doShowSongPrest(boolean isReceive) {
        if (!isReceive) {
            SongPresetToast.showToast(this, getString(R.string.fx_mobile_live_songpreset_reject), SongPresetToast.rejectIcon, 5000);
        }
    }

    /**点歌演唱状态消息。*/
    private void handleSongReqtSingStatus(String msg) {

        try {
            JSONObject jObj = new JSONObject(msg);
            JSONObject jContent = jObj.optJSONObject("content");
            int songSignType = jContent.optInt("stype");
            long requestKugouId = jContent.optLong("requestKugouId");
            long requestId = jContent.optLong("requestId");
            String requestNickName = jContent.optString("requestNickName");
            String requestUserLogo = jContent.optString("requestUserLogo");
            String songName = jContent.optString("songName");
            long orderId = jContent.optLong("orderId");
            MobileViewerEntity mobileViewerEntity = new MobileViewerEntity();
            mobileViewerEntity.kugouId = requestKugouId;
            mobileViewerEntity.userId = requestId;
            mobileViewerEntity.nickName = requestNickName;
            mobileViewerEntity.userLogo = requestUserLogo;
            songLyricDelegate.onRequestStatus(songSignType, mobileViewerEntity, orderId);
            if (songSignType == 1) {
                this.doShowSongFlySreen(requestNickName, songName, requestUserLogo);
            }
        } catch (Exception e) {
        }
    }

    
    /**
     * Any stop-live command takes the offline path, whatever its message says.
     */
    @Override
    protected void handleCmdStopLive(String msg) {
        handleOffline();
    }
    
    /**
     * Sharing needs the room info stored by getEnterRoomInfo, so a tap before that reply does
     * nothing.
     */
    private void doShowShareUi() {
        if (RoomState.getEnterRoomInfo() != null) {
            EnterRoomInfo.MobileLiveRoomInfo roomInfo = RoomState.getEnterRoomInfo().getMobileLiveRoomInfo();
            mobileLiveShareDelegate.share(roomInfo, GlobalUser.getKugouId());
        }
    }
    
    /**
     * The star's own room opens no store. With a null target the star of the room is used, which
     * needs the room-status reply. Otherwise the call returns silently. The dialog is 280 dp high.
     */
    private void doShowGiftStore(GiftTargetEntity target) {
        if (RoomState.isSelfStar()) {
            return;
        }
        GiftTargetEntity starData = target;
        if (target == null) {
            if (RoomState.getEnterRoomInfo() == null || RoomState.getEnterRoomInfo().getMobileLiveRoomInfo() == null) {
                return;
            }
            starData = new GiftTargetEntity(RoomState.getEnterRoomInfo().getMobileLiveRoomInfo().getKugouId(), RoomState.getEnterRoomInfo().getMobileLiveRoomInfo().getNickName());
        }
        giftStoreDialogDelegate.showGiftDialog(starData, getDialogWidth(), DensityUtil.dip2px(getActivity(), 280));
    }
    
    private void doShowSongFlySreen(String nickName, String songName, String userLogo) {
        //歌手点歌飞球动画
        songPrestAnimationDelegate.showPresetSong(nickName, songName, userLogo);
    }
    
    /**
     * The song name is stored for every change, but the lyric panel is updated only while the
     * stream is playing.
     */
    private void handleSongChange(String content) {
        Logger.debug("MobileLiveRoomActivity", "handleSongChange->" + content);
        RoomState.setSongName(EnterRoomMessageFactory.parseSongName(content));
        Logger.debug("MobileLiveRoomActivity", "handleSongChange->videoViewDelegate.isPlaying(): " + videoViewDelegate.isPlaying());
        if (videoViewDelegate.isPlaying()) {
            songLyricDelegate.onSongChanged(content);
        }
    }
    
    /**
     * Sync packets are parsed only while the stream is playing, and a packet that parses to null
     * is dropped.
     */
    public void onEventMainThread(LyricSyncNativeEvent event) {
        if (event == null || event.mJSONObject == null ||isFinishing()) {
            return;
        }
        Logger.debug("LyricSyncHelper", "收到歌词同步信息: " + event.mJSONObject.toString());
        if (videoViewDelegate.isPlaying()) {
            LyricSync.SyncEntity entity = LyricSync.parseSyncEntity(event.mJSONObject);
            if (entity != null) {
                songLyricDelegate.onSongMessage(entity);
            }
        }
    }
    
    /**
     * The cached stream address for this room (type 1) is removed first. The end page is posted to
     * the view queue, so release runs before it appears.
     */
    private void handleOffline() {
        doClearCacheStreamInfo(this.mRoomId, 1);
        showLiveEndPage();
        release();
    }
    
  //点歌口
    private void doShowSongPreset() {
        if (mKeyboardHeight < 0) {
            mKeyboardHeight = (int) (DensityUtil.getScreenHeight(this) / 2.1);
        }
        int y = DensityUtil.getScreenHeight(this)  - mKeyboardHeight;
        mobileLiveSongPresetHallDelegate.show(-1, y, RoomState.getStarFxId2());
    }
    
    /**
     * Reports whether lyrics are visible, which is not the same as whether the stream is playing.
     */
    public boolean isPlayingSong() {
       return songLyricDelegate.isLyricShowing();
    }

    /**
     * A null message returns true without reaching the base class. Case 104 also returns early
     * when the activity is invalid. Every other message runs its case and is then passed to super.
     * The enter-room overlay can be null, so every case that fades it checks first.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        ViewerOverlay liveRoomEnterDelegate = (ViewerOverlay) enterRoomDelegate.getTag();
        switch (msg.what) {
            case 42://显示歌词
                 songLyricDelegate.setLyricVisible(true);
                 break;
            case 43://隐藏歌词
                 songLyricDelegate.setLyricVisible(false);
                 break;
            case 103://开始缓冲
                videoViewDelegate.showLoading();
                titlebarDelegate.hideContent();
                titlebarDelegate.showReconnecting();
                songLyricDelegate.pauseTicker();
                break;
            case 104: {//开始播放
                if(isInvalidate()){
                    return true;
                }
                // The neighbour bits go in first and the 0x1100 bits are added on top. With both
                // neighbours and mode 0 the result is 0x11 | 0x1100 = 0x1111.
                enableScrollWindow();
                int mode = mScrollWindowHelperDelegate.getMode() | 0x1100;
                mScrollWindowHelperDelegate.setMode(mode);
                videoViewDelegate.hideLoading();
                videoViewDelegate.hideEnteringView();
                titlebarDelegate.resetViewAnimation();
                break;
            }           
            case 300: { // 主动分享点击事件
                doShowShareUi();
                break;
            }
            case 399: { // 每日任务UI
                // The daily task panel needs a login; otherwise the login dialog opens. The notice
                // icon is hidden before the 310 dp panel opens.
                if (GlobalUser.isLogin()) {
                    bottomTabDelegate.hideNoticeIcon(1);
                    dailyTaskDialogDelegate.openPanel(getDialogWidth(), DensityUtil.dip2px(this, 310));
                }else{
                    showLoginDialog();
                }
                break;
            }
            case 400: { // 礼物商店UI
                giftStoreDialogDelegate.refreshGifts(false);
                doShowGiftStore(null);
                break;
            }
            case 600: {
                if (chatDelegate != null) {
                    // msg.obj is unboxed as a Boolean.
                    chatDelegate.setChatVisible(((Boolean) msg.obj));
                }
                break;                
            }
            case 601:
                // arg1 == 1 fades the controls in; any other value fades them out.
                if (msg.arg1 == 1) {
                    chatDelegate.fadeIn();
                    starDelegate.fadeIn();
                    chatInputDelegate.fadeIn();
                    bottomTabDelegate.fadeIn();
                    if (liveRoomEnterDelegate != null) {
                        liveRoomEnterDelegate.fadeIn();
                    }
                    songLyricDelegate.fadeIn();
                    mobileLiveFastSendGiftDelegate.fadeIn();
                    roomHangActDelegate.show();
                } else {
                    chatDelegate.fadeOut();
                    starDelegate.fadeOut();
                    chatInputDelegate.fadeOut();
                    bottomTabDelegate.fadeOut();
                    if (liveRoomEnterDelegate != null) {
                        liveRoomEnterDelegate.fadeOut();
                    }
                    songLyricDelegate.fadeOut();
                    mobileLiveFastSendGiftDelegate.fadeOut();
                    roomHangActDelegate.hide();
                }
                break;
            case 603:
                chatDelegate.resetViewAnimation();
                break;
            case 604:
                if (msg.arg1 == 1) {
                    bottomTabDelegate.showContent();
                    chatDelegate.setChatVisible(true);
                } else {
                    bottomTabDelegate.hideContent();
                }
                break;
            // Unlike 601, this also fades the gift notice and hides the lyric outright.
            case 660:
                giftNoticeDelegate.fadeOut();
                chatDelegate.fadeOut();
                starDelegate.fadeOut();
                chatInputDelegate.fadeOut();
                if (liveRoomEnterDelegate != null) {
                    liveRoomEnterDelegate.fadeOut();
                }
                songLyricDelegate.hideLyric();
                bottomTabDelegate.fadeOut();
                mobileLiveFastSendGiftDelegate.fadeOut();
                roomHangActDelegate.hide();
                break;
            // Restores what 660 hid; the lyric comes back through onShow rather than fadeIn.
            case 661:
                giftNoticeDelegate.fadeIn();
                chatDelegate.fadeIn();
                starDelegate.fadeIn();
                chatInputDelegate.fadeIn();
                if (liveRoomEnterDelegate != null) {
                    liveRoomEnterDelegate.fadeIn();
                }
                songLyricDelegate.onShow();
                bottomTabDelegate.fadeIn();
                mobileLiveFastSendGiftDelegate.fadeIn();
                roomHangActDelegate.show();
                break;
            case 662: {
                bottomTabDelegate.showNoticeIcon(1);
                break;
            }
            case 663:
                roomHangActDelegate.show();
                break;
            case 700:
                // The star card opens when the tapped user's kugou id matches
                // RoomState.getKugouId3(), and the user card otherwise.
                if (userInfoDelegate != null && msg.obj != null && msg.obj instanceof MobileViewerEntity) {
                    MobileViewerEntity entity = (MobileViewerEntity) msg.obj;
                    if (entity.kugouId == RoomState.getKugouId3()) {
                        userInfoDelegate.showStarCard(entity.kugouId, entity.userId);
                    } else {
                        userInfoDelegate.showUserCard(entity.kugouId, entity.userId);
                    }
                }
               break;
            case 701:
                if (msg.obj != null && msg.obj instanceof Long) {
                    long kickId = (long) msg.obj;
                    viewerDelegate.removeViewer(kickId);
                }
                break;
            case 703: { // 刷新观众人数
                if (titlebarDelegate != null) {
                    titlebarDelegate.setAudienceCount(((String)msg.obj));
                }
                break;
            }
            case 800://点歌
                doShowSongPreset();
                break;
            case 1111: {
                this.handleOffline();
                break;
            }            
            case 1112:
                doClearCacheStreamInfo(mRoomId, 1);
                break;
            // Without stored socket data the socket info is fetched again. With it, only the room
            // status and follow status are refreshed.
            case 1200:
                if (RoomState.isSocketDataEmpty()) {
                    getSocketInfo((int) mRoomId);
                } else {
                    getEnterRoomInfo((int) mRoomId);
                    updateLoginUserData((int) mRoomId);
                }
                break;
            case 1300:
                MobileGiftSendMsg giftSendMsg = (MobileGiftSendMsg)msg.obj;
                continuousSendGiftDelegate.onGiftSendMsg(giftSendMsg);
                break;
            case 1301:
                continuousSendGiftDelegate.resetViewAnimation();
                break;
            case 1401:
                boolean canScroll = (Boolean) msg.obj;
                if (canScroll) {
                    setSlidingEnabled(true);
                } else {
                    setSlidingEnabled(false);
                }
               break;
            case 1500:
                MobileGiftSendMsg bigGiftSendMsg = (MobileGiftSendMsg)msg.obj;
                bigGiftAnimationDelegate.addGift(bigGiftSendMsg);
                break;
            case 1600:
                // The obj is an Integer page mode. 256 shows the gift layers and anything else
                // hides them. The same flag is passed to the viewer list and the chat.
                boolean isShow = (Integer)msg.obj == 256;
                if (isShow) {
                    bigGiftAnimationDelegate.resetViewAnimation();
                    allInDelegate.resetViewAnimation();
                } else {
                    bigGiftAnimationDelegate.hideContainer();
                    allInDelegate.hide();
                }
                if (viewerDelegate != null) {
                    viewerDelegate.setActive(isShow);
                }
                if (chatDelegate != null) {
                    chatDelegate.setListening(isShow);
                }
                break;
            case 1800:
                long toShowRankKugouId = (Long)msg.obj;
                // Opens the star light rank for the kugou id carried in msg.obj, 385 dp high.
                starLightDelegate.show(-1, DensityUtil.dip2px(mActivity, 385), toShowRankKugouId, RoomState.getKugouId3());
                break;
            case 2300:
                giftNoticeDelegate.fadeOut();
                if (liveRoomEnterDelegate != null) {
                    liveRoomEnterDelegate.fadeOut();
                }
                starDelegate.fadeOut();
                songLyricDelegate.fadeOut();
                break;
            case 2400:
                giftNoticeDelegate.fadeIn();
                if (liveRoomEnterDelegate != null) {
                    liveRoomEnterDelegate.fadeIn();
                }
                starDelegate.fadeIn();
                songLyricDelegate.fadeIn();
                break;
            case 2500:
                GiftEntity2 giftEntity = (GiftEntity2) msg.obj;
                mobileLiveFastSendGiftDelegate.onGiftEntityChanged(giftEntity);
                break;
            case 2600:
                GiftListInfo.GiftList giftEntity2 = (GiftListInfo.GiftList) msg.obj;
                int count = msg.arg1;
                giftStoreDialogDelegate.sendGift(giftEntity2, count);
                break;
            case 2700:
                bubbleStarAnimationDelegate.resetViewAnimation();
                break;
            case 2800:
                mobileLiveFastSendGiftDelegate.slideOut();
                break;
            case 2900:
                int marginBottom = msg.arg1;
                bubbleStarAnimationDelegate.setBottomMargin(marginBottom);
                break;
            case 3000:
                mobileLiveFastSendGiftDelegate.fadeOut();
                break;
            case 3100:
                mobileLiveFastSendGiftDelegate.fadeIn();
                break;
            case 3200:
                titlebarDelegate.showTopLayout();
                mScrollWindowHelperDelegate.showCloseButton();
                break;
            case 3300:
                titlebarDelegate.hideTopLayout();
                mScrollWindowHelperDelegate.hideCloseButton();
                break;
            case 3400:
                starDelegate.showStarButton();
                break;
            case 3500:
                starDelegate.hideStarButton();
                break;
            default:
                break;
        }// end switch
        return super.handleMessage(msg);
    }

    /**
     * The chat input gets the key first. An unconsumed back press needs a second press within 3000
     * ms to leave. For example presses at 10,000 and 12,500 ms exit, while a second press at
     * 13,500 ms shows the tip again. Other keys go to the base class.
     */
    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean result = true;
        if (chatInputDelegate == null || !chatInputDelegate.onBackKey(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastKeyBackTime > 3000) {
                    mToast = ToastUtils.showTip(this, "再按一次退出房间");
                    lastKeyBackTime = now;
                } else {
                    onBackPressed();
                }
            } else {
                result = super.handleKeyEvent(keyCode, event);
            }
        }
        return result;
    }
    
    @Override
    public TouchDispatchOverlay getTouchHelperDelegate() {
        return toucheHelperDelegate;
    }
    
    @Override
    protected void onUserAcountBan(String content) {
        // The flag is set before the base class handles the ban.
        this.isLogoutBySocket = true;
        super.onUserAcountBan(content);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (videoViewDelegate != null) {
            videoViewDelegate.onStart();
        }
    }
    
    /**
     * RoomState is reset first and then each presenter's timers and player are stopped. The null
     * checks allow this to run when initDelegates has not finished.
     */
    @Override
    protected void release() {
        super.release();
        RoomState.reset();
        if (videoViewDelegate != null) {
           videoViewDelegate.shutdown();
        }

        if (this.starDelegate != null) {
            this.starDelegate.clearStarLightData();
        }
        
        if (viewerDelegate != null) {
            viewerDelegate.stopPolling();
        }
        
        if (titlebarDelegate != null) {
            titlebarDelegate.stopTimer();
        }
        
        if (songLyricDelegate != null) {
            songLyricDelegate.destroy();
        }
    }
    
    /**
     * Writes the exit report once per finish, including the finishes that precede a relaunch. The
     * stream entry succeeds when the player is still playing; otherwise it carries the player's
     * status and error codes. The socket entry succeeds when connected; otherwise it uses 10000/E2
     * with a network or 10002/E6 without one.
     */
    @Override
    public void finish() {
        if (videoViewDelegate != null) {
            ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "sf", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "tab", "2");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "sid", "" + mSid);
            if (videoViewDelegate.isPlaying()) {
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, true);
            } else {
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, false);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "fs", videoViewDelegate.statusCode);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "te", videoViewDelegate.errorCode);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "position", videoViewDelegate.errorSubCode);
            }
            ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2);
            Logger.debug("apm APM_FX_LOAD_VIDEO_STREAM " + videoViewDelegate.isPlaying());
        }
        boolean isSocketConnect = socketHelper != null && socketHelper.isConnected();
        ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOAD_SOCKET, -2);
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "sf", "1");
        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_SOCKET, isSocketConnect);
        if (!isSocketConnect) {
            if (DensityUtil.isNetworkAvailable(mActivity)) {
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "fs", "10000");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "te", "E2");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "position", "01");
            } else {
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "fs", "10002");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "te", "E6");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "position", "01");
            }
        }
        ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_SOCKET, -2);
        Logger.debug("apm APM_FX_LOAD_SOCKET " + isSocketConnect);
        super.finish();
    }
    
    /**
     * Cancels a visible follow dialog and the pending download runnable, then releases the
     * activity widgets.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("MobileLiveRoomActivity", "onDestroy");
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        if (mHandler != null && getFxAppDownloadInfoRunnable != null) {
            mHandler.removeCallbacks(getFxAppDownloadInfoRunnable);
        }
        if (mCallback != null) {
            mCallback = null;
        }
        if (roomHangActDelegate != null) {
            roomHangActDelegate.release();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10103 and 10104 go to the share result handler, and any exception from it
        // is swallowed. Every result is then forwarded to the share helper as well.
        if (requestCode == 10103 || requestCode == 10104) {
            try {
                mobileLiveShareDelegate.handleShareResult(requestCode, resultCode, data);
            } catch (Exception e) {
                // ignored
            }
        }
        if (mobileLiveShareDelegate != null) {
            mobileLiveShareDelegate.forwardActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Options 0 and 1 and the button re-enter the room, while option 2 and onFinish close it. Each
     * path dismisses the settings dialog first.
     */
    protected void initShowOfflineSettingDialogSetting() {
        FileUtils.setListener(new OfflineSettingListener() {
            
            @Override
            public void onOptionClick(int position) {
                LogUtil.debug("MobileLiveRoomActivity", "initShowOfflineSettingDialogSetting->onOptionClick->position:" + position);
                if (position == 0) {
                    FileUtils.dismiss();
                    reEnterRoom();
                } else if (position == 1) {
                    FileUtils.dismiss();
                    reEnterRoom();
                } else if (position == 2) {// 退出观看
                    FileUtils.dismiss();
                    finish();
                }
            }
            
            @Override
            public void onFinish() {
                LogUtil.debug("MobileLiveRoomActivity", "initShowOfflineSettingDialogSetting->finish()。。。。");
                FileUtils.dismiss();
                finish();
                
            }
            
            @Override
            public void onBtnClick() {
                LogUtil.debug("MobileLiveRoomActivity", "initShowOfflineSettingDialogSetting->onBtnClick()。。。。");
                FileUtils.dismiss();
                reEnterRoom();
            }
            
        });
        FileUtils.setShowing(false);
        FileUtils.setShowing(false);
    }
    
    /**
     * Needs a positive star id and a room id of at least 0. Re-entry runs 100 ms later on the
     * handler and repeats every request in enterRoom. With invalid ids the user sees a toast and
     * the room closes.
     */
    private void reEnterRoom() {
        if (mStarKugouId > 0 && mRoomId >= 0) {
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    enterRoom();
                }
            }, 100);
        } else {
            ToastUtils.showToast(mContext, "主播id或者房间id不合法！");
            finish();
        }
    }
    
    /**
     * Each run builds a new AppDownloadHelper to fetch data and show the install dialog.
     */
    private Runnable getFxAppDownloadInfoRunnable = new Runnable() {
        
        @Override
        public void run() {
            new AppDownloadHelper(mContext).fetchAndShowInstallDialog(mActivity, mContext);
        }
    };
    
    /**
     * The timing is kept in AppDownloadHelper statics. Once one fetch has set sDownloading, later
     * instances reuse the stored values and make no request. The dialog is scheduled only when the
     * flag value is 1, after that many seconds: 5 becomes 5000 ms.
     */
    private void getFxAppDownload() {
        if (!isGetFxAppDownloadInfo) {
            if (AppDownloadHelper.sDownloading) {
                if (AppDownloadHelper.sRetryCount == 1) {
                    if (mHandler != null && getFxAppDownloadInfoRunnable != null) {
                        mHandler.postDelayed(getFxAppDownloadInfoRunnable, AppDownloadHelper.sStateCode * 1000);
                        isGetFxAppDownloadInfo = true;
                    }
                }
            } else {
                FetchAppDownloadTimeProtocol protocol = new FetchAppDownloadTimeProtocol(mContext);
                protocol.requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {
                    
                    @Override
                    public void onSuccess(FxAppDownloadTimeEntity entity) {
                        if (entity != null) {
                            Logger.debug("FxAppDownloadTimeProtocol" + entity.getSilence_download_time() + entity.getSilence_download_bool());
                            // The server values are copied into the statics, so this request runs
                            // at most once while sDownloading stays true.
                            AppDownloadHelper.sDownloading = true;
                            AppDownloadHelper.sRetryCount = entity.getSilence_download_bool();
                            AppDownloadHelper.sStateCode = entity.getSilence_download_time();
                            AppDownloadHelper.sLastStatus = entity.getPopups_bool();
                            AppDownloadHelper.sLastResult = entity.getPopups_time();
                            AppDownloadHelper.sLastErrorCode = entity.getPopups_bool_one();
                            if (entity.getSilence_download_bool() == 1) {
                                if (mHandler != null && getFxAppDownloadInfoRunnable != null) {
                                    mHandler.postDelayed(getFxAppDownloadInfoRunnable, entity.getSilence_download_time() * 1000);
                                    isGetFxAppDownloadInfo = true;
                                }
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure(int code, String message) {
                       Logger.debug("FxAppDownloadTimeProtocol" + code);
                    }
                });
            }
        }
    }
    
    /**
     * Switches to a neighbouring room. event.value selects the direction passed to switchPosition
     * and also marks the switch as going to the next room. It runs only when the neighbour in
     * that direction exists, and relaunches from the application context with the enter animation
     * suppressed.
     */
    public void onEventMainThread(FinalBooleanValue event) {
        if (!mIsList || event == null || isFinishing()) {
            return;
        }
        if (event.value ? mNextInfo == null : mPreviousInfo == null) {
            return;
        }
        // The page mode is read before the relaunch: 512 becomes isHideLayout for the next
        // instance, and the switch and direction flags are set so that its end page can skip on.
        finish();
        mCurrentInfo.switchPosition(event.value);
        enterViewerMobileLiveRoom(getApplicationContext(), mCurrentInfo, mScrollWindowHelperDelegate.getPageMode() == 512, true, true, event.value);
    }

    /**
     * Bit 1 marks a next room and bit 0x10 a previous room, so a swipe is enabled only where a
     * neighbour exists. It runs when playback starts and when the end page appears.
     */
    private void enableScrollWindow() {
        if (mIsList) {
            if (mNextInfo != null) {
                int mode = mScrollWindowHelperDelegate.getMode() | 1;
                mScrollWindowHelperDelegate.setMode(mode);
            }
            if (mPreviousInfo != null) {
                int mode = mScrollWindowHelperDelegate.getMode() | 0x10;
                mScrollWindowHelperDelegate.setMode(mode);
            }
        }
        updateScrollWindowImage();
    }
    
    /**
     * The next room's poster goes to the up slot and the previous room's to the down slot; a
     * missing neighbour passes null.
     */
    private void updateScrollWindowImage(){
        if(!mIsList || mIsEnableScrollWindow){ //判断开启了直播滑动。
            return;
        }
        mIsEnableScrollWindow = true;
        String upUrl = null;
        String downUrl = null;
        if (mNextInfo != null) {
            upUrl = mNextInfo.getPosterUrl();
        }
        if (mPreviousInfo != null) {
            downUrl = mPreviousInfo.getPosterUrl();
        }
        mScrollWindowHelperDelegate.loadImages(upUrl, downUrl);
    }
    
    /**显示直播结束页*/
    private void showLiveEndPage(){
        if (rootLayout != null) {
            rootLayout.post(new Runnable() {

                @Override
                public void run() {
                    DensityUtil.hideSoftInput(ViewerMobileLiveRoomActivity.this);
                    hideAllDialogDelegate();
                    userInfoDelegate.dismissStarCard();
                    userInfoDelegate.dismissUserCard();
                    viewerEndDelegate.slideIn(((ViewGroup) findViewById(R.id.fx_id_mobile_live_room_end_container)), VIEWER_END_SLIDING_TIME);
                    viewerEndDelegate.loadEndInfo(mStarKugouId);
                    enableScrollWindow();
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            videoViewDelegate.hideLoading();
                            videoViewDelegate.hideEnteringView();
                            if (mIsSwtichEvent) {
                                mIsSwtichEvent = false;
                                if (mCurrentInfo.getCount() >= 2) {
                                    mCurrentInfo.removeCurrent(mIsSwitchToNext);
                                    mScrollWindowHelperDelegate.onSwipe(mIsSwitchToNext);
                                }
                            }

                        }
                    }, VIEWER_END_SLIDING_TIME);
                }
            });
        }else{
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    showLiveEndPage();
                }
            }, 500);
        }
    }
    
    
    /**
     * Code 1111016 shows an error dialog and any other code shows the end page. The
     * GET_STREAM_ADDR timer is then closed as a failure: E3 for a local error, E2 otherwise, and
     * the code is recorded in "fs".
     */
    private void handleGetLiveDataFail(int code, String message, ProtocolError err) {
        boolean needErrorTips = code == 1111016;
        if (needErrorTips) {
            showErrorDialog(message, "确定");
        } else {
            showLiveEndPage();
        }
        if (err == ProtocolError.LOCAL_ERROR) {
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "te", "E3");
        } else {
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "te", "E2");
        }
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "position", "01");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "fs", "" + code);
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "sf", "1");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "sid", "0");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_STREAM_ADDR, "tab", "2");
        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_GET_STREAM_ADDR, false);
        ApmManager.getInstance().end(ApmDataEnum.APM_FX_GET_STREAM_ADDR, -2);
    }
    
    /**
     * Lets late callbacks recognise stale work: a request made for room 100 and star 5 is acted on
     * only while mRoomId is 100 and mStarKugouId is 5.
     */
    private boolean checkMultiRoom(long roomId, long starKugouId) {
        return this.mRoomId == roomId && this.mStarKugouId == starKugouId;
    }

    /**清除播放器请求缓存*/
    private void doClearCacheStreamInfo(long roomId, int type) {
        StreamAddrCache.INSTANCE.remove(roomId, type);
    }
  
}
