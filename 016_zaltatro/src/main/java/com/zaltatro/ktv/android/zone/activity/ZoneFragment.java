/*
 * Shows one player's personal zone, either the logged-in user's own (HOST) or someone else's
 * (GUEST), in a single pull-to-refresh list. The list header holds the profile, the photo wall and
 * a tab strip. Four tabs (works, invite works, dynamic feed, achievements) share that list by
 * swapping its adapter and refresh listener in switchTab, and request callbacks fill the adapters
 * and move the empty view between loading, empty and error. A second copy of the tab strip is
 * pinned at the top once the header's strip scrolls under the title bar, and selectTab keeps both
 * strips checked alike. Feed audio plays through the shared service client, whose listeners (set
 * again on every resume) drive a floating mini-player bar.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.invite.GetInviteOpusList;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.dto.sing.player.SPlayerInfo;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.dto.sing.player.SZonePlayerInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicFeedController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayerView;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.achievement.AchievementInfoRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.FriendEventListRequest;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusListProtocol;
import com.zaltatro.ktv.android.protocol.opus.GetOpusList;
import com.zaltatro.ktv.android.protocol.opus.OpusFlagQuery;
import com.zaltatro.ktv.android.protocol.player.GetPlayerAlbums;
import com.zaltatro.ktv.android.protocol.player.GetZonePlayerInfo;
import com.zaltatro.ktv.android.zone.adapter.AchievementAdapter;
import com.zaltatro.ktv.android.zone.adapter.FansAdapter;
import com.zaltatro.ktv.android.zone.adapter.OpusAdapter;
import com.zaltatro.ktv.android.zone.bottombar.PhotoWallHolder;
import com.zaltatro.ktv.android.zone.bottombar.PlayOpusController;
import com.zaltatro.ktv.android.zone.bottombar.ProfileHeaderHolder;
import com.zaltatro.ktv.android.zone.bottombar.ZoneBottomBar;
import com.zaltatro.ktv.android.zone.entity.AlbumManager;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.android.zone.utils.AvatarSaver;
import com.zaltatro.ktv.android.zone.utils.ImagePicker;
import com.zaltatro.ktv.android.zone.utils.ZoneRequestSender;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 空间 我的，他人的
 *
 */
public class ZoneFragment extends KtvBaseTitleFragment implements OnClickListener {

    /**
     * The one list used by every tab; switchTab swaps its adapter and refresh listener, so any
     * code that reads its adapter sees the current tab's data.
     */
    private KtvPullToRefreshListView opusListView;
    private FansAdapter fansAdapter;
    private OpusAdapter opusAdapter;
    /**
     * Supplies the invite-works adapter through getOpusAdapter(); it is never set on the list
     * directly.
     */
    private PlayOpusController inviteAdapter;
    /**
     * Owns the dynamic-feed adapter and its playback state; the float bar and the service
     * callbacks both ask it whether something is playing.
     */
    private DynamicFeedController dynamicAdapter;
    /**
     * Shown only in a guest's zone; updateRole hides it for the host, and the scroll listener
     * hides it while a guest's list is moving.
     */
    private ZoneBottomBar headerPresenter;
    private PhotoWallHolder albumPresenter;

    /**
     * 列表头部中的选项卡
     */
    private View headerFloatTabRoot;
    /**
     * Radios inside the list header's tab strip. Each has the same view id as its counterpart in
     * the pinned strip, so onClick handles both copies with one id check.
     */
    private RadioButton headerOpusRadio;
    private RadioButton headerDynamicRadio;
    private RadioButton headerInviteRadio;
    private RadioButton headerAchievementRadio;

    /**
     * Pinned copy of the tab strip, laid over the list. onScroll makes it visible once the header
     * strip reaches the title bar.
     */
    private View floatTabRoot;
    private RadioButton floatOpusRadio;
    private RadioButton floatDynamicRadio;
    private FloatPlayerView floatBar;
    /**
     * 他人头像，昵称等信息框
     */
    private ProfileHeaderHolder infoPresenter;
    private KtvEmptyView emptyView;
    private ImageLoader imageLoader;

    /**
     * Stays HOST until updateRole compares playerId with the session's player id.
     */
    private Role role = Role.HOST;
    private View footerView;

    public enum Role {
        HOST, GUEST
    }

    /**
     * Comes from the "zone_player_id" argument; a value of zero or less makes onFragmentFirstStart
     * finish the fragment.
     */
    private int playerId = 0;
    private KtvPlayerInfoEntity playerInfo;

    /**
     * Holds one of the TAB_* indices. It is restored from "current_tab_index" in the saved state
     * or the arguments, and selectTab updates it.
     */
    private int currentTab = 0;
    /**
     * Message sent 2000 ms after a feed item starts, so the float bar can collapse its extra
     * layout unless the user has opened it.
     */
    private static final int MESSAGE_DYNAMIC_BAR_PROGRESS = 0X01;

    private View headerView;

    /**
     * Set by the feed's onPlay callback. The float bar's play, locate and name actions all act on
     * this opus and its list position.
     */
    private OpusBaseInfo selectedOpus;

    private int selectedPosition;

    private ZoneReceiver receiver;

    private RadioButton floatAchievementRadio;

    private AchievementAdapter achievementRecordAdapter;

    private RadioButton floatInviteRadio;
    /**
     * True only when the last invite page had exactly 20 items; pull-up paging checks it together
     * with lastInviteId.
     */
    private boolean hasMoreInvite = false;

    private View topView;

    /**
     * Stays false until the first scroll-state change. Before that, onScroll ignores events and
     * restoreScroll does nothing unless floatOffset is already set.
     */
    private boolean scrolled = false;

    /**
     * Replaced by each successful invite request with the page just returned. deleteOpus searches
     * it to drop a deleted work from the invite tab.
     */
    List<InviteOpusItem> inviteOpusList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not used.
        return inflater.inflate(R.layout.ktv_zone_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // finish() runs here, but the rest of this method still runs afterwards.
        if (!AppState.isReady()) {
            finish();
        }

        // A restored tab index wins over the one passed in the arguments.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab_index");
        } else {
            currentTab = getArguments().getInt("current_tab_index", 0);
        }

