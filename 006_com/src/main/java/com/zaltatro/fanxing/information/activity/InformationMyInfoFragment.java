/*
 * Shows a user's profile page, either to the account's owner (host view, viewerType 0) or to a
 * visitor (guest view, viewerType 1), and lets the viewer follow or unfollow, chat, toggle
 * cloaking, claim a star card, recharge, and open photos, rides, messages and MV works. Every
 * onResume requests the user info again, by Kugou id on the Kugou guest path or by Fanxing target
 * id otherwise. The success callback fills the header, counters, levels, room state, VIP badges
 * and photos, then loads the first page of MV entries. Network callbacks post codes to
 * dialogHandler, which shows or hides the waiting dialog and the MV list. A lazily started
 * HandlerThread queries follow state and blurs the skin background, passing its results back
 * through uiHandler. Follow actions go through confirm dialogs and FollowProtocol; they update
 * followed, the fans count and the bottom bar, post EventBus events, and getResultIntent reports
 * any follow change to the caller.
 */
package com.zaltatro.fanxing.information.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.msgcenter.entity.UserRelationEntity;
import com.zaltatro.common.msgcenter.protocol.UserRelationProtocol;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.userCenter.GuestPageBottomBar;
import com.zaltatro.common.userCenter.FollowChangeEvent;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.FollowStatus;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.helper.ChatInfoHelper;
import com.zaltatro.fanxing.information.myfollower.FriendFollowEvent;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol;
import com.zaltatro.fanxing.information.protocol.SGetCardGiftModel;
import com.zaltatro.fanxing.information.protocol.StatusProtocol;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.RoomEvent;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.fanxing.main.manager.FollowListManager;
import com.zaltatro.fanxing.mv.FxKupaiMvPlayActivity;
import com.zaltatro.fanxing.mv.FxMvGetDetailDataSuccEvent;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.mv.MyMvActivity;
import com.zaltatro.fanxing.mv.adapter.MvListAdapter;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.common.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.PhotoInfo;
import com.zaltatro.fanxing.pro.imp.PhotoList;
import com.zaltatro.fanxing.pro.imp.PhotoListProtocol;
import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvSimpleListProtocol;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.skin.widget.SkinImageView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoaderFactory;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.widget.ConfirmDialogs;
import com.zaltatro.fanxing.widget.NoScollListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * Implementing View.OnClickListener lets a single onClick method dispatch, by view id, every
 * button that adjustBlurBackground registers with setOnClickListener(this).
 */
public class InformationMyInfoFragment extends InformationBaseFragment implements View.OnClickListener {
    /**
     * Android recreates fragments through a public no-argument constructor, so all configuration
     * arrives through getArguments(), which onViewCreated reads.
     */
    public InformationMyInfoFragment() {
    }

    RelativeLayout outerLayout;
    private View richStarPanel;
    private View userInfoLayout;
    private View taInfoLayout;
    private TextView followCountText;
    private TextView fansCountLabel;
    private LinearLayout followCountLayout;
    private LinearLayout followFansLayout;

    private NetworkImageView headImage;
    private ImageViewCompat sexImage;
    private TextView nicknameText;
    private TextView fansCountView;
    private TextView caresCountView;
    private LinearLayout fansLayout;
    private LinearLayout caresLayout;

    private ImageViewCompat curRichLevelLogo;
    private ProgressBar richLevelProgress;
    private ImageViewCompat nextRichLevelLogo;
    private ImageViewCompat curStarLevelLogo;
    private ProgressBar starLevelProgress;
    private ImageViewCompat nextStarLevelLogo;

    private View photosContainer;
    private View photosLayout;
    private NetworkImageView photo1View;
    private NetworkImageView photo2View;
    private NetworkImageView photo3View;
    private NetworkImageView photo4View;
    /**
     * Slots 0 to 3 of the photo strip, in the order photo_1 to photo_4. showPhotoList fills them
     * by list position and never uses more than four.
     */
    private NetworkImageView[] photoViews;
    /**
     * Outer containers parallel to photoViews. When a slot has no photo, its outer layout is made
     * INVISIBLE rather than GONE, so it keeps its space and the other slots do not shift.
     */
    private LinearLayout[] photoLayouts;
    private TextView noPhotoText;

    private TextView moneyCountText;
    private View rechargeButton;
    private TextView liveStateText;

    private ImageViewCompat cloakingImage;
    private View cloakingLayout;
    private ImageViewCompat vipIcon;

    private TextView taRoomIdText;
    private View taRoomView;

    private NetworkImageView taUserLogo;
    private TextView taFansText;
    private TextView taNicknameText;
    private ImageViewCompat taSexImage;

    private TextView liveTipText;
    private View systemMessageView;

    private View refreshView;
    ImageViewCompat refreshImage;
    LinearLayout refreshOuterLayout;

    ImageViewCompat backgroundView;

    private View myMvView;
    private View gotoMvView;
    private View mvRefreshView;
    private View mvListRefreshView;

    private NoScollListView mvListView;
    private MvListAdapter mvAdapter;

    private TextView refreshText;
    private TextView msgCountText;
    private ScrollView scrollView;
    private SkinImageView liveRightIcon;
    private LinearLayout bottomButtonsLayout;
    private View refreshContent;
    private View loadingView;
    private ChatInfoHelper actionHelper;
    GuestPageBottomBar bottomBar;
    private TextView refreshTextView;
    private SkinBasicTransIconBtn followIconButton;
    private SkinBasicTransText followTitleText;
    private LinearLayout followLayout;
    private LayoutInflater inflater;
    private ImageViewCompat systemMessageImage;
    private View motoringLayout;
    private View statusBarView;
    private View moneyView;
    /**
     * Fanxing id of the profile on screen. It starts from the arguments and is overwritten with
     * the server's user id in updateUserViews and setUserBasicInfo. Every follow, notify and
     * follow-state request sends it.
     */
    private long targetUserId;
    /**
     * Id of the viewer. On the Kugou guest path it is GlobalUser's Fanxing id, and
     * LoginSuccessEvent refreshes it. FollowProtocol.setFollow sends it as the follower.
     */
    private long curUserId;
    private long roomId;
    private int fansTotal;
    /**
     * Nickname shown in the follow confirm dialogs and passed to PhotoListActivity.
     * setUserBasicInfo fills it after each successful user-info load.
     */
    private String starName = "";
    /**
     * Cached follow state. toggleFollow decides between unfollow and follow from this value
     * without asking the server. The follow-state callbacks, onFollowSucceed, cancelFollow and
     * updateFollowButton keep it current.
     */
    private boolean followed = false;
    private ImageViewCompat followButton;
    private ImageViewCompat editButton;
    private ImageViewCompat starCardButton;
    /**
     * When true, the page drives the shared title bar. When false, the title bar is hidden and
     * titles go to titleListener instead. The value survives recreation through
     * onSaveInstanceState.
     */
    private boolean hasTitle = true;
    /**
     * Ensures the waiting dialog is shown only on the first user-info request after creation, not
     * on every resume. LoginSuccessEvent sets it back to true for guest views.
     */
    boolean needShowDialog = true;
    /**
     * Set once a follow or unfollow succeeds, or a fresh follow state is fetched. getResultIntent
     * adds the Follow and StarId extras only when it is true.
     */
    boolean followChanged = false;
    private PopupWindow richPopup;
    TextView richValueText;
    TextView starValueText;
    private View richInfoView;
    private Dialog waitingDialog;
    private Toast toast;
    /**
     * 0 means host view and 1 means guest view (see isHostView). If no arguments are supplied, it
     * stays at its default 0.
     */
    private int viewerType;
    private FxUserInfoEntity userInfo;
    private int newLookState;
    private boolean hasNewMsg;
    private boolean fromKgGuest;
    private boolean isCloseing = false;
    private Boolean userLoaded = false;
    private Boolean followLoaded = false;
    /**
     * Checkbox state of the star follow dialog. It starts true and is not reset between dialogs,
     * so the last choice is kept. followStar sends it as the notify flag.
     */
    private boolean checkedRss = true;
    private int lastOpType;
    /**
     * True when the profile has no room or is not live. onClick ignores taps on the room entry
     * while it is set.
     */
    boolean liveEnded = false;
    private TitleListener titleListener;
    /**
     * Background looper created on demand by getWorkLooper. onDestroy quits it, after which
     * messages sent to workHandler are no longer handled.
     */
    private HandlerThread workThread;
    /**
     * Runs follow-state queries and background blurring off the main thread, then posts the
     * results to uiHandler.
     */
    private Handler workHandler;

    /**
     * uiHandler message that opens a chat with guestUserId.
     */
    public final int msgChat = 100;
    /**
     * uiHandler message that opens the more menu. It has the same value as msgBlockNotify, but the
     * two go to different handlers, so they do not clash.
     */
    public final int msgBlock = 101;
    /**
     * Kugou id of the profile. It starts at -1, is read from the arguments on the Kugou guest
     * path, and is overwritten with the loaded user's kugouId in guest view. Chat, the more menu
     * and follow-state queries all use it.
     */
    private int guestUserId = -1;
    private String guestNickName = "";
    private String guestPic = "";
    /**
     * Read only by the msgChatBlocked case. A value above 3 blocks chatting with a toast; the
     * initial -1 lets the chat start.
     */
    private int blockState = -1;
    /**
     * workHandler message that queries the follow state for arg1 and updates the follow button.
     */
    private final int msgBlockNotify = 101;
    /**
     * Same as msgBlockNotify, except that the work thread also posts a FollowChangeEvent with the
     * new state.
     */
    private final int msgFollowNotify = 105;
    private final int msgChatBlocked = 102;
    /**
     * workHandler message that builds the blurred background. The result comes back to uiHandler
     * as msgBackgroundReady.
     */
    private final int msgBlurBackground = 171;
    private final int msgBackgroundReady = 172;
    /**
     * uiHandler message whose arg1 is a follow state from queryFollowState. It is applied through
     * updateFollowButton.
     */
    private final int UPDATE_FOLLOW_BUTTON = 108;

    /**
     * The inflater is kept in a field because initPopup and showLogoPreview inflate extra layouts
     * with it later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("InformationMyInfoFragment", "onCreateView->:");
        this.inflater = inflater;
        return inflater.inflate(R.layout.fx_information_my_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info("InformationMyInfoFragment", "onViewCreated->:");
        // hasTitle must be restored before adjustBlurBackground runs, because that method decides
        // from it whether to show the title bar.
        if (savedInstanceState != null) {
            hasTitle = savedInstanceState.getBoolean("hasTitle");
        }
        if (getArguments() != null) {
            // The Kugou guest path identifies the profile by Kugou id and compares it with the
            // viewer's Kugou id. The other path takes Fanxing ids straight from the arguments.
            fromKgGuest = getArguments().getBoolean("isFromKgGuest", false);
            if (fromKgGuest) {
                Logger.debug("InformationMyInfoFragment", "isFromKgGuest");
                guestUserId = getArguments().getInt("guest_user_id", -1);
                Logger.debug("InformationMyInfoFragment", "" + guestUserId);
                guestNickName = getArguments().getString("guest_nick_name");
                guestPic = getArguments().getString("guest_pic");
                // This assigns the field. The local variable declared on the next line shadows the
                // field's name, so the comparison below uses the Kugou id, not the Fanxing one.
                this.curUserId = GlobalUser.getFanxingId();
                int curUserId = GlobalUser.getKugouId();
                viewerType = 0;
                // Example: a viewer whose Kugou id is 5001 opens guest id 5001, which gives host
                // view 0; guest id 5002 gives guest view 1.
                if (curUserId == guestUserId) {
                    viewerType = 0;
                } else {
                    viewerType = 1;
                }
            } else {
                curUserId = getArguments().getLong("cur_user_id", 0);
                targetUserId = getArguments().getLong("target_user_id", 0);
                starName = getArguments().getString("star_name");
                roomId = getArguments().getInt("room_id", 0);
                hasNewMsg = getArguments().getBoolean("hasMsg", false);
                // The non-guest path always builds a guest view, even when the target id equals
                // cur_user_id.
                viewerType = 1;
            }
        }
        // Must run after the arguments are read, because it branches on hasTitle, fromKgGuest and
        // viewerType.
        adjustBlurBackground(view);
        // An empty entity means click handlers and follow code that read userInfo fields find
        // default values, not null, before the first load finishes.
        userInfo = FxUserInfoEntity.newEmptyInstance();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is reloaded on every resume, so edits made in screens opened from here
        // appear on return. needShowDialog limits the waiting dialog to the first load.
        if (fromKgGuest) {
            requestUserInfoByKgId();
        } else {
            Logger.info("InformationMyInfoFragment", "onResume->");
            requestUserInfo();
        }
        Logger.info("InformationMyInfoFragment", "onResume->requestLoadUserInformation...isShowDialog:" + needShowDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels UI left over from callbacks, so a toast or waiting dialog does not outlive the
        // fragment.
        if (toast != null) {
            toast.cancel();
        }
        if (waitingDialog != null) {
            waitingDialog.cancel();
        }
        if (workThread != null) {
            // Stops the looper started by getWorkLooper. Blur or follow-state jobs still queued
            // are then not run.
            workThread.quit();
        }
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    @Override
    public boolean hasMenu() {
        // A menu is offered only on the Kugou guest path, which matches setMenuVisible in
        // adjustBlurBackground.
        return fromKgGuest;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addIgnoredView(cloakingImage) in adjustBlurBackground, so the registration
        // ends together with the view.
        removeIgnoredView(cloakingImage);
    }


    /**
     * Despite its name, this method binds every view of the page, sets up the title, listeners and
     * popup, and switches between host and guest layouts. It also starts the work thread, through
     * getWorkLooper, when it creates the ChatInfoHelper.
     */
    private void adjustBlurBackground(View view) {
        statusBarView = view.findViewById(R.id.comm_statusbar);
        outerLayout = (RelativeLayout) view.findViewById(R.id.outer);
        refreshOuterLayout = (LinearLayout) view.findViewById(R.id.resh_outer);

        if (hasTitle) {
            // EXTRA_FROM_ACTIVITY is handed to the title delegate. openRecharge and openRide read
            // the same flag to choose how to launch.
            enableTitleDelegate();
            if (getArguments() != null) {
                getTitleDelegate().setFromActivity(
                        getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleDelegate().setRightButtonVisible(false);
            if (fromKgGuest) {
                getTitleDelegate().setMenuVisible(true);
            } else {

                getTitleDelegate().setMenuVisible(false);
            }
            // Adjusts the status-bar spacer only when the title bar is shown. Without a title, the
            // spacer and the title are both hidden.
            NetworkUtils.adjustStatusBar(statusBarView.findViewById(R.id.comm_statusbar_view), mActivity, true);
        } else {
            view.findViewById(R.id.fx_common_title).setVisibility(View.GONE);
            statusBarView.setVisibility(View.GONE);
        }
        // getWorkLooper lazily creates workThread and workHandler. This call therefore has to come
        // before any code that sends to workHandler, such as updateUserViews or the bottom-bar
        // chat item.
        actionHelper = new ChatInfoHelper(mActivity, this, getWorkLooper());
        // This overlay covers the page until updateUserViews hides it. Its empty click listener
        // stops taps from reaching the views beneath while loading.
        refreshContent = view.findViewById(R.id.fx_refresh_content);
        refreshContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // swallows clicks so they do not reach the views underneath
            }
        });
        loadingView = view.findViewById(R.id.fx_livehall_loading_view);
        refreshView = view.findViewById(R.id.fx_livehall_refresh_text);
        refreshView.setVisibility(View.GONE);
        // The loading view stays visible until the user-info callback hides refreshContent. The
        // refresh text stays hidden unless the Kugou-id request fails.
        loadingView.setVisibility(View.VISIBLE);
        refreshTextView = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
        // These two views, like the follow, chat and report buttons in initTopButtons, are looked
        // up in the activity rather than in this fragment's view. So the hosting activity's layout
        // must contain them.
        liveRightIcon = (SkinImageView) getActivity().findViewById(R.id.fx_live_right);
        backgroundView = (ImageViewCompat) getActivity().findViewById(R.id.back);
        followButton = (ImageViewCompat) view.findViewById(R.id.info_follow);
        editButton = (ImageViewCompat) view.findViewById(R.id.info_edit_btn);
        starCardButton = (ImageViewCompat) view.findViewById(R.id.info_star_card_btn);
        cloakingLayout = view.findViewById(R.id.cloaking_layout);
        cloakingImage = (ImageViewCompat) view.findViewById(R.id.cloaking_img);
        vipIcon = (ImageViewCompat) view.findViewById(R.id.vip_icon);
        taRoomView = view.findViewById(R.id.ta_room);
        systemMessageView = view.findViewById(R.id.system_message);
        motoringLayout = view.findViewById(R.id.motoring_layout);
        systemMessageImage = (ImageViewCompat) view.findViewById(R.id.system_message_img);
        headImage = (NetworkImageView) view.findViewById(R.id.head);
        sexImage = (ImageViewCompat) view.findViewById(R.id.sex);
        nicknameText = (TextView) view.findViewById(R.id.nickname);
        fansCountView = (TextView) view.findViewById(R.id.fans_count);
        caresCountView = (TextView) view.findViewById(R.id.cares_count);
        fansLayout = (LinearLayout) view.findViewById(R.id.fans);
        caresLayout = (LinearLayout) view.findViewById(R.id.cares);
        curRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_rich_level_logo);
        richLevelProgress = (ProgressBar) view.findViewById(R.id.rich_level_progress);
        nextRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_rich_level_logo);
        curStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_star_level_logo);
        starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
        nextStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_star_level_logo);

        photosContainer = view.findViewById(R.id.common_information_photos_container);
        photosLayout = view.findViewById(R.id.photos_layout);
        noPhotoText = (TextView) view.findViewById(R.id.information_photos_nophoto);
        photo1View = (NetworkImageView) view.findViewById(R.id.photo_1);
        photo2View = (NetworkImageView) view.findViewById(R.id.photo_2);
        photo3View = (NetworkImageView) view.findViewById(R.id.photo_3);
        photo4View = (NetworkImageView) view.findViewById(R.id.photo_4);
        photoViews = new NetworkImageView[]{photo1View, photo2View, photo3View, photo4View};
        LinearLayout photo1outer = (LinearLayout) view.findViewById(R.id.photo_1_outer);
        LinearLayout photo2outer = (LinearLayout) view.findViewById(R.id.photo_2_outer);
        LinearLayout photo3outer = (LinearLayout) view.findViewById(R.id.photo_3_outer);
        LinearLayout photo4outer = (LinearLayout) view.findViewById(R.id.photo_4_outer);
        photoLayouts = new LinearLayout[]{photo1outer, photo2outer, photo3outer, photo4outer};
        moneyCountText = (TextView) view.findViewById(R.id.money_count);
        rechargeButton = view.findViewById(R.id.btn_recharge);
        liveStateText = (TextView) view.findViewById(R.id.live_state);
        moneyView = view.findViewById(R.id.money_view);
        richStarPanel = view.findViewById(R.id.rich_star_panel);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        taInfoLayout = view.findViewById(R.id.ta_info_layout);
        taFansText = (TextView) view.findViewById(R.id.ta_fans_count);
        taNicknameText = (TextView) view.findViewById(R.id.ta_user_nickname);
        taRoomIdText = (TextView) view.findViewById(R.id.ta_roomid);
        taSexImage = (ImageViewCompat) view.findViewById(R.id.ta_user_sex);
        taUserLogo = (NetworkImageView) view.findViewById(R.id.ta_user_logo);
        liveTipText = (TextView) view.findViewById(R.id.txt_live_tip);
        msgCountText = (TextView) view.findViewById(R.id.msg_text_num);

        // Must run after actionHelper exists, because its touch listeners call into it.
        initTopButtons();
        followCountText = (TextView) view.findViewById(R.id.fx_info_follow_count);
        fansCountLabel = (TextView) view.findViewById(R.id.fx_info_fans_count);
        followCountLayout = (LinearLayout) view.findViewById(R.id.fx_info_follow_layout);
        followFansLayout = (LinearLayout) view.findViewById(R.id.fx_info_follow_fans_layout);
        followCountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both list screens need a logged-in user. Otherwise isAllLogin(true) is called
                // and nothing opens.
                if (!GlobalUser.isLogin()) {
                    isAllLogin(true);
                } else {
                    UmsReporter.onEvent(getActivity(), "fx_click_otherinfo_focus");
                    Intent intent = new Intent(getActivity(), GuestFollowListActivity.class);
                    // Passes the loaded user's kugouId and followCount from userInfo. Before the
                    // first load these are the empty entity's defaults.
                    intent.putExtra("", userInfo.kugouId);
                    intent.putExtra("followCount", userInfo.followCount);
                    startActivity(intent);
                }

            }
        });
        followFansLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!GlobalUser.isLogin()) {
                    isAllLogin(true);
                } else {
                    UmsReporter.onEvent(getActivity(), "fx_click_otherinfo_fans");
                    Intent intent = new Intent(getActivity(), GuestFansListActivity.class);
                    intent.putExtra("", userInfo.kugouId);
                    intent.putExtra("fansCount", userInfo.fansCount);
                    startActivity(intent);
                }
            }
        });
        myMvView = view.findViewById(R.id.fx_mymv);
        gotoMvView = view.findViewById(R.id.goto_mymv);
        mvRefreshView = view.findViewById(R.id.mv_refresh);
        mvListRefreshView = view.findViewById(R.id.mv_list_refresh_view);
        mvListView = (NoScollListView) view.findViewById(R.id.my_mv_list);
        refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        refreshText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
        scrollView = (ScrollView) view.findViewById(R.id.fx_scroll);
        // Tapping an MV posts a StopPlayEvent with stop value 0 on the default EventBus, then
        // opens the player through openMvPlay with that entry's id.
        mvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mvAdapter != null) {
                    int realPos = position;
                    FxMvEntity mvEntity = (FxMvEntity) mvAdapter.getItem(realPos);
                    if (mvEntity != null) {
                        StopPlayEvent event = new StopPlayEvent();
                        event.setStop(0);
                        EventBus.getDefault().post(event);
                        openMvPlay(mvEntity.getMvId());
                    }
                }

            }
        });
        // The popup must exist before richStarPanel can be tapped; showPopup does nothing while
        // richPopup is null.
        initPopup();
        addIgnoredView(cloakingImage);
        if (hasNewMsg) {
            // The red dot starts from the hasMsg argument. UpdateRedDotEvent shows or hides it
            // later.
            systemMessageImage.setVisibility(View.VISIBLE);
        }
        //显示富豪星秀榜贡献值浮层
        richStarPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        editButton.setOnClickListener(this);
        starCardButton.setOnClickListener(this);
        cloakingLayout.setOnClickListener(this);
        photosContainer.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        taRoomView.setOnClickListener(this);
        motoringLayout.setOnClickListener(this);
        systemMessageView.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        caresLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        taUserLogo.setOnClickListener(this);
        // Host view shows the owner's block, money, ride and message entries. Guest view shows the
        // visitor block and turns off the owner-only controls.
        if (isHostView(viewerType)) {
            userInfoLayout.setVisibility(View.VISIBLE);
            taInfoLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.VISIBLE);

            taRoomView.setVisibility(View.GONE);
            motoringLayout.setVisibility(View.VISIBLE);
            systemMessageView.setVisibility(View.VISIBLE);
        } else {
            taInfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            motoringLayout.setVisibility(View.GONE);
            systemMessageView.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            // setOnClickListener marks a view clickable, so these setClickable(false) calls take
            // effect only because they come after the listener registrations above.
            editButton.setClickable(false);
            starCardButton.setClickable(false);
            headImage.setClickable(false);
            fansLayout.setClickable(false);
            caresLayout.setClickable(false);
        }
        bottomButtonsLayout = (LinearLayout) view.findViewById(R.id.fx_buttom_buttons_layout);
        // bottomButtonsLayout must be found before initBottomBar, which adds the bar into it.
        initBottomBar();

    }

    /**
     * Builds the guest bottom bar with chat and follow items and adds it to bottomButtonsLayout.
     * The follow state starts at 0 until a follow-state query posts UPDATE_FOLLOW_BUTTON.
     */
    private void initBottomBar() {
        Logger.info("InformationMyInfoFragment", "initButtomLayout->kgId:" + guestUserId + ";getIconUrl:" + actionHelper.getIconUrl() + ";getNickName:" + actionHelper.getNickName());
        // The bar is created with guestUserId as it stands here: the argument value on the Kugou
        // guest path, otherwise the initial -1. It shares the fragment's work looper.
        bottomBar = GuestPageBottomBar.create(this.guestUserId, 1, this, getWorkLooper());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomButtonsLayout.addView(bottomBar, layoutParams);
        bottomBar.setShowKsong(false);
        bottomBar.setFollowStatus(0);
        bottomBar.setmIconUrl(actionHelper.getIconUrl());
        bottomBar.setmNickName(actionHelper.getNickName());
        bottomBar.setKanItemClickListener(new GuestPageBottomBar.OnKanItemClickListener() {

            @Override
            public void onItemClick(int pos) {
                // Position 1 is chat and position 2 is follow. Every other position is ignored.
                switch (pos) {
                    case 1:
                        UmsReporter.onEventWithValue(mActivity, "fx_click_guestfx_btm_pchat", "1");
                        if (isAllLogin(true)) {
                            // Pending follow-state and blur jobs are dropped from the work queue
                            // before the chat opens, so they do not run after the chat has
                            // started.
                            workHandler.removeCallbacksAndMessages(null);
                            if (fromKgGuest) {
                                actionHelper.startChatFrom(guestUserId, 1);
                            } else
                                actionHelper.startChat(guestUserId);

                        }
                        break;

                    case 2:
                        UmsReporter.onEventWithValue(mActivity, "fx_click_guestfx_btm_concern", "1");
                        if (!GlobalUser.isLogin()) {
                            isAllLogin(true);
                        } else {
                            // setFollowEnabled(true) disables the follow control while the follow
                            // flow runs. Each branch of that flow calls setFollowEnabled(false)
                            // when it ends.
                            setFollowEnabled(true);
                            toggleFollow();
                        }

                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Binds the chat, follow and report buttons that live in the activity layout. Each acts on
     * ACTION_UP, requires a login, and reports an analytics event.
     */
    private void initTopButtons() {
        LinearLayout fx_chat = (LinearLayout) getActivity().findViewById(R.id.fx_chat);
        followLayout = (LinearLayout) getActivity().findViewById(R.id.fx_fllow);
        LinearLayout fx_report = (LinearLayout) getActivity().findViewById(R.id.fx_report);
        followIconButton = (SkinBasicTransIconBtn) getActivity().findViewById(R.id.fx_fllow_content);
        followTitleText = (SkinBasicTransText) getActivity().findViewById(R.id.fx_fllow_title);
        fx_chat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    UmsReporter.onEventWithValue(mActivity, "fx_click_guestfx_btm_pchat", "1");
                    if (isAllLogin(true)) {
                        actionHelper.startChat(guestUserId);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's normal touch
                // handling, such as pressed state, still runs.
                return false;
            }
        });
        followLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    UmsReporter.onEventWithValue(mActivity, "fx_click_guestfx_btm_concern", "1");
                    if (!GlobalUser.isLogin()) {
                        isAllLogin(true);
                    } else {
                        setFollowEnabled(true);
                        toggleFollow();
                    }
                }
                return false;
            }
        });
        fx_report.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!GlobalUser.isLogin()) {
                        isAllLogin(true);
                    } else {
                        UmsReporter.onEventWithValue(mActivity, "fx_click_guestfx_btm_blacklist", "1");
                        // Opens the more menu for guestUserId, which updateUserViews sets from the
                        // loaded user in guest view.
                        actionHelper.showMoreMenu(guestUserId);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Rounds to the nearest pixel. Example: 210 dp at density 2.0 gives 420.5, cast to 420; at
     * density 1.5 it gives 315.5, cast to 315.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 for a null context. Otherwise it calls Display.getSize through reflection into a
     * Point and returns its x, falling back to Display.getWidth if any exception is thrown.
     */
    public static int getScreenWidth(Context context) {
        int result = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try {
                // getSize is looked up reflectively, getWidth is the fallback
                Class cls = Display.class;
                Class parameterTypes[] = new Class[]{Point.class};
                Point parameter = new Point();
                Method method = cls.getMethod("getSize", parameterTypes);
                method.invoke(display, parameter);
                result = parameter.x;
            } catch (Exception e) {
                result = display.getWidth();
            }
        }
        return result;
    }

    /**
     * Posts a FxMvGetDetailDataSuccEvent flagged isMvPlayActivityFinish with this MV id, then
     * starts FxKupaiMvPlayActivity.
     */
    public void openMvPlay(long mvid) {
        Logger.info("InformationMyInfoFragment", "------------------eventFinish--------");
        FxMvGetDetailDataSuccEvent eventFinish = new FxMvGetDetailDataSuccEvent();
        eventFinish.isMvPlayActivityFinish = true;
        eventFinish.mvId = mvid;
        EventBus.getDefault().post(eventFinish);
        Intent intent = new Intent();
        intent.putExtra("", mvid);
        intent.setClass(getActivity(), FxKupaiMvPlayActivity.class);
        startActivity(intent);
    }

    /**
     * Requests page 1 with 5 entries for the given user id. The callback does not touch views
     * itself; it posts codes to dialogHandler, which updates the MV list on that handler's thread.
     */
    public void loadMvList(int mTaUserId) {
        FxMvSimpleListProtocol mvListProtocol = new FxMvSimpleListProtocol(mActivity);
        mvListProtocol.requestMvList(mTaUserId, 1, 5, false, new ResultCallback<FxMvListEntity>() {

            @Override
            public void onFailure(int code, String msg) {
                // Code 1100008 posts 26, which dialogHandler's switch has no case for, so it falls
                // into the default branch. Every other failure code posts 4098, which hides the
                // list.
                if (code != 1100008) {
                    dialogHandler.sendEmptyMessage(4098);
                } else {
                    dialogHandler.sendEmptyMessage(26);
                }
                if (ErrorUtils.shouldAlert(code)) {
                    // The message's what is the error code itself, so it has an effect only if
                    // that code equals one of dialogHandler's cases.
                    Message message = dialogHandler.obtainMessage();
                    message.what = code;
                    message.obj = code;
                    dialogHandler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(FxMvListEntity arg0) {
                // A null result hides the list. Otherwise the entity goes to dialogHandler as
                // 4099, which shows or hides the list depending on its contents.
                if (arg0 == null) {
                    dialogHandler.sendEmptyMessage(4098);
                } else {
                    Message msg = dialogHandler.obtainMessage();
                    msg.what = 4099;
                    msg.obj = arg0;
                    dialogHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Shows the rich/star value popup just below richStarPanel, raised by 7 dp to overlap it. It
     * is a no-op while the popup is already showing, and exceptions from showing it are only
     * printed.
     */
    private void showPopup() {
        try {
            if (richPopup != null && !richPopup.isShowing()) {
                int diffH = DensityUtil.dip2px(mActivity, 7.0F);
                richPopup.showAsDropDown(richStarPanel, 0, -diffH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup once, with full width, wrapped height and focusable set in the constructor.
     * Being outside-touchable with a background drawable lets taps outside dismiss it.
     */
    private void initPopup() {
        richInfoView = inflater.inflate(R.layout.fx_star_rich_info, null);
        // showPopup displays these two text views, and updateLevels fills them.
        richValueText = (TextView) richInfoView.findViewById(R.id.guest_rich_value);
        starValueText = (TextView) richInfoView.findViewById(R.id.guest_star_value);
        richPopup = new PopupWindow(richInfoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        richPopup.setBackgroundDrawable(new ColorDrawable(0));
        richPopup.setTouchable(true);
        richPopup.setBackgroundDrawable(new BitmapDrawable());
        richPopup.setOutsideTouchable(true);
        richPopup.setFocusable(true);

    }

    /**
     * 富豪梯队
     */
    private void setRichNextText(RichInfo richInfo, TextView rich_value) {

        // Shows how far the rich value is from the next level. Example: next value 5000 and rich
        // value 4200.7 give 5000 - 4200 = 800, highlighted in orange.
        if (richInfo != null && rich_value != null) {
            SpannableStringBuilder ssbRich = new SpannableStringBuilder();
            ssbRich.append("离下一级还差");
            ssbRich.append(highlightText(String.valueOf(richInfo.getRichNextValue() - (int) richInfo.getRichValue())));
            ssbRich.append("");
            rich_value.setText(ssbRich);
        }
    }

    /**
     * 星秀梯队
     */
    private void setStarNextText(StarInfo starInfo, TextView star_value) {
        if (starInfo != null && star_value != null) {
            SpannableStringBuilder ssbRich = new SpannableStringBuilder();
            ssbRich.append("离下一级还差");
            // Same calculation as the rich line, for the star value. Example: next 3000 and value
            // 1500.9 give 3000 - 1500 = 1500.
            int value = starInfo.getStarNextValue() - (int) starInfo.getStarValue();
            ssbRich.append(highlightText(String.valueOf(value)));
            ssbRich.append("");
            star_value.setText(ssbRich);
        }
    }


    public Spanned highlightText(String text) {
        // Wraps the text in a font tag and parses it with Html.fromHtml, so the number is shown in
        // color #ff9700 inside the SpannableStringBuilder.
        return Html.fromHtml("<font color=\"#ff9700\">" + text + "</font>");
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for all views registered with this listener. Most actions that reach
        // the server first check NetworkChecker.isAvailable and do nothing when it is false.
        int id = v.getId();
        if (id == R.id.info_edit_btn) {
            openEditInfo();
        } else if (id == R.id.common_information_photos_container) {
            openPhotos();
        } else if (id == R.id.btn_recharge) {
            openRecharge();
            LogUtil.track("zonetrack", "看的空间-充值");
            UmsReporter.onEvent(mActivity, "fx_click_fxzone_recharge");
        } else if (id == R.id.ta_room) {
            // The room entry opens the live room only when updateRoomState has found the user
            // live.
            if (!liveEnded) {
                enterLiveRoom();
            }
        } else if (id == R.id.info_follow) {
            if (NetworkChecker.isAvailable(getActivity())) {
                // Disables the follow control before handleFollowClick(true). Every exit of that
                // flow re-enables it through setFollowEnabled(false).
                setFollowEnabled(true);
                handleFollowClick(true);
            }
        } else if (id == R.id.fans) {
            // The fans and follows lists of the current user open only in host view, where they
            // belong to the viewer.
            if (viewerType == 0) {
                openFans();
            }
        } else if (id == R.id.cares) {
            if (viewerType == 0) {
                openFollows();
            }
        } else if (id == R.id.info_star_card_btn) {
            if (NetworkChecker.isAvailable(getActivity())) {
                sendStarCard();
            }
        } else if (id == R.id.cloaking_layout) {
            if (NetworkChecker.isAvailable(getActivity())) {
                toggleCloaking();
            }
        } else if (id == R.id.head) {
            if (NetworkChecker.isAvailable(getActivity())) {
                LogUtil.track("zonetrack", "看的空间-头像-主态");
                UmsReporter.onEventWithValue(this.mActivity, "fx_click_fxzone_portrait", "1");
                showAvatarDialog();
            }
        } else if (id == R.id.ta_user_logo) {
            if (NetworkChecker.isAvailable(getActivity())) {
                LogUtil.track("zonetrack", "看的空间-头像-客态");
                UmsReporter.onEventWithValue(this.mActivity, "fx_click_fxzone_portrait", "2");
                showLogoPreview();
            }
        } else if (id == R.id.system_message) {
            openMessages();
            LogUtil.track("zonetrack", "看的空间-系统消息");
            UmsReporter.onEvent(this.mActivity, "");
        } else if (id == R.id.motoring_layout) {
            openRide();
            LogUtil.track("zonetrack", "看的空间-我的座驾");
            UmsReporter.onEvent(mActivity, "fx_click_fxzone_myride");
        } else if (id == R.id.goto_mymv) {
            openMyMv();
        }

    }

    /**
     * Posts a FxMvGetDetailDataSuccEvent flagged isMvBaseListFragment, then opens MyMvActivity
     * hosting MvBaseListFragment for targetUserId, with an empty title.
     */
    private void openMyMv() {
        Logger.info("InformationMyInfoFragment", "------------------eventFinish--------");
        FxMvGetDetailDataSuccEvent eventFinish = new FxMvGetDetailDataSuccEvent();
        eventFinish.isMvBaseListFragment = true;
        EventBus.getDefault().post(eventFinish);
        String title = "";
        Bundle bundle = new Bundle();
        // targetUserId is a long; it is narrowed to int for the bundle.
        bundle.putInt("userId", (int) targetUserId);
        bundle.putString("title", title);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
        intent.setClass(mActivity, MyMvActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        UmsReporter.onEvent(getActivity(), "fx_click_otherinfo_mvworks");
    }

    /**
     * Loads the profile by Fanxing target id (0 is passed in the Kugou id position). On success it
     * fills the page, records the basic info, and loads the MV list for the returned user id.
     */
    private void requestUserInfo() {
        Logger.info("InformationMyInfoFragment", "requestLoadUserInformation->1");
        // Queues the show-dialog message once and clears the flag, so later resumes reload
        // quietly.
        if (needShowDialog) {
            Logger.debug("InformationMyInfoFragment", "requestLoadUserInformation，sendEmptyMessage(SHOW_DIALOG)");
            dialogHandler.sendEmptyMessage(0);
            needShowDialog = false;
        }
        UserInfoProtocol proto = new UserInfoProtocol(getActivity());
        proto.requestUserInfo(0, (int) (targetUserId), viewerType, new UserInfoProtocol.Callback() {

            @Override
            public void onSuccess(SGetUserInfo object) {
                // updateUserViews runs before setUserBasicInfo, so while it runs, starName and
                // roomId still hold their previous values.
                updateUserViews(object, false);
                setUserBasicInfo(object);
                userLoaded = true;
                loadMvList((int) object.getUserId());
            }


            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                // Always dismisses the waiting dialog first. Alert-worthy codes then show a dialog
                // that can close the activity; code 1100008 shows the network notice; any other
                // code prompts login only when the viewer is looking at their own id.
                dialogHandler.sendEmptyMessage(1);
                if (ErrorUtils.shouldAlert(code)) {
                    showErrorDialog(msg);
                } else {
                    switch (code) {
                        case 1100008:
                            NetworkChecker.showUnavailable(getActivity());
                            break;

                        default:
                            if (curUserId == targetUserId) {
                                isAllLogin(true);
                            }
                            break;
                    }
                    Logger.error("userinfo", "Failed code =" + code);
                }

            }
        });
    }

    /**
     * Same flow as requestUserInfo, but it loads the profile by guestUserId (0 in the Fanxing id
     * position). On failure it also replaces the page with the refresh view.
     */
    private void requestUserInfoByKgId() {
        if (needShowDialog) {
            Logger.debug("InformationMyInfoFragment", "requestLoadUserInformation，sendEmptyMessage(SHOW_DIALOG)");
            dialogHandler.sendEmptyMessage(0);
            needShowDialog = false;
        }
        Logger.debug("InformationMyInfoFragment", "requestLoadUserInformationByKgId");
        UserInfoProtocol protocol = new UserInfoProtocol(getActivity());
        protocol.requestUserInfo(guestUserId, 0, viewerType, new UserInfoProtocol.Callback() {


            @Override
            public void onSuccess(SGetUserInfo object) {
                Logger.debug("guesttrace", "success");
                updateUserViews(object, false);
                setUserBasicInfo(object);
                userLoaded = true;
                loadMvList((int) object.getUserId());
            }


            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                dialogHandler.sendEmptyMessage(1);
                Logger.debug("guesttrace", "fail");
                if (ErrorUtils.shouldAlert(code)) {
                    showErrorDialog(msg);
                } else {
                    // A non-alert failure hides the loading view, shows the refresh view, and
                    // clears the nickname and title.
                    loadingView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    refreshTextView.setText("");
                    setNicknameView(nicknameText, "");
                    // For code 1111002 the whole outer layout is hidden and only the refresh area
                    // with the no-data image remains. Other codes leave the layout visible.
                    if (code == 1111002) {
                        outerLayout.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                        refreshOuterLayout.setVisibility(View.VISIBLE);
                        refreshImage.setImageResource(R.drawable.fx_no_data);
                        refreshImage.setVisibility(View.VISIBLE);
                    } else {
                        switch (code) {
                            case 1100008:
                                NetworkChecker.showUnavailable(getActivity());
                                break;

                            default:
                                if (curUserId == targetUserId) {
                                    isAllLogin(true);
                                }
                                break;
                        }
                        Logger.error("userinfo", "Failed code =" + code);
                    }
                }

            }
        });
    }

    /**
     * OK dismisses the dialog and finishes the hosting activity. Cancel only dismisses it, leaving
     * the page as it is.
     */
    private void showErrorDialog(String msg) {
        String okTxt = mActivity.getString(ResourceIds.StringIds.know);
        DialogUtils.showConfirm(mActivity, msg,
                okTxt, null, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dlg) {
                        dlg.dismiss();
                        mActivity.finish();
                    }

                    @Override
                    public void onCancelClick(Dialog dlg) {
                        dlg.dismiss();
                    }
                });
    }


    /**
     * Asks the server for the current follow state before acting. With bDeal true it then runs the
     * follow or unfollow dialog; with false it only syncs the bottom bar. Callers disable the
     * follow control first, and every branch re-enables it.
     */
    public void handleFollowClick(final boolean bDeal) {
        // Without a login, bDeal false quietly dismisses the dialog and re-enables the control.
        // bDeal true also prompts login through isAllLogin.
        if (!GlobalUser.isLogin() && !bDeal) {
            dialogHandler.sendEmptyMessage(1);
            setFollowEnabled(false);
        } else if (!GlobalUser.isLogin()) {
            setFollowEnabled(false);
            dialogHandler.sendEmptyMessage(1);
            isAllLogin(true);
        } else {
            // Shows the waiting dialog only if it is not already up, so repeated taps do not stack
            // dialogs.
            if (waitingDialog == null || !waitingDialog.isShowing()) {
                dialogHandler.sendEmptyMessage(0);
            }
            FollowStateProtocol followState = new FollowStateProtocol(getActivity());
            followState
                    .requestFollowState(GlobalUser.getFanxingId(), targetUserId,
                            new FollowStateProtocol.Callback() {

                                @Override
                                public void onSuccess(SGetIsFollow object) {
                                    int follow = object.getIsFollow();
                                    if (1 == follow) {
                                        followed = true;
                                        // Already followed and bDeal set: shows the unfollow
                                        // confirm dialog.
                                        if (bDeal) {
                                            Dialog dialog = DialogUtils.showConfirm(mActivity,
                                                    mActivity.getString(ResourceIds.StringIds.fx_unfollow_confirm),
                                                    "", "", new DialogUtils.DialogClickListener() {

                                                        // OK only closes the dialog and re-enables the
                                                        // control. The unfollow happens in onCancelClick,
                                                        // which calls cancelFollow.
                                                        @Override
                                                        public void onOKClick(Dialog dlg) {
                                                            dlg.dismiss();
                                                            setFollowEnabled(false);
                                                            dialogHandler.sendEmptyMessage(1);
                                                        }

                                                        @Override
                                                        public void onCancelClick(Dialog dlg) {
                                                            dlg.dismiss();
                                                            cancelFollow();
                                                        }
                                                    });
                                            // Re-enables the follow control whichever way the
                                            // dialog closes, including back or outside taps.
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    setFollowEnabled(false);
                                                }
                                            });
                                        } else {
                                            // With bDeal false, the server state is only mirrored
                                            // into the bottom bar.
                                            dialogHandler.sendEmptyMessage(1);
                                            updateFollowStatus(FollowStatus.FLLOWED);
                                        }
                                    } else {
                                        followed = false;
                                        if (bDeal) {

                                            // Not followed and bDeal set: starts the follow flow,
                                            // which picks the friend or star dialog from roomId.
                                            followNormal();
                                        } else {
                                            dialogHandler.sendEmptyMessage(1);
                                            updateFollowStatus(FollowStatus.UNFLLOW);
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(int code,
                                                      String msg, ProtocolError type) {
                                    // On failure the waiting dialog is dismissed, a non-null
                                    // message is shown as a toast, and the control is re-enabled.
                                    dialogHandler.sendEmptyMessage(1);
                                    if (msg != null) {
                                        Logger.info("InformationMyInfoFragment", msg + "-" + type);
                                        toast = ToastUtils.show(
                                                InformationMyInfoFragment.this.getActivity(), msg);
                                    }
                                    setFollowEnabled(false);
                                }
                            });

        }
    }

    /**
     * Like handleFollowClick(true), but it trusts the cached followed flag instead of asking the
     * server. It is used by the bottom bar, the top follow button and dialogHandler message 2.
     */
    private void toggleFollow() {
        if (!GlobalUser.isLogin()) {
            setFollowEnabled(false);
            dialogHandler.sendEmptyMessage(1);
            isAllLogin(true);
        } else if (followed) {
            Dialog dialog = DialogUtils.showConfirm(mActivity,
                    mActivity.getString(ResourceIds.StringIds.fx_unfollow_confirm),
                    "", "", new DialogUtils.DialogClickListener() {

                        @Override
                        public void onOKClick(Dialog dlg) {
                            dlg.dismiss();
                            setFollowEnabled(false);
                            dialogHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onCancelClick(Dialog dlg) {
                            // As in handleFollowClick, the dialog's cancel action is the one that
                            // unfollows; here it also reports an analytics event.
                            UmsReporter.onEventWithValue(mActivity, "fx_click_guestfx_btm_cancelconcern", "1");
                            dlg.dismiss();
                            cancelFollow();
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    setFollowEnabled(false);
                }
            });

        } else {
            followNormal();
        }
    }

    /**
     * Refreshes followed and the bottom bar from the server. With isReFllow true it also queues
     * message 2, which then runs toggleFollow.
     */
    private void checkFollowState(final boolean isReFllow) {
        if (!GlobalUser.isLogin()) {
            dialogHandler.sendEmptyMessage(1);
            setFollowEnabled(false);
        } else {
            FollowStateProtocol followState = new FollowStateProtocol(getActivity());
            followState
                    .requestFollowState(GlobalUser.getFanxingId(), targetUserId,
                            new FollowStateProtocol.Callback() {

                                @Override
                                public void onSuccess(SGetIsFollow object) {
                                    // Any successful query counts as a follow change, so
                                    // getResultIntent reports the state to the caller.
                                    followChanged = true;
                                    int follow = object.getIsFollow();
                                    // Message 2 is queued rather than run inline. When the
                                    // callback runs on dialogHandler's thread, toggleFollow
                                    // therefore sees the followed value set a few lines below.
                                    if (isReFllow) {
                                        dialogHandler.sendEmptyMessage(2);
                                    }
                                    if (1 == follow) {
                                        followed = true;
                                        dialogHandler.sendEmptyMessage(1);
                                        updateFollowStatus(FollowStatus.FLLOWED);
                                    } else {
                                        followed = false;
                                        dialogHandler.sendEmptyMessage(1);
                                        updateFollowStatus(FollowStatus.UNFLLOW);
                                    }
                                }

                                @Override
                                public void onFailure(int code,
                                                      String msg, ProtocolError type) {
                                    dialogHandler.sendEmptyMessage(1);
                                    if (msg != null) {
                                        Logger.info("InformationMyInfoFragment", msg + "-" + type);
                                        toast = ToastUtils.show(
                                                InformationMyInfoFragment.this.getActivity(), msg);
                                    }
                                }
                            });
        }
    }

    /**
     * Forwards the enum's value to the bottom bar. It does nothing before initBottomBar has
     * created the bar.
     */
    private void updateFollowStatus(FollowStatus type) {
        if (bottomBar != null) {
            bottomBar.setFollowStatus(type.getValue());
        }

    }


    /**
     * Shows the MV refresh area with the no-MV text in place of the list.
     */
    public void hideMvList() {
        mvListView.setVisibility(View.GONE);
        mvRefreshView.setVisibility(View.VISIBLE);
        mvListRefreshView.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(ResourceIds.StringIds.fx_more_mv_no_data);
    }

    /**
     * Shows the total count in parentheses, e.g. "(12)", even when the list is empty. A non-empty
     * list fills the adapter; an empty or null list falls back to hideMvList.
     */
    public void showMvList(FxMvListEntity lives) {
        List<FxMvEntity> mvList = lives.getMvList();
        msgCountText.setText("(" + lives.total + ")");
        if (mvList != null && mvList.size() > 0) {
            mvListView.setVisibility(View.VISIBLE);
            // The adapter is created once and reused through setData on later loads, so reloading
            // on resume does not replace the list's adapter.
            if (mvAdapter == null) {
                mvAdapter = new MvListAdapter(getActivity(), mvList);
                mvListView.setAdapter(mvAdapter);
            } else {
                mvAdapter.setData(mvList);
            }
            mvListRefreshView.setVisibility(View.GONE);
            mvAdapter.notifyDataSetChanged();
            // The "more MV" entry gets its click listener only after a non-empty list has been
            // shown.
            gotoMvView.setOnClickListener(this);
        } else {
            hideMvList();
        }
    }


    /**
     * roomId at or below 0 takes the plain-user path, with a confirm dialog and followFriend. A
     * positive roomId takes the star path with the notify checkbox.
     */
    private void followNormal() {
        if (roomId <= 0) {
            DialogUtils.showConfirm(
                    mActivity,
                    "" + starName + "",
                    "",
                    "", new DialogUtils.DialogClickListener() {

                        @Override
                        public void onOKClick(Dialog dlg) {
                            dlg.dismiss();
                            // Confirming follows as a friend. Cancelling dismisses the waiting
                            // dialog and re-enables the follow control.
                            followFriend();
                            UmsReporter.onEvent(mActivity, "fx_concern_normalpeople_confirm");
                        }

                        @Override
                        public void onCancelClick(Dialog dlg) {
                            dlg.dismiss();
                            dialogHandler.sendEmptyMessage(1);
                            setFollowEnabled(false);
                            UmsReporter.onEvent(mActivity, "fx_concern_normalpeople_cancel");
                        }
                    });
        } else {
            showStarFollowConfirm();
        }
    }

    /**
     * Shows the star follow dialog with a notify checkbox. The fan count in the text already
     * includes the new follow.
     */
    private void showStarFollowConfirm() {
        String nickName = starName;
        // Nicknames longer than 6 characters are cut. Example: "ABCDEFGHI" becomes "ABCDEF..."; a
        // 6-character name is kept as it is.
        if (nickName != null && nickName.length() > 6) {
            nickName = nickName.substring(0, 6) + "...";
        }
        // fansCount + 1 previews the count after following. Example: 41 fans show as 42.
        String contentTx = "" + nickName + "" + (userInfo.fansCount + 1) + "";
        Dialog dialog = ConfirmDialogs.showWithCheck(mActivity, contentTx, "",
                "", new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dlg) {
                        dlg.dismiss();
                        // checkedRss holds the checkbox value as of the moment OK is pressed and
                        // becomes the notify flag.
                        followStar(checkedRss);
                        if (checkedRss) {
                            UmsReporter.onEvent(getActivity(), "fx_click_double_concerncheck_confirm_rss");
                        } else {
                            UmsReporter.onEvent(getActivity(), "fx_click_double_concerncheck_confirm_norss");
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dlg) {
                        dlg.dismiss();
                        dialogHandler.sendEmptyMessage(1);
                        setFollowEnabled(false);
                        UmsReporter.onEvent(getActivity(), "fx_click_double_concerncheck_cancel");
                    }
                }, new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The listener keeps the field in sync with the checkbox, so the OK
                        // handler does not need to read the dialog.
                        checkedRss = isChecked;
                    }
                });
        // Only the dismiss listener is guarded here, because ConfirmDialogs.showWithCheck's result
        // is checked for null before use.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    setFollowEnabled(false);
                }
            });
        }
    }

    /**
     * Follows a star by calling setNotify with a notify flag of 1 or 0. On success it updates the
     * page, stores the choice under "notify_checked", posts AboutMeEvent, and queues a
     * follow-state refresh on the work thread.
     */
    private void followStar(final boolean isChecked) {
        int notify = isChecked ? 1 : 0;
        long rmId = 0;
        // The room id sent in AboutMeEvent comes from the loaded userInfo, or 0 when it is missing
        // or not positive.
        if (userInfo != null && userInfo.roomId > 0) {
            rmId = userInfo.roomId;
        }
        FollowProtocol protocol = new FollowProtocol(mActivity);
        final long roomIdCopy = rmId;
        protocol.setNotify(targetUserId, notify, new FollowProtocol.Callback() {
            @Override
            public void onSuccess() {
                LogUtil.debug("InformationMyInfoFragment", "请求关注主播成功");
                onFollowSucceed(isChecked);
                CacheManager.getInstance().putBoolean("notify_checked", isChecked);
                AboutMeEvent event = new AboutMeEvent(true, (int) roomIdCopy);
                EventBus.getDefault().post(event);
                followChanged = true;
                // The Kugou guest path uses msgFollowNotify, which also broadcasts
                // FollowChangeEvent; the other path only refreshes the button. Both query by
                // guestUserId.
                if (fromKgGuest) {
                    Message message = workHandler.obtainMessage(msgFollowNotify);
                    message.arg1 = guestUserId;
                    workHandler.sendMessage(message);
                } else {
                    Message message = workHandler.obtainMessage(msgBlockNotify);
                    message.arg1 = guestUserId;
                    workHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                LogUtil.debug("InformationMyInfoFragment", "" + code);
                dialogHandler.sendEmptyMessage(1);
                if (code != 1100008) {
                    toast = ToastUtils.show(getActivity(), msg);
                } else {
                    NetworkChecker.showUnavailable(getActivity());
                }
                // A failed star follow clears followChanged, so getResultIntent does not report
                // it.
                followChanged = false;
                setFollowEnabled(false);
            }
        });
    }

    /**
     * Follows a plain user through setFollow with operation 1. On success it updates the page,
     * posts FriendFollowEvent for targetUserId, and queues the same follow-state refresh as
     * followStar.
     */
    private void followFriend() {
        final long friendId = targetUserId;
        FollowProtocol protocol = new FollowProtocol(getActivity());
        protocol.setFollow(curUserId, targetUserId, 1, new FollowProtocol.Callback() {
            @Override
            public void onSuccess() {
                LogUtil.debug("InformationMyInfoFragment", "请求关注好友成功");
                onFollowSucceed(false);
                FriendFollowEvent event = new FriendFollowEvent(true, (int) friendId);
                EventBus.getDefault().post(event);
                if (fromKgGuest) {
                    Message message = workHandler.obtainMessage(msgFollowNotify);
                    message.arg1 = guestUserId;
                    workHandler.sendMessage(message);
                } else {
                    Message message = workHandler.obtainMessage(msgBlockNotify);
                    message.arg1 = guestUserId;
                    workHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                LogUtil.debug("InformationMyInfoFragment", "" + code);
                dialogHandler.sendEmptyMessage(1);
                if (code != 1100008) {
                    toast = ToastUtils.show(getActivity(), msg);
                } else {
                    NetworkChecker.showUnavailable(getActivity());
                }
                setFollowEnabled(false);
            }
        });
    }

    /**
     * Shared success handling for both follow paths. It sets followed, switches the heart icon,
     * dismisses the waiting dialog, shows a toast, adds one to the displayed fans count, refreshes
     * GlobalUser and re-enables the follow control.
     */
    private void onFollowSucceed(boolean isNoticeStar) {
        followed = true;
        followButton.setImageResource(R.drawable.fx_ic_heart_pink);
        dialogHandler.sendEmptyMessage(1);
        if (userInfo != null) {
            // A user with no room (roomId 0) always gets the plain success text. For a star, the
            // notice variant is used only when notify was checked.
            if (userInfo.roomId == 0) {
                toast = ToastUtils.show(getActivity(),
                        getResources().getString(ResourceIds.StringIds.liveroom_follow_success));
            } else {
                int resId = isNoticeStar ? ResourceIds.StringIds.liveroom_follow_notice_success
                        : ResourceIds.StringIds.liveroom_follow_success;
                toast = ToastUtils.show(getActivity(),
                        getResources().getString(resId));
            }
        }
        // updateFansCount(0) increments userInfo.fansCount and returns the formatted text.
        // Example: 99 becomes "100".
        fansCountView.setText(updateFansCount(0));
        followButton.setImageResource(R.drawable.fx_ic_heart_pink);
        GlobalUser.updateUserInfo(getActivity());
        setFollowEnabled(false);
    }

    /**
     * Unfollows through setFollow with operation 0. A positive userInfo.roomId marks the user as a
     * star, which decides the events posted on success. The room id and user id are copied into
     * finals for the callback.
     */
    private void cancelFollow() {
        boolean isStar = false;
        if (userInfo != null && userInfo.roomId > 0) {
            isStar = true;
        }
        long starRoomId = 0;
        if (userInfo != null && userInfo.roomId > 0) {
            starRoomId = userInfo.roomId;
        }

        final long userId = targetUserId;
        FollowProtocol protocol = new FollowProtocol(getActivity());
        final boolean z = isStar;
        final long roomIdCopy = starRoomId;
        protocol.setFollow(curUserId, targetUserId, 0, new FollowProtocol.Callback() {
            @Override
            public void onSuccess() {
                LogUtil.debug("InformationMyInfoFragment", "取消关注成功");
                followed = false;
                followButton.setImageResource(R.drawable.fx_liveroom_follow_ic);
                dialogHandler.sendEmptyMessage(1);
                toast = ToastUtils.show(getActivity(),
                        getResources().getString(ResourceIds.StringIds.liveroom_cancel_follow_success));

                // updateFansCount(1) decrements userInfo.fansCount. Example: 100 becomes "99".
                fansCountView.setText(updateFansCount(1));
                followButton.setImageResource(R.drawable.fx_liveroom_follow_ic);
                GlobalUser.updateUserInfo(getActivity());
                setFollowEnabled(false);
                // Refreshes the shared follow list so other screens drop this user.
                FollowListManager.getInstance().refresh(mActivity);
                // Stars get a RoomEvent and an AboutMeEvent with the room id. Plain users get a
                // FriendFollowEvent with their user id.
                if (z) {
                    RoomEvent follEvent = new RoomEvent(1, Integer.valueOf(0));
                    EventBus.getDefault().post(follEvent);
                    AboutMeEvent event = new AboutMeEvent(false, (int) roomIdCopy);
                    EventBus.getDefault().post(event);
                } else {
                    FriendFollowEvent event = new FriendFollowEvent(false, (int) userId);
                    EventBus.getDefault().post(event);
                }
                followChanged = true;
                updateFollowStatus(FollowStatus.UNFLLOW);
                // Only the Kugou guest path broadcasts FollowChangeEvent, with arguments 2 and -1
                // for this guest id.
                if (fromKgGuest) {
                    Logger.debug("guesttrace", "unfllow");
                    EventBus.getDefault().post(new FollowChangeEvent(guestUserId,
                            2,
                            -1));
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                LogUtil.debug("InformationMyInfoFragment", "");
                dialogHandler.sendEmptyMessage(1);
                if (code != 1100008) {
                    toast = ToastUtils.show(getActivity(), msg);
                } else {
                    NetworkChecker.showUnavailable(getActivity());
                }
                setFollowEnabled(false);
            }
        });
    }

    /**
     * Operation 0 adds one to userInfo.fansCount and any other value subtracts one. It then
     * records the operation in lastOpType and returns the new count formatted by formatCount.
     */
    private String updateFansCount(int opType) {
        if (userInfo.fansCount == 0) {
            formatCount(0);
        }
        int count = 0;
        if (opType == 0) {
            count = ++userInfo.fansCount;
        } else {
            count = --userInfo.fansCount;
        }
        lastOpType = opType;
        Logger.info("InformationMyInfoFragment", "getAndUpdateCount->--" + opType + "," + userInfo.fansCount);
        return formatCount(count);
    }


    /**
     * Called when the global user info changes. It reapplies the global user's nickname, sex, logo
     * and counts, but only while logged in.
     */
    @Override
    protected void onReceiveUserInfoChanged() {
        FxUserInfoEntity user = GlobalUser.getUserInfo();
        LogUtil.debug("InformationMyInfoFragment", "receiveUserInfoChanged followCount=" + user.followCount);
        LogUtil.debug("InformationMyInfoFragment", "receiveUserInfoChanged fansCount=" + user.fansCount);
        if (GlobalUser.isLogin()) {
            updateInfoViews(user);
        }
    }

    /**
     * Refreshes the header from the global user entity, only in host view. Exceptions are printed
     * and stop the rest of the update.
     */
    private void updateInfoViews(FxUserInfoEntity user) {
        if (isHostView(viewerType)) {
            try {
                setNicknameView(nicknameText, user.nickName);
                setSexView(sexImage, user.sex);
                loadHeadImage(headImage, user.userLogoM6, R.drawable.fx_icon_user_default_160);
                updateCounts(fansCountView, caresCountView, user.fansCount, user.followCount);
                updateStarCardButton();

                if (!isHostView(viewerType)) {
                    setCoinText((int) user.coin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies one server profile to the whole page: header, counters, room state, VIP and
     * cloaking, levels, coins and photos. Everything runs inside one try block, so an exception
     * part-way leaves the remaining sections at their old values.
     */
    private void updateUserViews(SGetUserInfo user, boolean isShowPhoto) {
        try {
            // Hides the loading overlay set up in adjustBlurBackground, making the page
            // interactive.
            refreshContent.setVisibility(View.GONE);

            if (isHostView(viewerType)) {
                // In host view, the server data also updates GlobalUser, since it describes the
                // logged-in user.
                GlobalUser.updateUserInfo(user);
            }
            Logger.info("InformationMyInfoFragment", "updateUserInformationViews->");
            // userInfo has to be filled before the steps below, because showStarFollowConfirm,
            // cancelFollow, enterLiveRoom and toggleCloaking read it.
            saveUserInfo(user);

            if (isHostView(viewerType)) {
                setNicknameView(nicknameText, user.getNickName());
                setSexView(sexImage, user.getSex());
                if (fromKgGuest) {
                    loadHeadImage(taUserLogo, user.getUserLogo(), R.drawable.icon_user_image_default);
                    // Both branches load the logo into taUserLogo and queue the blur job on the
                    // work thread; the result arrives through uiHandler as msgBackgroundReady.
                    workHandler.sendEmptyMessage(msgBlurBackground);
                } else {
                    loadHeadImage(taUserLogo, user.getUserLogo(), R.drawable.icon_user_image_default);
                    workHandler.sendEmptyMessage(msgBlurBackground);
                }
                updateCounts(fansCountView, caresCountView, user.getFansCount(), user.getFollowCount());
            } else {
                setNicknameView(taNicknameText, user.getNickName());
                setSexView(taSexImage, user.getSex());
                if (fromKgGuest) {
                    loadHeadImage(taUserLogo, user.getUserLogo(), R.drawable.icon_user_image_default);
                    workHandler.sendEmptyMessage(msgBlurBackground);
                } else {
                    loadHeadImage(taUserLogo, user.getUserLogo(), R.drawable.icon_user_image_default);
                    workHandler.sendEmptyMessage(msgBlurBackground);
                }
                // guestUserId is updated here, before loadPhotos and the follow-state query below,
                // which both use it.
                guestUserId = (int) user.kugouId;
                Logger.info("InformationMyInfoFragment", "updateUserInformationViews->2--" + user.getFansCount());
                updateCounts(taFansText, null, user.getFansCount(), user.getFollowCount());
            }

            // updateRoomState only acts in guest view.
            updateRoomState(user.getRoomId(), user.getStatus(), user.getLastLiveTime());
            // actionHelper keeps the icon and nickname for the chat and menu it opens later.
            actionHelper.setIconUrl(user.getUserLogo());
            actionHelper.setNickName(user.getNickName());

            // VIP 2 shows the platinum badge and, for the owner, the cloaking toggle with its
            // current isLook state. VIP 1 shows the common badge. Any other value hides the badge.
            if (user.getVip() == 2) {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.drawable.fx_ic_platina_vip);

                if (isHostView(viewerType)) {
                    cloakingLayout.setVisibility(View.VISIBLE);
                    Logger.info("cloaktest", "refresh isLook=" + user.getIsLook());
                    if (user.getIsLook() == 1) {
                        cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_on);
                    } else {
                        cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_off);
                    }
                }

            } else if (user.getVip() == 1) {
                vipIcon.setImageResource(R.drawable.fx_ic_common_vip);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            updateStarCardButton();
            // The server's user id replaces the argument value, so later follow calls and the MV
            // entry use it.
            targetUserId = user.getUserId();
            // Guest view queues a follow-state query, whose result drives the follow button. Host
            // view has nothing to query, so it just dismisses the waiting dialog.
            if (!isHostView(viewerType)) {
                Message message = workHandler.obtainMessage(msgBlockNotify);
                message.arg1 = guestUserId;
                workHandler.sendMessage(message);
            } else {
                dialogHandler.sendEmptyMessage(1);
            }
            // Assumes the star and rich info objects are non-null; a null one throws, and the
            // catch below stops the remaining updates.
            updateLevels(user.getStartInfo(), user.getRichInfo());

            setCoinText((int) user.getCoin());
            // Both user-info requests pass false, so the photos are fetched separately by Kugou
            // id.
            if (isShowPhoto) {
                showPhotos(user.getPhotoInfo());
            } else {
                loadPhotos(guestUserId);
            }
            // Hook into the base fragment with the merged userInfo and the viewer's id.
            onUserInfoUpdated(userInfo, curUserId);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the photo list for a Kugou id and shows it on success. A failure does nothing,
     * leaving the previous photo state on screen.
     */
    private void loadPhotos(int kgid) {
        PhotoListProtocol photo = new PhotoListProtocol(getActivity());
        photo.requestPhotoList(kgid, new PhotoListProtocol.Callback() {

            @Override
            public void onSuccess(PhotoList object) {
                Logger.debug("guesttrace", "photo success");
                if (object != null) {
                    showPhotos(object.getList());
                }
            }

            @Override
            public void onFailure(int code,
                                  String msg, ProtocolError type) {
            }
        });
    }

    /**
     * An empty or null list shows the no-photo text, worded for the owner or the visitor. For
     * visitors the container is also made unclickable, so PhotoListActivity cannot be opened for
     * an empty album.
     */
    private void showPhotos(List<PhotoInfo> userPhotoList) {
        if (userPhotoList == null || userPhotoList.size() == 0) {
            photosLayout.setVisibility(View.GONE);
            noPhotoText.setVisibility(View.VISIBLE);
            if (isHostView(viewerType)) {
                noPhotoText.setText(mActivity.getString(ResourceIds.StringIds.my_photos_nodata));
            } else {
                noPhotoText.setText(mActivity.getString(ResourceIds.StringIds.ta_photos_nodata));
                photosContainer.setClickable(false);
            }
        } else {
            photosLayout.setVisibility(View.VISIBLE);
            noPhotoText.setVisibility(View.GONE);
            showPhotoList(userPhotoList);
        }
    }

    /**
     * Fills up to four slots in order. Each missing slot hides its view and makes its outer layout
     * invisible. The list must be non-null, because its size is read without a check below.
     */
    private void showPhotoList(List<PhotoInfo> userPhotoList) {
        ImageLoader imageLoader = ImageLoaderFactory.getLoader();
        if (userPhotoList != null && userPhotoList.size() > 0) {
            photoViews[0].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
            photoViews[0].setImageUrl(userPhotoList.get(0).getUrl(), imageLoader);
            photoViews[0].setVisibility(View.VISIBLE);
        } else {
            photoViews[0].setVisibility(View.GONE);
            photoLayouts[0].setVisibility(View.INVISIBLE);
        }

        if (userPhotoList != null && userPhotoList.size() > 1) {
            photoViews[1].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
            photoViews[1].setImageUrl(userPhotoList.get(1).getUrl(), imageLoader);
            photoViews[1].setVisibility(View.VISIBLE);
        } else {
            photoViews[1].setVisibility(View.GONE);
            photoLayouts[1].setVisibility(View.INVISIBLE);
        }

        if (userPhotoList != null && userPhotoList.size() > 2) {
            photoViews[2].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
            photoViews[2].setImageUrl(userPhotoList.get(2).getUrl(), imageLoader);
            photoViews[2].setVisibility(View.VISIBLE);
        } else {
            photoViews[2].setVisibility(View.GONE);
            photoLayouts[2].setVisibility(View.INVISIBLE);
        }

        if (userPhotoList != null && userPhotoList.size() > 3) {
            photoViews[3].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
            photoViews[3].setImageUrl(userPhotoList.get(3).getUrl(), imageLoader);
            photoViews[3].setVisibility(View.VISIBLE);
        } else {
            photoViews[3].setVisibility(View.GONE);
            photoLayouts[3].setVisibility(View.INVISIBLE);
        }

        // In host view, the first empty slot shows a plus image with a null URL. Example: with 2
        // photos, slots 0 and 1 show photos and slot 2 gets the plus; with 4 photos, no slot gets
        // it.
        int photoSize = userPhotoList.size();
        if (photoSize < 4 && isHostView(viewerType)) {
            photoViews[photoSize].setDefaultImageResId(R.drawable.fx_ic_img_plus);
            photoViews[photoSize].setImageUrl(null, imageLoader);
            photoViews[photoSize].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the global user, not the profile on screen. The button appears only when the global
     * starCard is 1 and the page is in host view; the checked icon shows when the global isGift is
     * 1.
     */
    private void updateStarCardButton() {
        if (GlobalUser.getUserInfo().starCard == 1
                && isHostView(viewerType)) {
            starCardButton.setVisibility(View.VISIBLE);
            if (GlobalUser.getUserInfo().isGift == 1) {
                starCardButton.setImageResource(R.drawable.fx_icon_star_gift_checked);
            } else {
                starCardButton.setImageResource(R.drawable.fx_icon_star_gift);
            }
        } else {
            starCardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the server fields into userInfo, creating it if it is null. A null argument changes
     * nothing.
     */
    private void saveUserInfo(SGetUserInfo object) {
        if (object != null) {
            if (userInfo == null) {
                userInfo = FxUserInfoEntity.newEmptyInstance();
            }
            userInfo.userId = object.getUserId();
            userInfo.kugouId = object.getKugouId();
            userInfo.userName = object.getUserName();
            userInfo.nickName = object.getNickName();
            userInfo.userLogo = object.getUserLogo();
            // On the Kugou guest path the medium logo is not copied, so userLogoM6 keeps its
            // previous value.
            if (!fromKgGuest) {
                userInfo.userLogoM6 = object.getUserLogoM();
            }
            userInfo.sex = object.getSex();
            userInfo.coin = object.getCoin();
            userInfo.constellation = object.getConstellation();
            userInfo.roomId = object.getRoomId();
            userInfo.liveTimes = object.getLiveTimes();
            userInfo.starLevel = object.getStarLevel();
            userInfo.richLevel = object.getRichLevel();
            userInfo.followCount = object.getFollowCount();
            userInfo.fansCount = object.getFansCount();
            userInfo.messageCount = object.getMessageCount();
            userInfo.location = object.getLocation();
            userInfo.status = object.getStatus();
            userInfo.vip = object.getVip();
            userInfo.starCard = object.getStarCard();
            userInfo.isLook = object.getIsLook();
            userInfo.isGift = object.getIsGift();
        }
    }

    private void setCoinText(int coin) {
        moneyCountText.setText(String.valueOf(coin));
    }

    /**
     * Sets the current and next level icons from the current values and fills both progress bars.
     * Each progress value is the share of the way from the current level's base to the next
     * level's, as a whole percent clamped at 0.
     */
    private void updateLevels(StarInfo starInfo, RichInfo richInfo) {
        int curRichLevel = UserLevelUtil.getLevel(richInfo.getRichCurValue());
        curRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), curRichLevel));

        int curStarLevel = UserLevelUtil.getLevel((long) starInfo.getStarCurValue());
        curStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), curStarLevel));

        int coinTotal = starInfo.getStarCurValue();
        int starNextValue = starInfo.getStarNextValue() == 0 ? 1 : starInfo.getStarNextValue();
        // Example: current base 1000, next 3000 and value 1500 give (1500 - 1000) * 100 / (3000 -
        // 1000) = 25. A next value of 0 is treated as 1 first. If next equals the current base,
        // the result is 0 instead of a division.
        int starLevelPercent = starNextValue - starInfo.getStarCurValue() == 0 ? 0 : (int) ((starInfo.getStarValue() - starInfo.getStarCurValue()) * 100.0 / (starNextValue - starInfo.getStarCurValue()));
        // A value below the current base would give a negative percent, so it is clamped to 0.
        // Values above the next threshold are not capped here.
        if (starLevelPercent < 0) {
            starLevelPercent = 0;
        }
        starLevelProgress.setProgress(starLevelPercent);
        // The next star level is derived from the current base value, not from the raw star value.
        int nextStarLevel = UserLevelUtil.getNextLevel((long) coinTotal);
        nextStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), nextStarLevel));

        int coinSpend = richInfo.getRichCurValue();
        int richNextValue = richInfo.getRichNextValue() == 0 ? 1 : richInfo.getRichNextValue();
        int richLevelPercent = richNextValue - richInfo.getRichCurValue() == 0 ? 0 : (int) ((richInfo.getRichValue() - richInfo.getRichCurValue()) * 100.0 / (richNextValue - richInfo.getRichCurValue()));
        if (richLevelPercent < 0) {
            richLevelPercent = 0;
        }


        richLevelProgress.setProgress(richLevelPercent);
        int nextRichLevel = UserLevelUtil.getNextLevel(coinSpend);
        nextRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), nextRichLevel));

        // Refreshes the popup lines, so the popup always matches the bars.
        setRichNextText(richInfo, richValueText);
        setStarNextText(starInfo, starValueText);
    }

    /**
     * Applies only in guest view. No room hides the room entry. A room that is live shows the live
     * text and icon. Otherwise it shows either the time since the last broadcast or the not-live
     * text. liveEnded records whether taps on the room should be ignored.
     */
    private void updateRoomState(long roomId, int status, int lastTime) {
        if (!isHostView(viewerType)) {
            if (roomId <= 0) {
                taRoomView.setVisibility(View.GONE);
                taRoomIdText.setText("");
                taRoomView.setBackgroundDrawable(null);
                liveRightIcon.setVisibility(View.GONE);
                liveEnded = true;
            } else {

                taRoomIdText.setText("" + roomId);
                taRoomView.setVisibility(View.VISIBLE);
                // Status 1 is the only live state. Every other status takes the ended branch and
                // sets liveEnded.
                if (1 == status) {
                    String text = getResources().getString(ResourceIds.StringIds.ta_information_state_live);
                    liveStateText.setText(text);
                    liveRightIcon.setVisibility(View.VISIBLE);
                    liveEnded = false;
                } else {
                    // A positive last live time is passed, together with the current time, to
                    // DateUtils.formatInterval, and the result is shown as the state text.
                    if (lastTime > 0) {
                        liveRightIcon.setVisibility(View.GONE);
                        liveTipText.setText(ResourceIds.StringIds.ta_information_state_last_live);
                        String lastLive = DateUtils.formatInterval(DateUtils.parse("" + lastTime, "yyyy-MM-dd HH:mm:ss"),
                                DateUtils.now("yyyy-MM-dd HH:mm:ss"), 30);
                        liveStateText.setText(lastLive);
                        getActivity().findViewById(R.id.click_ta_room).setBackgroundDrawable(null);
                        liveEnded = true;
                    } else {
                        liveRightIcon.setVisibility(View.GONE);
                        liveStateText.setText(ResourceIds.StringIds.ta_information_state_notlive);
                        getActivity().findViewById(R.id.click_ta_room).setBackgroundDrawable(null);
                        liveEnded = true;
                    }
                }
            }
        }
    }


    /**
     * 更新粉丝、关注数
     */
    private void updateCounts(TextView fansText, TextView careText, int fansCount, int followCount) {
        // Writes to the fansCountView and caresCountView fields rather than to fansText. careText
        // only acts as a switch: null skips the cares count. The visitor fans label and both
        // follow/fans counters are updated whenever they exist.
        fansCountView.setText(formatCount(fansCount));
        if (careText != null) {
            caresCountView.setText(formatCount(followCount));
        }
        if (taFansText != null) {
            taFansText.setText(getResources().getString(ResourceIds.StringIds.fans) + ""
                    + formatCount(fansCount));
        }
        if (followCountText != null) {
            followCountText.setText(formatCount(followCount));
        }
        if (fansCountLabel != null) {
            fansCountLabel.setText(formatCount(fansCount));
        }

    }

    /**
     * Counts below 100000 are shown as plain digits, e.g. 99999 becomes "99999". Larger counts are
     * divided by 10000.0 and formatted; a formatted value ending in 0 keeps only the part before
     * its first dot.
     */
    private String formatCount(int count) {
        String result;
        if (count < 100000) {
            result = String.valueOf(count);
        } else {
            String countInStr = String.format("", count / 10000.0);
            if (countInStr.endsWith("0")) {
                countInStr = countInStr.split("\\.")[0];
            }
            result = countInStr + "";
        }
        return result;
    }

    /**
     * Loads a rounded logo, falling back to the given default drawable. A logo whose original URL
     * equals a fixed built-in address is swapped for a blank URL.
     */
    private void loadHeadImage(NetworkImageView headImg, String userLogoM, int defaultDrawableId) {
        headImg.setDefaultImageResId(defaultDrawableId);
        headImg.setImageRound(true);
        headImg.setImageUrl(ImageUrlUtils.toOriginalUrl(userLogoM).equals("http://avatar-cdn.example/default/system.gif") ? "" : userLogoM,
                ImageLoaderFactory.getLoader());
    }

    /**
     * Used when the page has no title bar of its own. The host then receives the title text
     * through this callback instead.
     */
    public interface TitleListener {
        /**
         * Will callback when title changed.
         */
        void onTitleChanged(String title);
    }

    /**
     * Sets the name text and the title. Host view uses the fixed host-status title and guest view
     * uses the nickname. The title goes to the title delegate when hasTitle is set, and otherwise
     * to titleListener if one is registered.
     */
    private void setNicknameView(TextView nameText, String nickName) {
        boolean isHost = isHostView(viewerType);

        nameText.setText(nickName);
        String titleName = "";
        if (isHost) {
            titleName = getString(ResourceIds.StringIds.my_information_host_status_title);
        } else {
            titleName = nickName;
        }
        if (hasTitle) {
            getTitleDelegate().setTitle(titleName);
        } else if (!hasTitle && titleListener != null) {
            titleListener.onTitleChanged(titleName);
        }
    }

    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    /**
     * 0 hides the sex icon, 1 shows the male icon and 2 the female one. Any other value is logged
     * and leaves the view unchanged.
     */
    private void setSexView(ImageViewCompat sexView, int sexIndex) {
        switch (sexIndex) {
            case 0:
                sexView.setVisibility(View.GONE);
                break;
            case 1:
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.drawable.fx_male);
                break;
            case 2:
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.drawable.fx_female);
                break;
            default:
                Logger.log("updateSexView error index:" + sexIndex);
                break;
        }

    }

    private void openEditInfo() {
        Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
        // The edit screen receives the viewer's id from the arguments or GlobalUser, not
        // targetUserId.
        intent.putExtra("cur_user_id", curUserId);
        startActivity(intent);
    }

    private void openPhotos() {
        Intent intent = new Intent(this.mActivity, PhotoListActivity.class);
        // The viewer id comes fresh from GlobalUser, while the target id, name and room come from
        // the last load.
        intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", targetUserId);
        intent.putExtra("star_name", starName);
        intent.putExtra("room_id", roomId);
        startActivity(intent);
    }

    private void openFans() {
        Intent intent = new Intent(getActivity(), InformationFansActivity.class);
        // Both list screens are opened for the viewer's own Fanxing id; onClick only allows this
        // in host view.
        intent.putExtra("uid", GlobalUser.getFanxingId());
        startActivity(intent);
    }

    private void openFollows() {
        Intent intent = new Intent(getActivity(), InformationFollowActivity.class);
        intent.putExtra("uid", GlobalUser.getFanxingId());
        startActivity(intent);
    }

    /**
     * Opens RechargeFragment through InformationLauncher, as an activity or a fragment depending
     * on the EXTRA_FROM_ACTIVITY argument.
     */
    private void openRecharge() {
        boolean startActivity = false;
        if (getArguments() != null) {
            startActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, startActivity, RechargeFragment.class, null);
    }


    /**
     * Shows the visitor-side logo in a cancelable square dialog. Without a loaded logo it returns
     * at once and nothing is shown.
     */
    private void showLogoPreview() {
        if (userInfo == null || userInfo.userLogo == null || TextUtils.isEmpty(userInfo.userLogo)) {//未设置头像时不弹出
            return;
        }
        Dialog dlg = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);
        View view = inflater.inflate(R.layout.fx_user_logo_preview_dialog, null);
        // The preview side is the screen width minus 20 px, e.g. 1080 px wide gives a 1060 x 1060
        // view.
        int width = DensityUtil.getScreenWidth((Context) getActivity()) - 20;
        GifImageView previewLogo = (GifImageView) view.findViewById(R.id.preview_logo);
        ViewGroup.LayoutParams params = previewLogo.getLayoutParams();
        params.height = width;
        params.width = width;
        previewLogo.setLayoutParams(params);

        ImageLoaderFactory.getLoader().a(userInfo.userLogo, previewLogo,
                getResources().getDrawable(R.drawable.fx_livehall_item_default_bg));
        dlg.setContentView(view);
        dlg.setCancelable(true);
        dlg.show();
    }

    private void openMessages() {
        Intent intent = new Intent(getActivity(), UserMessageActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.putExtra("hasNewMsg", hasNewMsg);
        startActivity(intent);
    }

    private void openRide() {
        boolean startActivity = false;
        if (getArguments() != null) {
            startActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, startActivity, MountFragment.class, null);
    }

    /**
     * The flag is inverted: true makes the follow layout unclickable and disabled while an
     * operation runs, and false makes it clickable again when the operation ends.
     */
    private void setFollowEnabled(boolean enabled) {
        if (enabled) {
            followLayout.setClickable(false);
            followLayout.setEnabled(false);
        } else {
            followLayout.setClickable(true);
            followLayout.setEnabled(true);
        }
    }

    /**
     * 0 is host view; every other value counts as guest.
     */
    private boolean isHostView(int type) {
        return type == 0;
    }

    /**
     * Does nothing before userInfo exists. Status 0 shows the not-live toast. Otherwise, when the
     * network is available, it opens the live room by room id and finishes this screen.
     */
    private void enterLiveRoom() {
        if (userInfo != null) {
            if (userInfo.status == 0) {
                toast = ToastUtils.showMessageRes(getActivity(),
                        ResourceIds.StringIds.ta_information_state_notlive);
            } else if (NetworkChecker.isAvailable(getActivity())) {
                LiveRoomActivity.start(getActivity(), String.valueOf(userInfo.roomId));
                finish();
            }
        }
    }



    /**
     * Requires a login and shows its own waiting dialog while GetCardGiftProtocol runs. On success
     * it refreshes GlobalUser and shows the gift and lucky-gift tips as toasts, skipping empty
     * ones.
     */
    private void sendStarCard() {
        if (isAllLogin(true)) {
            waitingDialog = com.zaltatro.fanxing.information.DialogUtils.show(getActivity(), ResourceIds.StringIds.waiting);
            GetCardGiftProtocol protocol = new GetCardGiftProtocol(getActivity());
            protocol.fetch(curUserId, new GetCardGiftProtocol.Callback() {

                @Override
                public void onSuccess(SGetCardGiftModel object) {
                    GlobalUser.updateUserInfo(mActivity);
                    waitingDialog.dismiss();
                    String giftTip = object.getGiftTips();
                    if (!TextUtils.isEmpty(giftTip)) {
                        toast = ToastUtils.show(
                                InformationMyInfoFragment.this.getActivity(), giftTip);
                    }
                    String luckGiftTip = object.getLuckGiftTip();
                    if (!TextUtils.isEmpty(luckGiftTip)) {
                        // When both tips are present, the second toast replaces the first in the
                        // toast field, so onDestroy cancels only the second.
                        toast = ToastUtils.show(
                                InformationMyInfoFragment.this.getActivity(), luckGiftTip);
                    }
                }

                @Override
                public void onFailure(int code, String msg, ProtocolError type) {
                    waitingDialog.dismiss();
                    if (code == 1100008) {
                        NetworkChecker.showUnavailable(getActivity());
                    } else if (!TextUtils.isEmpty(msg)) {
                        Logger.info("InformationMyInfoFragment", msg + "-" + type);
                        toast = ToastUtils.show(
                                InformationMyInfoFragment.this.getActivity(), msg);
                    }
                }
            });
        }
    }

    /**
     * Only logged-in platinum VIPs (vip 2) can toggle. The new state is the opposite of
     * userInfo.isLook and is sent with StatusProtocol.
     */
    private void toggleCloaking() {
        if (isAllLogin(true) && userInfo.vip == 2) {
            newLookState = 0;
            // Example: isLook 0 gives 0 == 0, so newLookState is 1; isLook 1 gives 0 != 1, so it
            // is 0. Any value other than 0 maps to 0.
            newLookState = (newLookState != userInfo.isLook ? 0 : 1);
            Logger.info("cloaktest", "isLook before = " + GlobalUser.getUserInfo().isLook);
            waitingDialog = com.zaltatro.fanxing.information.DialogUtils.show(getActivity(), ResourceIds.StringIds.waiting);
            StatusProtocol protocol = new StatusProtocol(getActivity());
            protocol.setStatus(newLookState, new StatusProtocol.Callback() {

                @Override
                public void onSuccess(Boolean object) {
                    // The server answer decides. True updates the icon, GlobalUser and
                    // userInfo.isLook to the new state; false shows a toast.
                    if (object) {
                        waitingDialog.dismiss();
                        if (newLookState == 1) {
                            cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_on);
                        } else {
                            cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_off);
                        }
                        GlobalUser.updateUserInfo(getActivity());
                        userInfo.isLook = newLookState;
                    } else {
                        toast = ToastUtils.show(
                                InformationMyInfoFragment.this.getActivity(), "");
                    }
                }

                @Override
                public void onFailure(int code, String msg, ProtocolError type) {
                    waitingDialog.dismiss();
                    if (code != 1100008) {
                        toast = ToastUtils.show(
                                InformationMyInfoFragment.this.getActivity(), msg);
                    } else {
                        NetworkChecker.showUnavailable(getActivity());
                    }

                }
            });
        }
    }

    /**
     * Reloads the profile after gallery changes that can affect the four visible slots: deleting
     * at a position below 4, any upload, or a save carrying a PhotoInfoEntity. Events without a
     * method are ignored.
     */
    public void onEventMainThread(PhotoGalleyEvent event) {
        if (event == null || TextUtils.isEmpty(event.method)) {
            return;
        }
        if ("delete".equals(event.method)) {
            if (event.param != null && event.param instanceof Integer) {
                int pos = (Integer) event.param;
                if (pos < 4) {
                    requestUserInfo();
                }
            }
        } else if ("upload".equals(event.method)) {
            requestUserInfo();
        } else if ("save".equals(event.method)) {
            if (event.param != null && event.param instanceof PhotoInfoEntity) {
                requestUserInfo();
            }
        }
    }

    /**
     * A recharge only changes coins, so just the coin text is refreshed from GlobalUser.
     */
    public void onEventMainThread(RechargeEvent event) {
        if (event == null) return;
        setCoinText((int) GlobalUser.getUserInfo().coin);
    }

    /**
     * After a login, the viewer id is refreshed. In guest view the follow state is fetched again
     * without toggling, and the waiting dialog is re-armed for the next load.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            LogUtil.debug("InformationMyInfoFragment", "");
            curUserId = GlobalUser.getFanxingId();
            if (!isHostView(viewerType)) {
                needShowDialog = true;
                checkFollowState(false);
            }
        }
    }

    /**
     * Shows or hides the system-message red dot. Any other method value leaves it unchanged.
     */
    public void onEventMainThread(UpdateRedDotEvent event) {
        if (event != null) {
            if (event.method.equals("SHOW_RED_DOT")) {
                systemMessageImage.setVisibility(View.VISIBLE);
            } else if (event.method.equals("HIDE_RED_DOT")) {
                systemMessageImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves hasTitle so that onViewCreated can restore it before building the title.
        outState.putBoolean("hasTitle", hasTitle);
        super.onSaveInstanceState(outState);
    }


    /**
     * Always returns an intent. The Follow extra (1 or 0) and the StarId extra are added only when
     * followChanged was set during this visit.
     */
    public Intent getResultIntent() {
        Intent intent = new Intent();
        if (followChanged) {
            intent.putExtra("Follow", followed?1:0);
            intent.putExtra("StarId", targetUserId);
        }
        return intent;
    }

    /**
     * Runs on the work thread from workHandler. It asks UserRelationProtocol for the relation with
     * this Kugou id and returns its followState, or 0 when the result is null.
     */
    public int queryFollowState(int kugouid) {
        int follow = 0;
        UserRelationProtocol protocol = new UserRelationProtocol();
        UserRelationEntity meta = protocol.request(kugouid, 0);
        if (meta != null) {
            follow = meta.followState;
        }
        return follow;
    }

    /**
     * Handles the avatar flow: a gallery pick (11) or camera capture (12) is sent to a crop
     * activity (13), whose result is scaled for the header and uploaded. Afterwards any open
     * avatar dialog is closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 11:// 从相册中获取的返回，数据存于data对象中
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            // Accepts a URI whose lowercased text ends in .jpg, .png or .jpeg, or
                            // contains "media". Example: "photo.PNG" passes once lowercased.
                            // Anything else shows a toast and is not cropped.
                            if (uri.toString().toLowerCase().endsWith(".jpg")
                                    || uri.toString().toLowerCase().endsWith(".png")
                                    || uri.toString().toLowerCase().endsWith(".jpeg")
                                    || uri.toString().toLowerCase().contains("media")) {
                                Intent intent = PhotoPicker.createCropIntent(getActivity());
                                intent.setData(data.getData());
                                startActivityForResult(intent, 13);
                            } else {
                                ToastUtils.show(mActivity, "");
                            }
                            break;
                        }
                    }
                    // Missing data or a null URI returns here, before the avatar dialog dismissal
                    // at the end of the method.
                    return;
                case 12: {

                    // Cropping starts only if a capture is pending and its file exists. The flag
                    // is cleared after starting, so the capture is not cropped twice.
                    if (PhotoPicker.snapPending && FileUtils.exists(PhotoPicker.snapPath)) {
                        Intent pick = PhotoPicker.createCropIntent(getActivity());
                        pick.setData(Uri.fromFile(new MediaFile(PhotoPicker
                                .snapPath)));
                        startActivityForResult(pick, 13);

                        PhotoPicker.snapPending = false;
                    }
                }
                break;
                case 13: {
                    if (data != null) {
                        String action = data.getAction();
                        Bitmap bm = null;
                        // An "inline-data" action carries the bitmap in the extras. Any other
                        // action is parsed as a URI and loaded through MediaStore; a load failure
                        // is only logged and leaves bm null.
                        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                            bm = (Bitmap) data.getExtras().get("data");
                        } else {
                            uri = Uri.parse(action);
                            try {
                                bm = MediaStore.Images.Media.getBitmap(getActivity()
                                        .getContentResolver(), uri);
                            } catch (Exception e) {
                                Logger.log(e.getMessage());
                            }
                        }
                        // The header preview uses a copy scaled to headImage's current width,
                        // while the original bitmap is uploaded.
                        avatarBitmap = ImageUtil.scaleToWidth(bm, headImage.getWidth());
                        uploadAvatar(bm);
                    } else {
                        return;
                    }
                }
                break;
                default:
                    break;
            }

        }
        if (null != avatarDialog && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
    }

    /**
     * After an edit status change, if the base edit state is 1 and a cropped bitmap exists, the
     * header shows that bitmap directly.
     */
    @Override
    protected void onEditStatusChanged(int updateType) {
        if (editInfo.state == 1 && avatarBitmap != null) {
            headImage.setImageDrawable(new BitmapDrawable(getResources(), avatarBitmap));
        }
    }

    /**
     * Records the fields that the follow dialogs, openPhotos and follow requests read later. It is
     * called right after updateUserViews in both request callbacks.
     */
    public void setUserBasicInfo(SGetUserInfo object) {
        starName = object.getNickName();
        roomId = object.getRoomId();
        targetUserId = object.getUserId();
        fansTotal = object.getFansCount();
    }

    /**
     * Maps follow states from queryFollowState onto followed and the bottom bar: 1 and 3 count as
     * followed and are passed through as is; every other value, including the 0 returned for a
     * null result, counts as not followed and shows bar state 2.
     */
    private void updateFollowButton(int fllowState) {

        switch (fllowState) {
            case 1:
                followed = true;
                if (bottomBar != null) {
                    bottomBar.setFollowStatus(1);
                }
                break;
            case 3:
                followed = true;
                if (bottomBar != null) {
                    bottomBar.setFollowStatus(3);
                }
                break;
            default:
                followed = false;
                if (bottomBar != null) {
                    bottomBar.setFollowStatus(2);

                }
                break;
        }

    }


    /**
     * Background priority for the work thread, so blurring and follow queries do not compete with
     * the UI thread.
     */
    protected int getThreadPriority() {
        return android.os.Process.THREAD_PRIORITY_BACKGROUND;
    }

    /**
     * Produces a blurred crop of the skin's main background, sized for a bar of the given height.
     * It falls back to converting the skin drawable when no bitmap is cached.
     */
    @Override
    protected Bitmap createBlurBitmap(int barHeight) {
        // The crop ratio is the bar height over the screen height. Example: 75 px on a 1920 px
        // screen gives about 0.039.
        float anim = barHeight / (NetworkUtils.getScreenSize(getActivity())[1] * 1f);
        LogUtil.info("dialog8", "" + anim);
        Bitmap bmp = SkinManager.getInstance().getBitmap(SkinResources.MAIN_BACKGROUND);
        if (bmp == null) {
            bmp = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(SkinResources.MAIN_BACKGROUND));
        }
        LogUtil.info("dialog8", "bmp = " + bmp);
        // The cropped bitmap is scaled by 0.25 on each axis, then blurred with 20 and true passed
        // to BitmapUtil.blur.
        return BitmapUtil.blur(BitmapUtil.cropAndScale(bmp, anim, 0.25F, 0.25F), 20, true);
    }

    /**
     * Runs on the work thread. Exceptions and OutOfMemoryError are caught and yield null, in which
     * case no msgBackgroundReady message is sent.
     */
    private Bitmap getBlurBackground() {
        Bitmap bitmap = null;
        try {
            Bitmap bitmap1 = SkinManager.getInstance().getBitmap(SkinResources.MAIN_BACKGROUND);
            bitmap = blurBitmap(bitmap1);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales the skin background to a height of 210 dp, then blurs it to the screen width by 210
     * dp.
     */
    private Bitmap blurBitmap(Bitmap bmp) {
        Bitmap bitmap = scaleBitmap(bmp, dpToPx(getActivity(), 210.0F));
        Bitmap bitmap_blur = BitmapUtil.blur(getActivity(), bitmap, getScreenWidth(getActivity()), dpToPx(getActivity(), 210.0F));
        return bitmap_blur;
    }

    /**
     * Keeps the aspect ratio. Example: a 1080 x 1920 bitmap with a target height of 420 gives a
     * scale of 0.21875 and a width of 236.
     */
    private Bitmap scaleBitmap(Bitmap bmp, int height) {
        float scale = 1f * height / (bmp.getHeight());
        int width = (int) (bmp.getWidth() * scale);
        return BitmapUtil.resize(bmp, width, height);
    }

    /**
     * Creates the thread and workHandler on the first call only; later calls return the same
     * looper. adjustBlurBackground calls it through the ChatInfoHelper constructor and
     * initBottomBar calls it again, so workHandler exists before anything posts to it.
     */
    public Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread("shareActivity",
                    getThreadPriority());
            workThread.start();

            workHandler = new Handler(workThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Queries the follow state synchronously on this thread and hands it to
                        // uiHandler as UPDATE_FOLLOW_BUTTON, so the view is only touched on the UI
                        // thread.
                        case msgBlockNotify: {
                            int id = msg.arg1;
                            int state = queryFollowState(id);
                            Message message = InformationMyInfoFragment.this.uiHandler.obtainMessage(UPDATE_FOLLOW_BUTTON);
                            message.arg1 = state;
                            InformationMyInfoFragment.this.uiHandler.sendMessage(message);
                            break;
                        }
                        case msgFollowNotify: {
                            int id = msg.arg1;
                            int state = queryFollowState(id);
                            Message message = InformationMyInfoFragment.this.uiHandler.obtainMessage(UPDATE_FOLLOW_BUTTON);
                            message.arg1 = state;
                            InformationMyInfoFragment.this.uiHandler.sendMessage(message);
                            // This event is posted from the work thread, after the button update
                            // has been queued.
                            EventBus.getDefault().post(new FollowChangeEvent(id, 1, state));
                            break;
                        }
                        // Blurs the background here and sends the bitmap to uiHandler. A null
                        // result sends nothing.
                        case msgBlurBackground: {
                            Bitmap blurBg = getBlurBackground();
                            if (blurBg != null) {
                                Message message = InformationMyInfoFragment.this.uiHandler.obtainMessage();
                                message.what = msgBackgroundReady;
                                message.obj = blurBg;
                                InformationMyInfoFragment.this.uiHandler.sendMessage(message);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

            };
        }
        return workThread.getLooper();
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. Codes: 0 shows the waiting dialog, 1 dismisses it, 2 runs
     * toggleFollow, 4098 hides the MV list and 4099 shows it from msg.obj.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("InformationMyInfoFragment", "handle dialog message:" + msg.what);
            switch (msg.what) {
                case 0: {
                    // A dialog that is already showing is reused, so repeated show requests do not
                    // stack dialogs.
                    if (waitingDialog == null || !waitingDialog.isShowing()) {
                        Logger.debug("InformationMyInfoFragment", "handle mDialog show message");
                        waitingDialog = com.zaltatro.fanxing.information.DialogUtils.show(getActivity(), ResourceIds.StringIds.waiting);
                        waitingDialog.setCancelable(true);
                    }
                }
                break;
                case 1: {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        try {
                            Logger.debug("InformationMyInfoFragment", "handle mDialog dismiss message");
                            // Dismiss exceptions are swallowed, since the window may already be
                            // gone when this runs.
                            waitingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
                break;
                case 2: {

                    toggleFollow();
                }
                break;
                case 4098: {
                    if (mvListView != null) {
                        hideMvList();
                    }
                    break;
                }
                // Re-checks the payload here, so a null entity or an empty list still ends in
                // hideMvList.
                case 4099: {
                    if (mvListView != null) {
                        FxMvListEntity lives = (FxMvListEntity) msg.obj;
                        if (null != lives && null != lives.getMvList() && !lives.getMvList().isEmpty()) {
                            showMvList(lives);
                        } else {
                            hideMvList();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Receives results from the work thread and the chat/menu requests. Follow states go to
     * updateFollowButton, and bitmaps become the background of the activity's back view.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgChat:
                    actionHelper.startChat(guestUserId);
                    break;
                case msgBlock:
                    actionHelper.showMoreMenu(guestUserId);
                    break;
                case msgChatBlocked:
                    // A block state above 3 refuses the chat with a toast; lower values, including
                    // the initial -1, start it.
                    if (blockState > 3) {
                        ToastUtils.showMessage(getActivity(), "请取消拉黑后再聊天");
                    } else
                        actionHelper.startChat(guestUserId);
                    break;
                case UPDATE_FOLLOW_BUTTON:
                    int state = msg.arg1;
                    Logger.debug("guesttrace", "state = " + state);
                    updateFollowButton(state);
                    break;
                case msgBackgroundReady:
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (bmp != null && backgroundView != null) {
                        backgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
                    }
                    break;
                // Any other message carrying a Bitmap is also applied as the background; a message
                // without one does nothing.
                default:
                    bmp = (Bitmap) msg.obj;
                    if (bmp != null && backgroundView != null) {
                        backgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
                    }
                    break;
            }
        }
    };
}