        // The order matters. The image loader must exist before bindViews hands it to the
        // adapters, bindPlayer needs the dynamicAdapter that bindViews creates, and bindListeners
        // needs every view and adapter already bound.
        initUiHandler();
        initImageLoader();
        bindViews(view);
        bindPlayer(view);
        bindListeners(view);
        // Read after the views are bound. PhotoWallHolder is built from playerInfo.sex while it
        // still holds the entity's default, and applyZoneInfo later pushes the real value through
        // setSex.
        playerId = getArguments().getInt("zone_player_id");
        playerInfo = new KtvPlayerInfoEntity();
        playerInfo.playerId = playerId;
        replaceOpen = getArguments().getBoolean("replace_open_fragment", false);
        albumPresenter = new PhotoWallHolder(this, imageLoader, playerId, playerInfo.sex, role, headerView);
        // Must run after playerId is set and after bindViews has created infoPresenter,
        // opusAdapter and fansAdapter, because it sets the role on each of them.
        updateRole();
        setTitle(getResources().getString(R.string.ktv_zone_my_title));
        showLoading();
        registerReceiver();
    }

    /**
     * Gives outside code the inner ListView, the one that owns headers, footers and selection.
     */
    public AbsListView getRefreshableListView() {
        return opusListView.getRefreshableView();
    }

    /**
     * Runs once before the first resume. With replace_open_fragment set, the profile and extras
     * are requested here as well as in onFragmentResume.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (playerId <= 0) {
            finish();
        }
        if (replaceOpen) {
            loadZoneInfo(activity, playerId);
            loadPlayerExtras(activity, playerId);
        }

        // clicked=false means no statistics event is sent for the first tab. switchTab then
        // consumes replaceOpen, so the first switch after a replace-open skips restoring the
        // scroll position.
        selectTab(currentTab, false);

    }

    /**
     * Sets the playback callbacks again on every resume and reloads the profile and album data, so
     * changes made on other screens show when the user returns. The feed's flags are reset as
     * well.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        registerPlayerCallbacks();
        loadZoneInfo(activity, playerId);
        loadPlayerExtras(activity, playerId);
        dynamicAdapter.resetFlags();
    }

    @Override
    public void onFragmentPause() {
        // Stops feed playback when the fragment pauses, so audio does not keep playing behind
        // another screen.
        super.onFragmentPause();
        if (dynamicAdapter.isPlaying()) {
            dynamicAdapter.stopPlayback();
        }
    }


    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MESSAGE_DYNAMIC_BAR_PROGRESS:
                // The extra layout is hidden only if the float bar does not report it as shown at
                // the moment the delayed message arrives.
                if (!floatBar.isMoreLayoutShown()) {
                    floatBar.getMoreLayout().setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 绑定动态列表播放监听器
     */
    private void bindPlayer(View view) {
        // Wires feed playback to the shared service client and the float bar. Each onPlay stops
        // whatever is playing, sets the new source by opus hash and shows the opus name in the
        // bar.
        dynamicAdapter.setListView(opusListView);
        dynamicAdapter.setPlayListener(new DynamicFeedController.PlayListener() {

            @Override
            public void onPlay(int position, OpusBaseInfo opusName) {
                // Remembering the position and opus here is what later lets the float bar replay,
                // locate or open this same item.
                selectedPosition = position;
                selectedOpus = opusName;
                PrimaryServiceClient.getInstance().stopPlay();
                PrimaryServiceClient.getInstance().setPlaySource(opusName.getOpusHash());
                floatBar.showOpus(selectedOpus.getOpusName());
                // 先移除之前的未执行的延迟消息，然后重新发延迟消息
                uiHandler.removeMessages(MESSAGE_DYNAMIC_BAR_PROGRESS);
                // Worked example: with taps at 0 ms and 1500 ms, the first message is removed, so
                // the collapse happens once, at 3500 ms.
                uiHandler.sendEmptyMessageDelayed(MESSAGE_DYNAMIC_BAR_PROGRESS, 2000);

            }

            @Override
            public void onStop() {
                // Stops the service and the bar's animation together, so the button does not keep
                // animating after playback ends.
                PrimaryServiceClient.getInstance().stopPlay();
                floatBar.stopButtonAnimation();

            }

            @Override
            public void onResume() {
                // Restores the animated play background when the feed reports a resume.
                floatBar.setPlayBackground(R.drawable.ktv_dynamic_play_anim);
            }
        });

    }

    /**
     * The header is added here, inside bindViews, before setAdapter is first called. Older Android
     * versions require a header to be added before the adapter is set.
     */
    private void initHeaderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        ListView listView = opusListView.getRefreshableView();
        headerView = layoutInflater.inflate(R.layout.ktv_zone_header, null);
        listView.addHeaderView(headerView);
    }

    /**
     * 绑定个人中心view
     */
    private void bindViews(View view) {

        // Finds and builds every view and adapter. Later methods read these fields with no null
        // checks, so this must finish before updateRole, selectTab or any loader runs.
        opusListView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        opusListView.setLoadMoreEnable(true);
        initHeaderView();
        // The empty/error view sits inside the list header, so loading, empty and error states
        // appear below the profile and not over it.
        emptyView = (KtvEmptyView) headerView.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();
        topView = view.findViewById(R.id.zone_top_View);
        headerFloatTabRoot = headerView.findViewById(R.id.zone_float_tab_root);
        // The feed controller gets this fragment, the string "3" and the shared image loader; it
        // is then given the list in bindPlayer.
        dynamicAdapter = new DynamicFeedController(this, "3", imageLoader);

        infoPresenter = new ProfileHeaderHolder(this, imageLoader, headerView);
        infoPresenter.setShowLocation(ProfileHeaderHolder.LOCATION_SELF);
        infoPresenter.setShowInfoVisible(true);
        inviteAdapter = new PlayOpusController(this, imageLoader);
        /***浮动的 选项卡 ***/
        floatTabRoot = view.findViewById(R.id.zone_float_tab_root);
        floatOpusRadio = (RadioButton) floatTabRoot.findViewById(R.id.zone_opus_rb);
        floatDynamicRadio = (RadioButton) floatTabRoot.findViewById(R.id.zone_dynamic_rb);
        floatAchievementRadio = (RadioButton) floatTabRoot.findViewById(R.id.zone_achievement_rb);
        floatInviteRadio = (RadioButton) floatTabRoot.findViewById(R.id.zone_invite_opus_rb);
        // Same ids as the pinned radios, looked up under the header's strip root instead.
        headerOpusRadio = (RadioButton) headerFloatTabRoot.findViewById(R.id.zone_opus_rb);
        headerDynamicRadio = (RadioButton) headerFloatTabRoot.findViewById(R.id.zone_dynamic_rb);
        headerAchievementRadio = (RadioButton) headerFloatTabRoot.findViewById(R.id.zone_achievement_rb);
        headerInviteRadio = (RadioButton) headerFloatTabRoot.findViewById(R.id.zone_invite_opus_rb);
        headerPresenter = new ZoneBottomBar(this);
        headerPresenter.init(view);

        // The works adapter is set first, so the list has an adapter before initFooter adds the
        // footer and before any tab is selected.
        opusAdapter = new OpusAdapter(activity, opusActionListener, opusItemListener, imageLoader);
        opusListView.setAdapter(opusAdapter);
        ListViewUtil.configure(opusListView.getRefreshableView());

        fansAdapter = new FansAdapter(activity, this);

        achievementRecordAdapter = new AchievementAdapter(activity, this);

        // The float bar is built from the fragment's root view, and all its actions are wired in
        // bindListeners.
        floatBar = new FloatPlayerView(activity, view);

        // The footer starts at zero height; updateFooter later grows it to pad short lists.
        initFooter();

    }


    /**
     * 绑定个人中心view的监听器
     */
    private void bindListeners(View view) {
        // All eight tab radios route to this fragment's onClick, which tells the tabs apart by
        // view id alone.
        floatOpusRadio.setOnClickListener(this);
        floatDynamicRadio.setOnClickListener(this);
        headerOpusRadio.setOnClickListener(this);
        headerDynamicRadio.setOnClickListener(this);
        floatAchievementRadio.setOnClickListener(this);
        headerAchievementRadio.setOnClickListener(this);
        floatInviteRadio.setOnClickListener(this);
        headerInviteRadio.setOnClickListener(this);

        opusListView.setOnRefreshListener(opusRefreshListener);
        opusListView.setOnScrollListener(scrollListener);
        // The retry action on the error view does nothing while offline. Online, it shows loading
        // and reloads according to whichever pinned radio is checked; selectTab keeps those radios
        // checked even while the pinned strip is hidden.
        emptyView.setErrorViewClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
                    emptyView.showLoading();
                    // A userId still at zero is taken to mean the profile has not loaded, so it is
                    // requested again.
                    if (playerInfo.userId == 0) {
                        // 再次尝试获取用户资料
                        loadZoneInfo(activity, playerId);
                    }
                    // On the works tab the list restarts at page one and the profile and extras
                    // are reloaded. The achievement tab reloads achievements, and every other tab
                    // reloads the dynamic feed.
                    if (floatOpusRadio.isChecked()) {
                        opusPage = 1;
                        loadZoneInfo(activity, playerId);
                        loadOpusList(playerId);
                        loadPlayerExtras(activity, playerId);
                    } else if (floatAchievementRadio.isChecked()) {
                        loadAchievements(activity, playerId);
                    } else {
                        loadDynamicList();
                    }
                }

            }
        });

        floatBar.setActionListener(new FloatPlayerView.OnFloatActionListener() {

            // Three cases. If the collapsed bar is tapped, it expands and shows the current play
            // state. If it is already expanded, the tap stops playback when something is playing,
            // or plays the remembered position again when nothing is.
            @Override
            public void onPlayClick(View view) {
                // 点击了播放按钮，修改播放状态
                uiHandler.removeMessages(MESSAGE_DYNAMIC_BAR_PROGRESS);
                boolean isVisibility = floatBar.isMoreLayoutShown();
                if (!isVisibility) {
                    floatBar.showPlayer(dynamicAdapter.isPlaying());
                } else if (dynamicAdapter.isPlaying()) {
                    dynamicAdapter.stopPlayback();
                    floatBar.setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
                } else {
                    dynamicAdapter.playAt(selectedPosition);
                    floatBar.setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
                }

            }

            @Override
            public void onCloseClick(View view) {
                floatBar.hidePlayer();
            }

            // Scrolls the list so the selected feed item sits just below the pinned tab strip. The
            // header count is added because the ListView positions include the header rows.
            @SuppressLint("NewApi")
            @Override
            public void onLocationClick(View view) {
                ListViewCompat refreshableView = opusListView.getRefreshableView();
                int i = selectedPosition;
                refreshableView.setSelectionFromTop(i + ((ListViewCompat) (opusListView.getRefreshableView())).getHeaderViewsCount(), floatTabRoot.getHeight());
            }

            // Hides the bar and opens the full player page for the selected opus.
            @Override
            public void onOpusNameClick(TextView view) {
                floatBar.hidePlayer();
                playOpus();
            }
        });

        // Help taps show a popup anchored to the tapped view. Ranking taps open the achievement
        // list with the player info and the tapped position passed as "type".
        achievementRecordAdapter.setOnClickListener(new AchievementAdapter.OnAchievementClickListener() {
            @Override
            public void onHelpClicked(View helpView, int index) {
                showHelpPopup(helpView, activity.getResources().getString(R.string.ktv_zone_achievement_honor_help));
            }

            @Override
            public void onRankingClicked(int position) {
                Bundle args = new Bundle();
                args.putParcelable("playerInfo", playerInfo);
                args.putInt("type", position);
                startFragment(ZoneAchievementListFragment.class, args);
            }
        });

    }

    /**
     * Builds a focusable popup as wide as the screen under the anchor. The empty BitmapDrawable
     * background is what lets an outside touch dismiss the popup on older Android versions.
     */
    private void showHelpPopup(View anchor, String text) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.ktv_zone_achievement_help_popup, null);
        TextView tv = (TextView) rootView.findViewById(R.id.ktv_zone_achievement_tips);
        tv.setText(text);
        PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 播放作品
     */
    private void playOpus() {
        dynamicAdapter.openedOpusInfo = true;
        dynamicAdapter.stopPlayback();
        Bundle mBundle = new Bundle();
        long id = selectedOpus.getOpusId();
        if (selectedOpus.getType() == 2) {
            id = selectedOpus.getOpusParentId();
        }
        mBundle.putLong("PLAY_OPUS_ID_KEY", id);
        mBundle.putString("PLAY_OPUS_NAME_KEY", selectedOpus.getOpusName());
        startFragment(PlayOpusFragment.class, mBundle);
    }

    /**
     * Sets five listeners on the shared service client. These are binder stubs and are called off
     * the main thread, so each one posts its view work through runOnUiThread.
     */
    private void registerPlayerCallbacks() {
        PrimaryServiceClient.getInstance().setPreparedListener(new PreparedListener.Stub() {

            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.debug("ZoneFragment onPrepared...");
                // The current player is set to 2 before the UI update is posted, so it happens on
                // the binder thread.
                PrimaryServiceClient.getInstance().setCurrentPlayer(2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The feed shows its play notification only when the player owner reported
                        // by KtvServiceUtil is 3. The play button is reset and the bar starts
                        // animating whatever the owner is.
                        int curOwner = KtvServiceUtil.getCurrentPlayerOwner();
                        if (dynamicAdapter != null && curOwner == 3) {
                            dynamicAdapter.showPlayNotification(selectedPosition);
                        }
                        if (dynamicAdapter != null) {
                            dynamicAdapter.resetPlayButton();
                        }
                        floatBar.startPlayAnimation();
                    }
                });

            }
        });

        PrimaryServiceClient.getInstance().setCompletionListener(new CompletionListener.Stub() {

            @Override
            public void onCompletion() throws RemoteException {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.debug("onCompletion...");
                        // On natural completion, the feed's playing state and the bar's animation
                        // are both reset.
                        dynamicAdapter.resetPlaying();
                        floatBar.stopButtonAnimation();
                    }
                });
            }
        });
        PrimaryServiceClient.getInstance().setErrorListener(new ErrorListener.Stub() {

            @Override
            public void onError(final int what, int extra) throws RemoteException {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        floatBar.stopButtonAnimation();
                        dynamicAdapter.stopPlayback();
                        if (what == 1) {
                            ToastUtils.show(activity, "");
                        } else if (what == 2) {
                            ToastUtils.show(activity, "");
                        } else if (what == 104) {
                            if (!NetworkUtils.hasSdCard()) {
                                ToastUtils.show(activity, "未检测到SD卡，请检查是否正确插入");
                            }
                        } else if (NetworkUtils.isNetworkConnected(getActivity())) {
                            String errMsg = "作品播放失败！";
                            if (!NetworkUtils.hasSdCard()) {
                                errMsg = "未检测到SD卡，请检查是否正确插入";
                            }
                            ToastUtils.showLong(activity, errMsg);
                        } else {
                            ToastUtils.showLong(activity, R.string.ktv_no_network);
                        }
                    }
                });
            }
        });

        PrimaryServiceClient.getInstance().setPlayerStopListener(new PlayerStopListener.Stub() {

            // Only error codes 109, 116 and 118 are acted on; any other stop code is logged and
            // ignored. For these three codes, the playback position is saved before pausing, so
            // the feed can resume from it.
            @Override
            public void onPlayStop(final int errorCode) throws RemoteException {
                LogUtil.debug("ZoneFragment onPlayStop errorCode:" + errorCode);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        switch (errorCode) {
                            case 109:
                            case 116:
                            case 118: {

                                // The position is in milliseconds and is later cast to int. That
                                // holds any position up to about 24.8 days, which is 2^31 ms.
                                playPosition = PrimaryServiceClient.getInstance().getPlayPositionMs();
                                PrimaryServiceClient.getInstance().pausePlay();
                                floatBar.stopButtonAnimation();
                                if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
                                    if (dynamicAdapter != null) {
                                        // Online, the feed adapter gets the error code and the
                                        // saved position to decide what to do next. Offline, only
                                        // the no-network toast appears.
                                        dynamicAdapter.onPlayError(errorCode, (int) playPosition);
                                    }
                                } else {
                                    ToastUtils.showLong(activity, R.string.ktv_no_network);
                                }

                                break;
                            }
                        }
                    }
                });
            }
        });

        // Called when the service asks this player to stop. The feed's playing state and the bar's
        // animation are reset to match.
        PrimaryServiceClient.getInstance().setPlayControlListener(new PlayControlListener.PlayControlListenerStub() {

            @Override
            public void onAskStop() throws RemoteException {
                LogUtil.debug("DynamicFragment askStop 被叫停了");
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dynamicAdapter.resetPlaying();
                        floatBar.stopButtonAnimation();
                    }
                });

            }
        });

    }

    /**
     * Turns a failed profile load into the error view, but only while the fragment is alive, not
     * paused and online. An offline failure shows nothing from here.
     */
    private void checkNetworkAndSetEmpty(String errorMessage) {
        if (isAlive() && !paused) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                showError(errorMessage);
            }
        }
    }

    // 再次展开
    private void resumeDynamicFloat() {
        // The bar's controls come back only when the dynamic tab is the checked one; selectTab
        // calls this only while the feed is playing.
        if (floatDynamicRadio.isChecked()) {
            floatBar.showControls();
        }
    }

    /**
     * 显示加载中状态
     */
    public void showLoading() {
        emptyView.showLoading();
    }

    /**
     * Shows the empty state for the current tab, but returns early if that tab's adapter already
     * has rows. The invite tab gets its own styling and a themed action button, whose label
     * depends on role and sex. Every other tab gets the shared image and message, with the button
     * hidden.
     */
    public void showEmptyState() {
        if (currentTab == TAB_DYNAMIC_INDEX) {
            if (dynamicAdapter.getAdapter() != null) {
                if (!dynamicAdapter.getAdapter().isEmpty()) {
                    return;
                }
            }
        } else if(currentTab == TAB_INVITE_OPUS_INDEX) {
            if (inviteAdapter.getOpusAdapter() != null) {
                if (!inviteAdapter.getOpusAdapter().isEmpty()) {
                    return;
                }
            }
            // The invite-tab message has no top image, so any drawable left by the shared branch
            // is removed.
            emptyView.getEmptyMessageView().setCompoundDrawables(null, null, null, null);
            emptyView.getEmptyMessageView().setTextColor(getResources().getColor(R.color.ktv_zone_info_content_text_color));
            emptyView.setEmptyMessage(getResources().getString(R.string.ktv_zone_invite_opus_no_data));
            String btnString = "";
            // The host's zone, or a missing playerInfo, leaves the label empty.
            if(playerInfo != null && role == Role.GUEST) {
                if(playerInfo.sex == 0) {
                    btnString = "";
                } else {
                    btnString = "";
                }
                
            }
            emptyView.getEmptyButton().setText(btnString);
            emptyView.getEmptyButton().setTextColor(SkinManager.getThemeColor(activity));
            // The button's clicks go to onClick under R.id.buttonEmpty. There, the host opens the
            // invite-friends page and a guest sends a throttled invite.
            emptyView.getEmptyButton().setOnClickListener(this);
            Drawable buttonBg = getResources().getDrawable(R.drawable.ktv_zone_info_no_data_btn_bg);
            // A drawable needs explicit bounds before it is used. The bounds come from its minimum
            // size, then the theme color filter tints it.
            buttonBg.setBounds(0, 0, buttonBg.getMinimumWidth(), buttonBg.getMinimumHeight());
            emptyView.getEmptyButton().setBackgroundDrawable(buttonBg);
            buttonBg.setColorFilter(SkinManager.getThemeColorFilter());
            emptyView.getEmptyButton().setGravity(Gravity.CENTER);
            emptyView.getEmptyButton().setVisibility(View.VISIBLE);
            emptyView.showEmpty();
            return;
        } else {
            // 我的作品跟TA的作品 两个tab页共用一个adapter
            if (opusAdapter != null) {
                if (!opusAdapter.isEmpty()) {
                    return;
                }
            }
        }

        // The shared branch hides the button again, because the invite branch may have made it
        // visible earlier on the same view.
        String no_follow = getResources().getString(R.string.ktv_zone_ta_fans_no_data);
        emptyView.setEmptyMessage(no_follow);
        emptyView.getEmptyMessageView().setTextColor(Color.parseColor(""));
        Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_no_date_drawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyView.getEmptyMessageView().setCompoundDrawables(null, drawable, null, null);
        emptyView.getEmptyButton().setVisibility(View.GONE);
        emptyView.showEmpty();

    }

    /**
     * Shows the error only when the current tab has no rows. The dynamic tab checks the feed
     * adapter; every other tab checks opusAdapter. The message is the given text, a generic load
     * failure when that text is empty, or the no-network text when offline.
     */
    public void showError(String error) {
        // 如果 没有任何数据才显示
        if (currentTab == TAB_DYNAMIC_INDEX) {
            if(dynamicAdapter.getAdapter() == null || dynamicAdapter.getAdapter().isEmpty()) {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    String errorMsg = TextUtils.isEmpty(error) ? getResources().getString(R.string.ktv_loading_data_fail) : error;
                    emptyView.setErrorMessage(errorMsg);
                } else {
                    emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
                }
                emptyView.showError();
            }
        } else {
            if (opusAdapter == null || opusAdapter.isEmpty()) {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    String errorMsg = TextUtils.isEmpty(error) ? getResources().getString(R.string.ktv_loading_data_fail) : error;
                    emptyView.setErrorMessage(errorMsg);
                } else {
                    emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
                }
                emptyView.showError();
            }
        }

    }

    /**
     * Decides HOST or GUEST by comparing the zone's player id with the logged-in player's id, and
     * logs a matching statistics event. It runs at setup and again on login and logout, and then
     * pushes the role to the header presenters and both adapters.
     */
    private void updateRole() {
        if (playerId == UserSession.getPlayerId()) {
            KtvStatistics.onEvent(activity, "ktv_self_information");
            role = Role.HOST;
        } else {
            KtvStatistics.onEvent(activity, "ktv_theirs_information");
            role = Role.GUEST;
        }
        infoPresenter.setZoneType(role);
        loadPlayerExtras(activity, playerId);
        // The pinned strip starts hidden and appears only once onScroll finds the header strip at
        // the title bar.
        floatTabRoot.setVisibility(View.GONE);
        if (role == Role.HOST) {
            headerPresenter.hide();
        } else {
            headerPresenter.show();
            headerPresenter.refresh();
            headerPresenter.setPlayerId(playerId);
        }
        opusAdapter.setZoneType(role);
        fansAdapter.setZoneType(role);
    }

    /**
     * Records the tab and, only for real clicks, logs a tab event with "1" for host or "2" for
     * guest. It then checks the matching radio in both strips, shows or hides the float bar's
     * controls, and hands off to switchTab.
     */
    private void selectTab(int tabIndex, boolean clicked) {
        currentTab = tabIndex;
        if (clicked) {
            // 点击不同的选项卡，需要不同的统计
            if (tabIndex == TAB_OPUS_INDEX) {
                KtvStatistics.onEvent(activity, "ktv_click_space_works_tab", role == Role.HOST ? "1" : "2");
            } else if (tabIndex == TAB_DYNAMIC_INDEX) {
                KtvStatistics.onEvent(activity, "ktv_click_space_forward_tab", role == Role.HOST ? "1" : "2");
            } else if (tabIndex == TAB_INVITE_OPUS_INDEX) {
                KtvStatistics.onEvent(activity, "ktv_click_space_invite_tab", role == Role.HOST ? "1" : "2");
            } else if (tabIndex == TAB_ACHIEVEMENT_INDEX) {
                KtvStatistics.onEvent(activity, "ktv_click_space_achievement_tab", role == Role.HOST ? "1" : "2");
            }
        }

        floatOpusRadio.setChecked(tabIndex == TAB_OPUS_INDEX);
        floatDynamicRadio.setChecked(tabIndex == TAB_DYNAMIC_INDEX);
        floatAchievementRadio.setChecked(tabIndex == TAB_ACHIEVEMENT_INDEX);

        headerAchievementRadio.setChecked(tabIndex == TAB_ACHIEVEMENT_INDEX);
        headerOpusRadio.setChecked(tabIndex == TAB_OPUS_INDEX);
        headerDynamicRadio.setChecked(tabIndex == TAB_DYNAMIC_INDEX);
        headerInviteRadio.setChecked(tabIndex == TAB_INVITE_OPUS_INDEX);
        
        floatInviteRadio.setChecked(tabIndex == TAB_INVITE_OPUS_INDEX);
        
        // The controls come back only when switching to the dynamic tab while something is
        // playing; any other case hides them.
        if (tabIndex == TAB_DYNAMIC_INDEX && dynamicAdapter.isPlaying()) {
            resumeDynamicFloat();
        } else {
            floatBar.hideControls();
        }

        switchTab(tabIndex);
    }

    /**
     * Each branch sets the list's adapter and refresh listener for the tab. Data already in the
     * adapter is reused, with load-more set from the tab's hasMore flag; an empty adapter starts a
     * page-one load. The footer is then resized with that tab's row threshold.
     */
    private void switchTab(int tabIndex) {
        if (tabIndex == TAB_OPUS_INDEX) {
            opusListView.setAdapter(opusAdapter);
            opusListView.setOnRefreshListener(opusRefreshListener);
            if (!opusAdapter.isEmpty()) {
                emptyView.hideAllView();
                if (hasMoreOpus) {
                    opusListView.setLoadMoreEnable(true);
                } else {
                    opusListView.setLoadMoreEnable(false);
                }
            } else {
                // Resetting to page one means onOpusListLoaded replaces the adapter's data instead
                // of appending to it.
                opusPage = 1;
                loadOpusList(playerId);
            }
            updateFooter(TAB_ITEM_COUNT_FEEDS);

        } else if (tabIndex == TAB_DYNAMIC_INDEX) {
            dynamicAdapter.getAdapter().setPlayerId(playerId);
            opusListView.setAdapter(dynamicAdapter.getAdapter());
            opusListView.setOnRefreshListener(dynamicRefreshListener);
            if (!dynamicAdapter.getAdapter().isEmpty()) {
                emptyView.hideAllView();
                if (hasMoreDynamic) {
                    opusListView.setLoadMoreEnable(true);
                } else {
                    opusListView.setLoadMoreEnable(false);
                }
            } else {
                dynamicPage = 1;
                loadDynamicList();
            }
            updateFooter(TAB_DYNAMIC_ITEM_COUNT_FEEDS);

        } else if (tabIndex == TAB_ACHIEVEMENT_INDEX) {
            opusListView.setAdapter(achievementRecordAdapter);
            opusListView.setOnRefreshListener(achievementRefreshListener);
            // The achievement tab shows loading and refetches whenever its adapter is empty.
            // Load-more is always disabled, because this tab has no paging.
            if (!achievementRecordAdapter.isEmpty() && achievementRecordAdapter.getCount() != 0) {
                emptyView.hideAllView();
            } else {
                emptyView.hideAllView();
                emptyView.showLoading();
                loadAchievements(activity, playerId);
            }
            updateFooter(TAB_ACHIEVEMENT_ITEM_COUNT_FEEDS);
            opusListView.setLoadMoreEnable(false);

        } else if (tabIndex == TAB_INVITE_OPUS_INDEX) {// 切换到邀请作品tab
            // Invite loads start from cursor 0; the invite adapter is given playerId before it is
            // attached.
            inviteAdapter.getOpusAdapter().setPlayerId(playerId);
            opusListView.setAdapter(inviteAdapter.getOpusAdapter());
            opusListView.setOnRefreshListener(inviteRefreshListener);
            if (!inviteAdapter.getOpusAdapter().isEmpty()) {
                emptyView.hideAllView();
                if (hasMoreInvite) {
                    opusListView.setLoadMoreEnable(true);
                } else {
                    opusListView.setLoadMoreEnable(false);
                }
            } else {
                emptyView.hideAllView();
                loadInviteList(0L);
            }
            updateFooter(TAB_OPUS_ITEM_COUNT_FEEDS);
        }

        // replaceOpen is consumed by the first switch after a replace-open, which keeps the list
        // at its initial position. Every later switch restores the scroll offset.
        if (replaceOpen) {
            replaceOpen = false;
        } else {
            // 切换tab位置有变化
            restoreScroll(tabIndex);
        }

    }

    private boolean replaceOpen = false;

    private long playPosition = 0;

    /**
     * Worked example: a title bar of 144 px and a status bar of 75 px give 219 px, the y line that
     * the header strip is compared against in onScroll.
     */
    private int getTitleBarHeight() {
        return (int) getResources().getDimension(R.dimen.common_title_bar_height) + com.zaltatro.common.utils.NetworkUtils.getStatusBarHeight(activity);
    }

    public int getAvailableHeight() {
        // Worked example: on a 1920 px screen with that 219 px top and a 90 px tab strip, 1611 px
        // are left for list rows.
        return NetworkUtils.getScreenHeight(activity) - getTitleBarHeight() - headerFloatTabRoot.getHeight();
    }

    /**
     * Stays -1 until the first scroll. After that it holds the header strip's y minus the
     * title-bar line, so it goes to zero or below once the strip is pinned.
     */
    private int floatOffset = -1;

    @SuppressLint("NewApi")
    private void restoreScroll(int tabIndex) {
        if (floatOffset >= 0 || scrolled) {
            if ((tabIndex == TAB_DYNAMIC_INDEX && dynamicAdapter.getAdapter().isEmpty()) || (tabIndex == TAB_OPUS_INDEX && opusAdapter.isEmpty())
                    || (tabIndex == TAB_INVITE_OPUS_INDEX && inviteAdapter.getOpusAdapter().isEmpty())) {
                // 当前tab的列表没有数据时
                int offsetY = floatOffset < 0 ? 0 : floatOffset;
                opusListView.getRefreshableView().setSelectionFromTop(0, offsetY - topView.getHeight() + headerFloatTabRoot.getHeight());
            } else {
                opusListView.getRefreshableView().setSelectionFromTop(getHeaderCount(), floatOffset > 0 ? floatOffset + headerFloatTabRoot.getHeight() : -1);
            }
        }
    }

    /**
     * The next works page to request, starting from 1. It advances only after a non-empty page.
     */
    private int opusPage = 1;

    public void loadOpusList(int playerId) {
        // The full loading view appears only for a first load; a pull gesture already shows its
        // own indicator. Load-more is switched off so that no second request starts while this one
        // is running.
        if (opusAdapter.isEmpty() && !opusListView.isRefreshing()) {
            showLoading();
        }
        opusListView.setLoadMoreEnable(false);
        GetOpusList pro = new GetOpusList(activity);
        // Requests pages of 10 works. The callback reads opusPage when it runs, not when the
        // request was sent.
        pro.getOpusList(playerId, 0, opusPage, 10, new GetOpusList.Callback() {

            @Override
            public void onSuccess(SGetOpusList object) {
                onOpusListLoaded(opusPage, object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                onOpusListError(msg, type);

            }
        });
    }

    /**
     * With exactly 10 items there may be more, so load-more stays on. Page 1 replaces the data and
     * later pages are appended, then opusPage is incremented. Example: 10 items on page 1 set
     * opusPage to 2, and 4 items on page 2 set hasMoreOpus to false. An empty or null result ends
     * paging and shows the empty state if nothing is listed.
     */
    protected void onOpusListLoaded(int page, SGetOpusList object) {
        opusListView.onRefreshComplete();
        if (page >= opusPage) {// 作品加载成功后才自增
            if (object != null && !ListUtils.isEmpty(object.getOpusInfo())) {
                List<PBOpusInfo> opusList = object.getOpusInfo();
                hasMoreOpus = opusList.size() == 10;
                opusListView.setLoadMoreEnable(hasMoreOpus);

                if (page == 1) {
                    opusAdapter.setData(toOpusEntities(opusList));
                } else {
                    opusAdapter.addData(toOpusEntities(opusList));
                }
                opusPage++;

                emptyView.hideAllView();
                if (floatOpusRadio.isChecked()) {
                    // 如果当前是“他人”的作品或者我的作品
                    updateFooter(TAB_ITEM_COUNT_FEEDS);
                }
            } else {
                opusListView.setLoadMoreEnable(false);
                hasMoreOpus = false;
                if (opusAdapter.isEmpty()) { // 如果没有数据
                    showEmptyState();
                }
            }
        }

    }

    /**
     * Always toasts the message and turns load-more back on, so a failed page can be retried by
     * pulling up. Only an empty works tab switches to the error view and turns load-more off
     * again.
     */
    protected void onOpusListError(String msg, ErrorType type) {
        opusListView.onRefreshComplete();
        opusListView.setLoadMoreEnable(true);
        ToastUtils.show(activity, msg);
        if (opusAdapter.isEmpty() && floatOpusRadio.isChecked()) {
            showError(msg);
            opusListView.setLoadMoreEnable(false);
        }
    }

    /**
     * An empty achievement tab shows the error view. Otherwise the message is toasted only when
     * the empty view reports type 4.
     */
    protected void onAchievementError(String msg, ErrorType type) {
        opusListView.onRefreshComplete();
        if (achievementRecordAdapter.isEmpty() && floatAchievementRadio.isChecked()) {
            showError(msg);
            opusListView.setLoadMoreEnable(false);
        } else if (emptyView.getEmptyType() == 4) {
            ToastUtils.show(activity, msg);
        }
    }

    /**
     * Flattens each PBOpusInfo into an OpusEntity, with the base info, the author's player fields
     * and the counters. inviteFlag is 1 only when an inviter player is present with a non-zero id,
     * and then the inviter's head image, nickname and id are copied too.
     */
    public List<OpusEntity> toOpusEntities(List<PBOpusInfo> object) {
        List<OpusEntity> entities = new ArrayList<OpusEntity>();
        for (int i = 0; i < object.size(); i++) {
            OpusEntity opusEntity = new OpusEntity();
            PBOpusInfo opusInfo = object.get(i);
            opusEntity.opusId = opusInfo.getBaseInfo().getOpusId();
            opusEntity.playerId = opusInfo.getBaseInfo().getPlayer().getPlayerId();
            opusEntity.songHash = opusInfo.getBaseInfo().getSongHash();
            opusEntity.opusName = opusInfo.getBaseInfo().getOpusName();
            opusEntity.opusHash = opusInfo.getBaseInfo().getOpusHash();
            opusEntity.createTime = opusInfo.getBaseInfo().getCreateTime();
            opusEntity.status = opusInfo.getBaseInfo().getStatus();
            opusEntity.descr = opusInfo.getBaseInfo().getDescr();
            opusEntity.nickname = opusInfo.getBaseInfo().getPlayer().getNickname();
            opusEntity.commentNum = opusInfo.getCommentNum();
            opusEntity.praiseNum = opusInfo.getPraiseNum();
            opusEntity.giftNum = opusInfo.getGiftNum();
            opusEntity.forwardNum = opusInfo.getForwardNum();
            opusEntity.listenNum = opusInfo.getListenNum();
            opusEntity.isFx = (opusInfo.getBaseInfo().getPlayer().getIsFx());
            opusEntity.isStar = (opusInfo.getBaseInfo().getPlayer().getIsStar());
            opusEntity.showFxIcon = (opusInfo.getBaseInfo().getPlayer().getShowFxIcon());
            if (opusInfo.getBaseInfo().getInviterPlayer() != null && opusInfo.getBaseInfo().getInviterPlayer().getPlayerId() != 0) {// 如果该作品是由邀请而唱的歌
                opusEntity.inviteFlag = 1;
                opusEntity.inviterHeadImg = opusInfo.getBaseInfo().getInviterPlayer().getHeadImg();
                opusEntity.inviterNickname = opusInfo.getBaseInfo().getInviterPlayer().getNickname();
                opusEntity.inviterPlayerId = opusInfo.getBaseInfo().getInviterPlayer().getPlayerId();
            }else{
                opusEntity.inviteFlag = 0;
            }
            entities.add(opusEntity);
        }
        return entities;
    }

    /**
     * Opens the player page for one works item, using the same bundle keys as playOpus.
     */
    protected void openOpus(Long opusId, String opusName) {
        Bundle mBundle = new Bundle();
        mBundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        mBundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, mBundle);
    }

    /**
     * Pushes one profile into both header presenters. In a guest's zone the nickname becomes the
     * title. The head image is handed to the works, invite and feed adapters, which are then
     * refreshed so their rows redraw with it.
     */
    private void applyPlayerInfo(KtvPlayerInfoEntity detail) {
        infoPresenter.bindPlayerInfo(detail);
        headerPresenter.setPlayerInfo(detail);
        if (role == Role.GUEST) {
            getTitleBar().setTitle(detail.nickname);
        }
        opusAdapter.setPlayerHeadImg(detail.headImg);
        inviteAdapter.getOpusAdapter().setPlayerHeadImg(detail.headImg);
        dynamicAdapter.getAdapter().setPlayerHeadImg(detail.headImg);

        opusAdapter.notifyDataSetChanged();
        inviteAdapter.getOpusAdapter().notifyDataSetChanged();
        dynamicAdapter.getAdapter().notifyDataSetChanged();

    }


    /**
     * Stops playback, closes the header popup, unregisters the receiver and releases the image
     * loader, so nothing still calls into the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dynamicAdapter != null && dynamicAdapter.isPlaying()) {
            dynamicAdapter.stopPlayback();
        }
        if (headerPresenter != null) {
            headerPresenter.dismissPopup();
        }
        unregisterReceiver();
        releaseImageLoader();
    }

    private void setTitle(String title) {
        getTitleBar().setTitle(title);
    }

    /**
     * Tab radios are matched by the ids the two strips share. The photo-wall empty button needs a
     * login and sends a request only when the zone belongs to someone else. The empty-view button
     * opens the invite-friends page for the host and sends a throttled invite for a guest.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.zone_opus_rb) {
            selectTab(TAB_OPUS_INDEX, true);
        } else if (id == R.id.zone_dynamic_rb) {
            selectTab(TAB_DYNAMIC_INDEX, true);
        } else if (id == R.id.zone_achievement_rb) {
            selectTab(TAB_ACHIEVEMENT_INDEX, true);
        } else if (id == R.id.ktv_zone_photo_wall_empty_btn) {

            LoginChecker.checkLogin(activity, new Runnable() {
                @Override
                public void run() {
                    if (playerId != UserSession.getPlayerId()) {
                        ZoneRequestSender.sendRequestMessage(playerId, playerInfo.sex, 8, activity);
                    }
                }
            });
        } else if (id == R.id.zone_invite_opus_rb) {
            selectTab(TAB_INVITE_OPUS_INDEX, true);
        } else if (id == R.id.buttonEmpty) {
            //邀请好友
            if(playerId == UserSession.getPlayerId()) {// 登录者的空间
                startFragment(InviteFriendFragment.class, null);
            } else {// 他人空间
                inviteFriendThrottled();
            }
        }

    }

    
    /**
     * Time of the last accepted invite click; rejected clicks do not change it.
     */
    long lastInviteClickTime = 0;
    
    /**
     * Rejects clicks within 3000 ms of the last accepted one. Example: an accepted click at 10000
     * ms and another at 12000 ms gives 2000 < 3000, so the second only shows a toast, while a
     * click at 13500 ms goes through. The invite itself runs only after the login check passes.
     */
    private void inviteFriendThrottled() {
        if((System.currentTimeMillis() - lastInviteClickTime) < 3000L) {
            ToastUtils.show(activity, "点的太频繁啦");
        } else {
            lastInviteClickTime = System.currentTimeMillis();
            LoginChecker.checkLogin(activity, new Runnable() {
                
                @Override
                public void run() {
                    if(playerInfo != null) {
                        InviteSongHelper.handleInviteRequest(ZoneFragment.this, 
                                UserSession.getPlayerId(), playerInfo.playerId, playerInfo.sex,
                                playerInfo.nickname, "");
                    }
                    
                }
            });
        }
    }
    
    /**
     * Results other than RESULT_OK are ignored. Request 11 crops the image returned in the intent,
     * 12 crops the camera file, and 13 is the crop result, which is read as a bitmap and saved as
     * the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    startCropWithData(data);
                    break;
                case 12:
                    startCropWithFile();
                    break;
                case 13:
                    Bitmap bitmap = getBitmapFromIntent(data);
                    saveAvatar(bitmap);
                    break;
            }
        }
    }

    /**
     * Back or menu key-down events are consumed only to close an open header popup. With no popup
     * open they return false without reaching the base class, while every other key event goes to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (headerPresenter.isPopupShowing()) {
                headerPresenter.dismissPopup();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 从启动剪裁传来的Intent中获取图片
     */
    private Bitmap getBitmapFromIntent(Intent data) {
        Bitmap bitmap = null;
        if (data != null) {
            String action = data.getAction();
            if (!TextUtils.isEmpty(action) && ("inline-data").equals(action)) {
                // 当用户启动剪裁照片的时候
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                Uri uri = Uri.parse(action);
                try {
                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                } catch (Exception e) {
                    // 读取失败时返回null
                }
            }
        }
        return bitmap;
    }

    /**
     * 拍照回来，启动剪裁
     */
    private void startCropWithFile() {
        if (ImagePicker.pendingCrop) {
            if (FileUtils.exists(ImagePicker.cameraImagePath)) {
                Intent intent = ImagePicker.createCropIntent(activity);
                intent.setData(Uri.fromFile(new File(ImagePicker.cameraImagePath)));
                startActivityForResult(intent, 13);
                ImagePicker.pendingCrop = false;
            }
        }
    }

    /**
     * 启动剪裁
     */
    private void startCropWithData(Intent data) {
        Intent intent = null;
        if (data != null) {
            intent = ImagePicker.createCropIntent(activity);
            intent.setData(data.getData());
            startActivityForResult(intent, 13);
        }
    }

    /**
     * 保存头像
     */
    private void saveAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            AvatarSaver.getInstance().init(activity);
            AvatarSaver.getInstance().save(bitmap);
        }
    }


    /**
     * 删除作品dialog
     */
    public void showDeleteDialog(final OpusEntity opusEntity) {

        final Dialog dialog = new Dialog(activity, R.style.ktv_opus_delete_dialog);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.ktv_opus_delete_dialog_layout, null);
        Button ok = (Button) dialogView.findViewById(R.id.ok);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteOpus(opusEntity);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * The server's Boolean says whether the delete went through. On true, the work leaves the
     * works list and, if it was sung from an invite, the matching item leaves the loaded invite
     * page, which is then set back on the invite adapter. On false, or on a request failure, a
     * toast is shown; an empty failure message falls back to the generic failure text.
     */
    protected void deleteOpus(final OpusEntity opusEntity) {

        final long opusId = opusEntity.opusId;
        OpusFlagQuery deleteOpusProtocol = new OpusFlagQuery(activity);
        deleteOpusProtocol.queryOpusFlag(opusId, new OpusFlagQuery.OpusFlagQueryCallback() {

            @Override
            public void onSuccess(Boolean status) {

                if (status) {
                    removeOpusFromList(opusEntity);
                    ToastUtils.show(activity, getResources().getString(R.string.ktv_zone_delete_opus_success));
                    if (opusEntity.inviteFlag == 1 && opusEntity.inviterPlayerId > 0) {// 如果该作品是由邀请而唱的歌
                        if (ListUtils.isEmpty(inviteOpusList) == false) {// 同步从邀请作品列表中删除
                            for (InviteOpusItem item : inviteOpusList) {
                                // The int id is widened to long for the comparison. The loop
                                // breaks right after removing an item, so the for-each iterator is
                                // not advanced over the changed list.
                                int opusIdInList = item.getOpusInfo().getBaseInfo().getOpusId();
                                if (opusIdInList == opusId) {
                                    inviteOpusList.remove(item);
                                    break;
                                }
                            }
                            inviteAdapter.getOpusAdapter().setData(inviteOpusList);
                        }
                    }
                } else {// 不能删除
                    ToastUtils.show(activity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
                }

                LogUtil.info("ZoneFragment", "DeleteOpusProtocol success! opusId:" + opusId + " status:" + status);

            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show(activity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
                } else {
                    ToastUtils.show(activity, msg);
                }

                LogUtil.info("ZoneFragment", "DeleteOpusProtocol fail! opusId:" + opusId + " msg:" + msg + " type：" + type);
            }
        });

    }

    /**
     * When the last work is removed, the empty view is shown directly.
     */
    private void removeOpusFromList(OpusEntity opusEntity) {
        opusAdapter.remove(opusEntity);
        if (opusAdapter.isEmpty()) {
            emptyView.showEmpty();
        }
    }


    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        // Every adapter and presenter built in bindViews shares this loader and its default avatar
        // image.
        imageLoader = new ImageLoader(getActivity(), "");
        imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_160);
    }

    private void releaseImageLoader() {
        imageLoader.stop();
        imageLoader.release();
    }

    /**
     * Tab indices as saved in currentTab. The works tab is 0 and is the default when no index is
     * given.
     */
    private final static int TAB_OPUS_INDEX = 0;
    private final static int TAB_INVITE_OPUS_INDEX = 1;
    private final static int TAB_DYNAMIC_INDEX = 2;
    private final static int TAB_ACHIEVEMENT_INDEX = 3;

    /**
     * The first scroll-state change turns on the offset tracking in onScroll. In a guest's zone
     * the bottom bar hides while the list moves and returns once it is idle.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrolled = true;
            if (role == Role.GUEST) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    headerPresenter.show();
                } else {
                    headerPresenter.hide();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Measures where the header strip sits in the window and stores its distance from the
            // title-bar line for restoreScroll. Example: with the line at 219, a strip at y=400
            // gives 181 and the pinned copy stays hidden, while y=200 gives -19 and the pinned
            // copy appears on top.
            if (scrolled) {
                int headerlocFromWindow[] = new int[2];// 头部距离屏幕顶部的y坐标
                headerFloatTabRoot.getLocationInWindow(headerlocFromWindow);
                int topLine = getTitleBarHeight();
                floatOffset = headerlocFromWindow[1] - topLine;// 头部区域滑动的距离，切换tab后用于恢复滚动位置
                if (headerlocFromWindow[1] <= topLine) {// 若头部上划到屏幕上方，浮动的选项卡则悬浮在顶部
                    floatTabRoot.setVisibility(View.VISIBLE);
                    floatTabRoot.bringToFront();// 置于最前层
                } else {
                    floatTabRoot.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Cursor for the feed: the opus id of the last loaded event, or 0 to start over.
     */
    private long lastDynamicId = 0;
    private boolean hasMoreDynamic = false;
    private boolean hasMoreOpus = false;

    /**
     * Pull-down reloads works page one together with the profile and albums. Pull-up asks for
     * whatever page opusPage points to.
     */
    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> opusRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {

            opusPage = 1;
            loadOpusList(playerId);
            loadZoneInfo(getActivity(), playerId);
            loadPlayerExtras(getActivity(), playerId);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            loadOpusList(playerId);
        }
    };

    private long lastInviteId = 0;

    /**
     * A cursor of 0 means start from the beginning. Pull-up only continues when a previous page
     * left a non-zero cursor and was full.
     */
    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> inviteRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            lastInviteId = 0;
            loadInviteList(lastInviteId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            if (lastInviteId != 0 && hasMoreInvite) {
                loadInviteList(lastInviteId);
            }
        }

    };
    
    private int dynamicPage = 1;
    /**
     * Pull-down resets both the page and the cursor and stops feed playback first. Every later
     * page is requested as page 2, with lastDynamicId as the cursor that moves through the feed.
     */
    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> dynamicRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            dynamicPage = 1;
            lastDynamicId = 0;
            if (dynamicAdapter.isPlaying()) {
                dynamicAdapter.stopPlayback();
            }
            loadDynamicList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            if (lastDynamicId != 0 && hasMoreDynamic) {
                dynamicPage = 2;
                loadDynamicList();
            }
        }
    };

    /**
     * Achievements have one fixed page, so pull-up does nothing.
     */
    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> achievementRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            loadAchievements(activity, playerId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
        }
    };

    /**
     * Tapping a works row opens that opus on the player page.
     */
    private OpusAdapter.OnItemClickListener opusItemListener = new OpusAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            OpusEntity entity = opusAdapter.getOpus(position);
            openOpus(Long.valueOf(entity.opusId), entity.opusName);

        }
    };

    /**
     * A delete tap logs a statistics event, refreshes the adapter and asks for confirmation; a
     * null entity is ignored.
     */
    private OpusAdapter.OnDeleteListener opusActionListener = new OpusAdapter.OnDeleteListener() {

        @Override
        public void onDelete(OpusEntity entity) {
            if (entity != null) {
                KtvStatistics.onEvent(activity, "ktv_click_space_personalinfo_unfold_delete");
                opusAdapter.notifyDataSetChanged();
                showDeleteDialog(entity);
            }
        }
    };

    /**
     * Handles three broadcasts. A profile change is applied only in the host's zone, using the
     * session's player info. Headset and notification commands toggle, pause or stop the feed, or
     * exit the app. A detail-info change reloads the zone profile.
     */
    private class ZoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {

                if (role == Role.HOST) {
                    // In the host's zone the session's info replaces playerInfo, so later reads
                    // use the updated profile.
                    playerInfo = UserSession.getPlayerInfo();
                    if (isAlive()) {
                        applyPlayerInfo(UserSession.getPlayerInfo());
                    }
                }
            } else if (TextUtils.equals(action, "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command)// 切换播放/暂停
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    // The toggle command flips the feed between paused and playing and keeps the
                    // bar's animation in step.
                    if (dynamicAdapter.isPlaying()) {
                        dynamicAdapter.pausePlayback();
                        floatBar.stopButtonAnimation();
                    } else {
                        dynamicAdapter.markPlaying();
                        floatBar.startPlayAnimation();
                    }

                } else if ("pause".equals(command)
                        || "stop".equals(command)) {
                    // pause and stop only reset the feed when something is playing.
                    if (dynamicAdapter.isPlaying()) {
                        dynamicAdapter.resetPlaying();
                        floatBar.stopButtonAnimation();
                    }
                }else if("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)){
                    KGCommonApplication.exit(activity.getApplicationContext());
                }
            } else if ("com.zaltatro.ktv.action.my_detail_info_change".equals(action)) {
                // 我的详细资料修改
                loadZoneInfo(activity, playerId);
            }
        }
    }

    /**
     * A logout can turn this zone from HOST into GUEST, so the role is worked out again and the
     * title shows the player's nickname.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        updateRole();
        if (playerInfo != null) {
            setTitle(playerInfo.nickname);
        }

    }

    @Override
    public void onLogin() {
        super.onLogin();
        updateRole();
        // After login, the zone becomes the host's again if the ids match, and the "my zone" title
        // is restored.
        if (role == Role.HOST) {
            setTitle(getResources().getString(R.string.ktv_zone_my_title));
        }
    }

    /**
     * Registered once in onViewCreated and unregistered in onDestroyView.
     */
    private void registerReceiver() {
        receiver = new ZoneReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.player_info_changed");
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        filter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
        registerBroadcast(receiver, filter);
    }

    private void unregisterReceiver() {
        // Setting the field to null means a second call does nothing.
        if (receiver != null) {
            unregisterBroadcast(receiver);
            receiver = null;
        }
    }


    /**
     * 加载相册等附加信息
     */
    private void loadPlayerExtras(Context context, int playerId) {
        if (playerId > 0) {
            loadAlbumList(context, playerId);
            AlbumManager albumDelegate = AlbumManager.getInstance(playerId, activity);
            albumDelegate.reset();
            albumDelegate.load();
        }
    }

    /**
     * 应用空间信息
     */
    private void applyZoneInfo(SZonePlayerInfo zoneInfo) {
        // 头部
        SPlayerInfo player = zoneInfo.getPlayInfo();
        playerInfo.nickname = player.getNickname();
        playerInfo.headImg = player.getHeadimg();
        playerInfo.sex = player.getSex();
        playerInfo.fansNum = player.getFansNum();
        playerInfo.followNum = player.getFollowNum();
        playerInfo.listenNum = player.getListenNum();
        playerInfo.isFx = player.getIsFx();
        playerInfo.isStar = player.getIsStar();
        playerInfo.authExplain = player.getAuthExplain();
        playerInfo.showFxIcon = player.getShowFxIcon();
        playerInfo.playerId = playerId;
        applyPlayerInfo(playerInfo);
        if (albumPresenter != null) {
            albumPresenter.setSex(playerInfo.sex);
        }
        if (infoPresenter != null) {
            // 绑定详情
            SPlayerInfoDetail detail = new SPlayerInfoDetail();
            detail.setConstellation(zoneInfo.getConstellation());
            detail.setLatitude(zoneInfo.getLatitude());
            detail.setLongitude(zoneInfo.getLongitude());
            detail.setDescr(zoneInfo.getDescr());
            detail.setShowDist(zoneInfo.getShowDist());
            infoPresenter.bindPlayerDetail(detail);
        }
    }

    /**
     * A failure leads only to checkNetworkAndSetEmpty, which shows an error only while the
     * fragment is visible and online.
     */
    private void loadZoneInfo(Context context, int playerId) {
        GetZonePlayerInfo pro = new GetZonePlayerInfo(context);
        pro.requestZonePlayerInfo(playerId, new GetZonePlayerInfo.Callback() {
            @Override
            public void onSuccess(SZonePlayerInfo object) {
                applyZoneInfo(object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                checkNetworkAndSetEmpty(msg);
            }
        });
    }


    /**
     * 刷新相册列表
     */
    private void loadAlbumList(Context context, int playerId) {
        GetPlayerAlbums p = new GetPlayerAlbums(context);
        p.requestPlayerAlbums(playerId, 0, 9, new GetPlayerAlbums.Callback() {
            @Override
            public void onSuccess(SGetPlayerAlbum object) {
                applyAlbums(object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.warn("ZoneFragment", "getPlayerAlbumList msg:" + msg + " type:" + type);
                resetAlbumView();
                ToastUtils.show(activity, "");
            }
        });
    }

    /**
     * Creates the photo wall holder if it is missing, then refreshes its role before setting the
     * albums, since the role can change after login or logout.
     */
    private void applyAlbums(SGetPlayerAlbum albums) {
        if(null == albumPresenter){
            this.albumPresenter = new PhotoWallHolder(this, imageLoader, playerId, playerInfo.sex, role, headerView);
        }
        this.albumPresenter.setZoneType(role);
        this.albumPresenter.setAlbums(albums.getAlbumInfo());
    }

    /**
     * Also creates the holder when missing, hides its layout and invalidates the list so that the
     * header redraws.
     */
    private void resetAlbumView(){
        if(null == albumPresenter){
            this.albumPresenter = new PhotoWallHolder(this, imageLoader, playerId, playerInfo.sex, role, headerView);
        }
        albumPresenter.hideLayout();
        opusListView.invalidate();
    }

    /**
     * 加载动态列表
     */
    protected void loadDynamicList() {

        FriendEventListRequest protocol = new FriendEventListRequest(activity);
        if (dynamicAdapter.getAdapter().isEmpty() && !opusListView.isRefreshing()) {
            showLoading();
        }
        opusListView.setLoadMoreEnable(false);
        protocol.requestPlayerEvents(dynamicPage, 20, lastDynamicId, playerId,
                new FriendEventListRequest.Callback() {

                    @Override
                    public void onSuccess(List<EventInfo> object) {
                        opusListView.onRefreshComplete();
                        if (ListUtils.isEmpty(object)) {// 没有数据时
                            opusListView.setLoadMoreEnable(false);
                            hasMoreDynamic = false;
                            if (dynamicPage == 1) {
                                dynamicAdapter.getAdapter().setData(null);
                                if (dynamicAdapter.getAdapter().isEmpty() && (floatDynamicRadio.isChecked()
                                        || headerDynamicRadio.isChecked())) {
                                    showEmptyState();
                                }
                            }
                        } else {
                            emptyView.hideAllView();
                            // The cursor is the opus id of the last event in this reply; the next
                            // pull-up sends it.
                            lastDynamicId = object.get(object.size() - 1).getOpusBaseInfo().getOpusId();
                            hasMoreDynamic = object.size() == 20;
                            opusListView.setLoadMoreEnable(hasMoreDynamic);
                            if (dynamicPage == 1) {
                                dynamicAdapter.getAdapter().setData(object);
                                if (floatDynamicRadio.isChecked()) {
                                    updateFooter(TAB_DYNAMIC_ITEM_COUNT_FEEDS);
                                }
                            } else {
                                dynamicAdapter.getAdapter().addData(object);
                            }
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        opusListView.onRefreshComplete();
                        ToastUtils.show(activity, msg);
                        // Only an empty feed on the checked dynamic tab switches to the error
                        // view; otherwise the toast alone reports the failure.
                        if (dynamicAdapter.getAdapter().getCount() == 0 && floatDynamicRadio.isChecked()) {
                            showError(msg);
                            opusListView.setLoadMoreEnable(false);
                        }

                    }
                });
    }
    
    /**
     * Pages invite works by a cursor, where 0 means the first page. The query type is 1 in the
     * viewer's own zone and 0 in someone else's. A full page of 20 leaves load-more on, and the
     * cursor moves to the id of the last item.
     */
    private void loadInviteList(long startIndex) {
        if(inviteAdapter.getOpusAdapter().isEmpty() && !opusListView.isRefreshing()) {
            showLoading();
        }
        opusListView.setLoadMoreEnable(false);
        InviteOpusListProtocol protocol = new InviteOpusListProtocol(activity);
        int type = UserSession.getPlayerId() == playerId ? 1 : 0;
        protocol.queryInviteOpusList(type, playerId, startIndex, new InviteOpusListProtocol.InviteOpusListCallback() {
            
            @Override
            public void onSuccess(GetInviteOpusList object) {
                opusListView.onRefreshComplete();
                inviteOpusList = object.getList();
                if(ListUtils.isEmpty(inviteOpusList)) {  // 没有数据时
                    opusListView.setLoadMoreEnable(false);
                    hasMoreInvite = false;
                    // A zero cursor means this reply is the first page, so the adapter is replaced
                    // (or cleared) instead of appended to.
                    if(lastInviteId == 0) {
                        inviteAdapter.getOpusAdapter().setData(null);
                        if(inviteAdapter.getOpusAdapter().isEmpty() && (floatInviteRadio.isChecked()
                                || headerInviteRadio.isChecked())) {
                            showEmptyState();
                        }
                    }
                } else {
                    emptyView.hideAllView();
                    
                    if(inviteOpusList.size() == 20) {
                        hasMoreInvite = true;
                    } else {
                        hasMoreInvite = false;
                    }
                    opusListView.setLoadMoreEnable(hasMoreInvite);
                    if(lastInviteId == 0) {
                        inviteAdapter.getOpusAdapter().setData(inviteOpusList);
                        if(floatInviteRadio.isChecked()) {
                            updateFooter(TAB_DYNAMIC_ITEM_COUNT_FEEDS);
                        }
                    } else {
                        inviteAdapter.getOpusAdapter().addData(inviteOpusList);
                    }
                    
                    // 记录最后一项的id，作为下一页请求的起点
                    lastInviteId = inviteOpusList.get(inviteOpusList.size() - 1).getId();
                   
                }
            }
            
            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                opusListView.onRefreshComplete();
                ToastUtils.show(activity, msg);
                if(inviteAdapter.getOpusAdapter().getCount() == 0 && floatInviteRadio.isChecked()) {
                    showError(msg);
                    opusListView.setLoadMoreEnable(false);
                }
            }
        });
    }
    
    /**
     * Requests achievements with arguments playerId and 0. When the achievement tab is checked,
     * the list is refreshed and its loading and paging indicators are turned off. The returned
     * object, if not null, is then set on the adapter.
     */
    private void loadAchievements(Context context, int playerId) {
        AchievementInfoRequest pro = new AchievementInfoRequest(context);
        pro.requestAchievementInfo(playerId, 0, new AchievementInfoRequest.Callback() {
            @Override
            public void onSuccess(AchievementInfo object) {
                if (floatAchievementRadio.isChecked()) {
                    emptyView.hideAllView();
                    achievementRecordAdapter.notifyDataSetChanged();
                    opusListView.onRefreshComplete();
                    opusListView.hiddenFootLoading();
                    opusListView.setLoadMoreEnable(false);
                    updateFooter(TAB_ACHIEVEMENT_ITEM_COUNT_FEEDS);
                }

                if (object != null) {
                    achievementRecordAdapter.setAchievement(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                onAchievementError(msg, type);
            }
        });
    }


    
    /**
     * A plain view of zero height added as the list's only footer. updateFooter grows it so that a
     * short list can still scroll the header out of sight.
     */
    private void initFooter() {
        footerView = new View(activity);
        setFooterHeight(0);
        footerView.setBackgroundColor(activity.getResources().getColor(R.color.ktv_zone_fans_list_item_bg));
        opusListView.getRefreshableView().addFooterView(footerView);
    }

    /**
     * Row-count thresholds per tab. When the current tab has this many rows or fewer, updateFooter
     * treats the screen as possibly not filled and pads the list.
     */
    private static final int TAB_ITEM_COUNT_FEEDS = 6;         //我的作品、他人的作品
    private static final int TAB_OPUS_ITEM_COUNT_FEEDS = 6;    //邀请列表
    private static final int TAB_DYNAMIC_ITEM_COUNT_FEEDS = 3; //我的动态、他人的动态
    private static final int TAB_ACHIEVEMENT_ITEM_COUNT_FEEDS = 10; //排名荣誉成就
    /**
     * The achievement tab never gets padding. Example: the works tab with 4 rows, and 4 ≤ 6, calls
     * computeFooterHeight, while 8 rows set the height back to 0.
     */
    private void updateFooter(int tabItemCountFeeds){
        if (!floatAchievementRadio.isChecked() && getOutScreenCount() <= tabItemCountFeeds) {// 当前帖子数未将屏幕填满
            int footHeight = computeFooterHeight();
            setFooterHeight(footHeight);
        } else {
            setFooterHeight(0);
        }
    }
    
    /**
     * Negative heights are clamped to 0.
     */
    private void setFooterHeight(int h) {
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , h < 0 ? 0 : h));
        footerView.invalidate();
    }

    /**
     * When the empty view is not reporting type 4, it is stretched to the available height and the
     * footer stays at 0. Otherwise the footer fills the gap under the rows. Example: an available
     * height of 1500 px with rows measuring 1100 px gives a 400 px footer, and rows taller than
     * that give 0.
     */
    private int computeFooterHeight() {
        int footerHeight = 0;
        if (emptyView.getEmptyType() != 4) {
            emptyView.setMinimumHeight(getAvailableHeight());
        } else {
            footerHeight = getAvailableHeight() - measureListHeight(opusListView.getRefreshableView());
            if (footerHeight < 0) {
                footerHeight = 0;
            }
        }
        return footerHeight;
    }

    /**
     * 列表项数（不包含footer和header）
     */
    private int getOutScreenCount() {
        return opusListView.getRefreshableView().getAdapter().getCount() - getHeaderCount() - getFooterCount();
    }

    private int getHeaderCount() {
        return opusListView.getRefreshableView().getHeaderViewsCount();
    }

    private int getFooterCount() {
        return opusListView.getRefreshableView().getFooterViewsCount();
    }

    /**
     * Measures each data row unconstrained and adds up the heights. It returns as soon as the
     * total reaches the available height, since the exact height beyond that point does not change
     * the footer, which would be 0 anyway.
     */
    public int measureListHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter != null) {
            for (int i = getHeaderCount(); i < mAdapter.getCount() - getFooterCount(); i++) {// 排除header和footer
                View mView = mAdapter.getView(i, null, listView);
                if (mView != null) {
                    mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    totalHeight += mView.getMeasuredHeight();// 累加列表子项的高度
                    if (totalHeight >= getAvailableHeight()) {
                        return totalHeight;
                    }
                    LogUtil.info("ZoneFragment", "height" + i + ":" + String.valueOf(mView.getMeasuredHeight()));
                }
            }
        }
        return totalHeight;
    }
}
