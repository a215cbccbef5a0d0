/*
 * Builds and drives the "my profile" page: it shows the signed-in user's avatar, nickname, VIP
 * badge, coin balance, star-card state and rich/star level progress, and routes each entry tap to
 * the matching screen. Data flows from a profile request (or from a login that returns one)
 * through applyUserInfo, which converts the response, writes it into GlobalUser and then repaints
 * the page from that entity. The userInfo field is the shared current profile; most click handlers
 * and both coin-text methods read it. The in-flight flags requestingVip and requestingCoin stop
 * duplicate requests. Events record a pending status that the next onResume consumes by reloading.
 * Camera, gallery and crop results arrive in onActivityResult and feed the avatar upload.
 */
package com.zaltatro.fanxing.userinfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.LogoutLayout;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.activity.InformationBaseFragment;
import com.zaltatro.fanxing.information.activity.InformationFansActivity;
import com.zaltatro.fanxing.information.activity.MountFragment;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.information.activity.UserMessageActivity;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.information.myfollower.MyFollowerActivity;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol.GetCardGiftCallback;
import com.zaltatro.fanxing.information.protocol.SGetCardGiftModel;
import com.zaltatro.fanxing.livehall.activity.ListAboutMeActivity;
import com.zaltatro.fanxing.livehall.activity.LocalRoomListActivity;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.navigation.SGetUserCoin;
import com.zaltatro.fanxing.navigation.UserCoinRequester;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.FxSkinDrawableTextView;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.login.callback.LoginResultCallback;

import java.text.DecimalFormat;

/**
 * 我的（个人信息）
 */
public class FxNewUserInfoFragment extends InformationBaseFragment implements View.OnClickListener {
    private View totalView;
    private TextView emptyTitleText;
    private Button refreshButton;
    private Toast toast;
    private NetworkImageView headImage;
    private TextView userNameText;
    private TextView coinText;
    private View userDetailView;
    /**
     * Starts from the "hasMsg" argument, is overwritten by each red-dot event, and is passed on to
     * the message screen so it knows whether unread messages exist.
     */
    private boolean hasNewMsg = false;
    private boolean fromActivity = false;
    /**
     * When true, tapping the avatar opens the profile editor instead of the photo dialog.
     */
    private boolean fromTingFragment = false;
    private boolean menuEnabled = true;
    /**
     * Current profile entity shown on the page; null until initStarViews copies the global entity
     * or a load or login completes. Click handlers, the coin text and the load-error fallback all
     * read it.
     */
    private FxUserInfoEntity userInfo;
    private ImageViewCompat richLevelLogo;
    private View loadingView;
    private View emptyView;
    private ImageView emptyIcon;
    private ImageViewCompat nextRichLevelLogo;
    private ImageViewCompat starLevelLogo;
    private ImageViewCompat nextStarLevelLogo;
    private ProgressBar richLevelProgress;
    private ProgressBar starLevelProgress;
    private View starCardView;
    private TextView starCardButton;
    private TextView starCardArrow;
    private TextView starCardTitle;
    private View moneyView;
    private TextView moneyCountText;
    private View historyView;
    private View managerView;
    private View autoView;
    private View mvLayout;
    private View photoView;
    private View memberView;
    private ImageView vipIcon;
    private FxSkinDrawableTextView rightText;
    private View cardFirstView;
    /**
     * True while loadVipInfo has a request in flight; it blocks a second request and is cleared in
     * both the success and error callbacks.
     */
    private boolean requestingVip = false;
    /**
     * Guards loadNavigationCoin against overlapping requests; the callbacks of both coin requests
     * clear it.
     */
    private boolean requestingCoin = false;
    private Dialog loadingDialog2;
    private LogoutLayout logoutLayout;
    private boolean firstResume = true;
    /**
     * A value of -1 means nothing pending; a user-info status event stores its status here and the
     * next onResume consumes it by reloading the profile.
     */
    private int pendingStatus = -1;
    /**
     * Created lazily by initPopupValues the first time a profile is applied, so until then tapping
     * the level panel shows nothing.
     */
    private PopupWindow richStarPopup;
    private View richStarPopupView;
    private View richStarPanel;

    public FxNewUserInfoFragment() {
    }

    @Override
    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters on its root element are
        // not applied; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fx_userinfo_fragment_new, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.debug("FxUserInfoFragment", "onViewCreated");

        // Arguments are read before the views are set up because fromTingFragment changes what the
        // avatar tap does and hasNewMsg is forwarded to the message screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Logger.debug("FxUserInfoFragment", "onViewCreated bundle != null");
            hasNewMsg = bundle.getBoolean("hasMsg", false);
            fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
            fromTingFragment = bundle.getBoolean("FROM_TING_FRAGMENT");
        }
        // Views must exist before loadUserInfo runs, since its callbacks toggle the loading, empty
        // and detail views.
        setupViews(view);

        loadUserInfo();
    }

    private void setupViews(View view) {
        // The three steps run in this order; initViews calls showBasicInfo only after it has found
        // headImage and userNameText, and initStarViews relies on nothing created after it.
        initPlaceholder(view);
        initViews(view);
        initStarViews(view);
    }

    private void initPlaceholder(View view) {
    }

    private void initViews(View view) {
        rightText = (FxSkinDrawableTextView) view.findViewById(R.id.fx_right_text);
        vipIcon = (ImageView) view.findViewById(R.id.fx_vip_icon);

        userDetailView = view.findViewById(R.id.fx_user_detail);
        // The detail area stays hidden and the loading view visible until a profile load either
        // succeeds or shows an error.
        userDetailView.setVisibility(View.GONE);
        totalView = view.findViewById(R.id.fx_total_view);

        loadingView = view.findViewById(R.id.fx_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        emptyView = view.findViewById(R.id.empty_outer);

        refreshButton = (Button) view.findViewById(R.id.resh_button);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
        // The listener does nothing, but attaching it makes the empty page clickable, so taps on
        // it are consumed there instead of reaching views underneath.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Retry repeats the same profile load that runs when the view is created.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadUserInfo();
            }
        });
        emptyTitleText = (TextView) view.findViewById(R.id.empty_primary_title);

        headImage = (NetworkImageView) view.findViewById(R.id.head);

        userNameText = (TextView) view.findViewById(R.id.user_name);

        coinText = (TextView) view.findViewById(R.id.money_toright_icon);

        richLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_rich_level_logo);

        // showBasicInfo dereferences its argument, so the global user entity must be non-null
        // here; the page paints cached data before any request returns.
        showBasicInfo(GlobalUser.getUserInfo());

        headImage.setOnClickListener(this);
        richLevelProgress = (ProgressBar) view.findViewById(R.id.rich_level_progress);
        nextRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_rich_level_logo);
        starLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_star_level_logo);
        starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
        starLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_star_level_logo);
        starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
        nextStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_star_level_logo);

        richStarPanel = view.findViewById(R.id.rich_star_panel);
        // Tapping the level panel reports the event and shows the rich/star popup, which exists
        // only after a profile has been applied.
        richStarPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsReporter.onEvent(mActivity, "fx_click_myfx_mycard_richlevel", "1");
                showRichStarPopup();
            }
        });

        cardFirstView = view.findViewById(R.id.fx_card_frist);
        cardFirstView.setOnClickListener(this);

        logoutLayout = (LogoutLayout) view.findViewById(R.id.btn_login_out_layout);
        // The logout control receives the parent fragment, not this one.
        logoutLayout.setCurFragment(getParentFragment());
    }

    @SuppressLint("RtlHardcoded")
    private void showRichStarPopup() {
        // Shows nothing if the popup has not been built yet or is already on screen, so repeated
        // taps do not stack popups.
        if (richStarPopup != null && !richStarPopup.isShowing()) {
            // Six dp converted to pixels and passed as a negative vertical offset, so the popup
            // opens slightly overlapping the bottom of the panel.
            int xOff = DensityUtil.dipToPx(mActivity, 6.0F);
            richStarPopup.showAsDropDown(richStarPanel, 0, -xOff);
        }
    }

    private void initStarViews(View view) {
        moneyView = view.findViewById(R.id.money_view);
        moneyCountText = (TextView) view.findViewById(R.id.money_count);
        starCardView = view.findViewById(R.id.star_card_view);
        starCardButton = (TextView) view.findViewById(R.id.star_card_btn);
        starCardArrow = (TextView) view.findViewById(R.id.star_card_toright_icon);

        historyView = view.findViewById(R.id.history_view);
        managerView = view.findViewById(R.id.manger_view);
        memberView = view.findViewById(R.id.member);
        autoView = view.findViewById(R.id.auto_view);
        mvLayout = view.findViewById(R.id.mv_layout);
        photoView = view.findViewById(R.id.photo_view);

        starCardTitle = (TextView) view.findViewById(R.id.star_card_title);

        // Initial star-card state: the claim button is hidden and the arrow shown until
        // updateStarCardUi applies real values.
        starCardButton.setVisibility(View.INVISIBLE);
        starCardArrow.setVisibility(View.VISIBLE);

        // The manager entry stays hidden until a coin request reports at least one managed room.
        managerView.setVisibility(View.GONE);

        // When logged in, the cached global entity fills the coin text and star card before any
        // network reply arrives.
        if (GlobalUser.isLogin()) {
            userInfo = GlobalUser.getUserInfo();
            refreshCoinText(userInfo);
            updateStarCardUi(userInfo);
        }

        moneyView.setOnClickListener(this);
        starCardView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        managerView.setOnClickListener(this);
        autoView.setOnClickListener(this);
        mvLayout.setOnClickListener(this);
        photoView.setOnClickListener(this);
        memberView.setOnClickListener(this);
    }

    /**
     * 检查登录状态，未登录时尝试自动登录
     */
    private void checkLoginAndLoad() {
        // Logged in: refresh VIP data and the manager-room entry. Not logged in but holding a
        // positive id: try a silent login and repaint from the global cache once it finishes.
        // Otherwise nothing happens.
        if (GlobalUser.isLogin()) {
            loadVipInfo();
            loadNavigationCoin();
        } else {
            if (GlobalUser.getKugouId() > 0) {
                GlobalUser.tryLogin(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        reloadAfterLogin();
                    }
                });
            }
        }
    }

    /**
     * 获取个人信息，未登录时先登录
     */
    private void loadUserInfo() {
        // Logged in: fetch by id. Logged out with a positive id: log in and use the profile the
        // login returns. With no id neither runs, so the loading view stays on screen.
        if (GlobalUser.isLogin()) {
            loadUserInfoByKgId(GlobalUser.getKugouId());
        } else {
            if (GlobalUser.getKugouId() > 0) {
                GlobalUser.loginAndReturn(getActivity(), new LoginResultCallback() {

                    @Override
                    public void onLoginResult(boolean isOpt, SGetUserInfo sGetUserInfo) {
                        // The callback resets the shared Logining flag itself before handling the
                        // result.
                        GlobalUser.Logining = false;
                        // The success branch performs the same steps as loadUserInfoByKgId's
                        // onSuccess: VIP badge, swap loading for details, apply the profile, then
                        // query managed rooms with the returned user id.
                        if (isOpt) {
                            showVipInfo(sGetUserInfo);
                            loadingView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            userDetailView.setVisibility(View.VISIBLE);
                            applyUserInfo(sGetUserInfo);
                            loadManagerRooms((int) sGetUserInfo.getUserId());
                        } else {
                            String errMsg = "个人信息获取失败";
                            showLoadError(errMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 使用kgId获取用户个人信息
     *
     * @param kgId
     */
    private void loadUserInfoByKgId(long kgId) {
        Logger.debug("FxUserInfoFragment", "requestLoadUserInformationByKgId");
        // The id goes in the first parameter slot with the other two zero; loadVipInfo instead
        // passes its id in the second slot.
        UserInfoProtocol requester = new UserInfoProtocol(getActivity());
        requester.fetch((int) kgId, 0, 0, new UserInfoProtocol.UserInfoCallback() {
            @Override
            public void onSuccess(SGetUserInfo userInfo) {
                showVipInfo(userInfo);

                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                userDetailView.setVisibility(View.VISIBLE);
                applyUserInfo(userInfo);
                loadManagerRooms((int) userInfo.getUserId());
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onError(int errorCode, String errorMsary, ProtocolError error) {
                // Here userInfo is the fragment's field, not a callback parameter. If an earlier
                // profile with a nickname is on hand, only a toast appears and the old details
                // stay visible; otherwise the details are hidden and the error page is shown.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
                    ToastUtils.showToast(getActivity(), "个人信息获取失败");
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    userDetailView.setVisibility(View.VISIBLE);
                } else {
                    userDetailView.setVisibility(View.GONE);
                    // This error code gets the "user does not exist" message; every other code
                    // gets the generic "failed to get personal info" message.
                    if (errorCode == 1111002) {
                        showLoadError("用户不存在");
                    } else {
                        showLoadError("个人信息获取失败");
                    }
                }
            }
        });

    }


    /**
     * 展示vip信息
     *
     * @param userInfo
     */
    private void showVipInfo(SGetUserInfo userInfo) {
        int vipLevel;
        // Level 1 shows the "VIP会员" text and regular icon, and any higher level the platinum text
        // and golden icon. A null response or a level of 0 or less leaves the views as they were
        // rather than hiding them.
        if (userInfo != null && (vipLevel = userInfo.vip) > 0) {

            String vipStr = vipLevel == 1 ? "VIP会员" : "白金VIP";
            rightText.setText(vipStr);
            vipIcon.setVisibility(View.VISIBLE);

            int bgResId = vipLevel == 1 ? R.drawable.fx_user_vip : R.drawable.fx_user_golden_vip;
            vipIcon.setBackgroundResource(bgResId);
        }
    }

    private void showLoadError(String errMsg) {
        // When there is no connection the caller's message is replaced by the network-error text
        // and the no-network icon, whatever the failure was.
        if (!NetworkUtils.isConnected(getActivity())) {
            errMsg = getString(R.string.fx_network_error_tips);
            emptyIcon.setImageResource(R.drawable.fx_live_no_network);
        }
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTitleText.setText(errMsg);
    }

    /**
     * 登录成功后刷新页面
     */
    private void reloadAfterLogin() {
        // Repaints from the global entity the login just stored, without a new profile request,
        // then re-queries the manager-room entry.
        if (GlobalUser.isLogin()) {
            refreshAllInfo(GlobalUser.getUserInfo(), true);
            loadNavigationCoin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("FxUserInfoFragment", "onResume");
        // Each of the four recognized pending statuses is reset to -1 before reloading, so one
        // event causes exactly one reload; any other status value stays pending.
        firstResume = false;
        if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_EDIT) {
            pendingStatus = -1;
            loadUserInfo();
        } else if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_RECHARGE) {
            Logger.warn("alexDB", "---充值消息收到---");
            pendingStatus = -1;
            loadUserInfo();
        } else if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_STARCARD) {
            pendingStatus = -1;
            loadUserInfo();
        } else if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_VIP) {
            pendingStatus = -1;
            loadUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("FxUserInfoFragment", "onPause");

    }

    @Override
    public void onFragmentResume() {
        Logger.debug("FxUserInfoFragment", "onFragmentResume");
        super.onFragmentResume();
        // Each time the fragment is shown again, the coin label is recomputed from userInfo and
        // the shared recharge state.
        updateCoinText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent toast kept in the field is cancelled when the fragment is
        // destroyed.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public boolean hasMenu() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; handlers that start screens generally report an analytics event
        // first and check login or network state where the target needs it.
        int i = v.getId();
        if (i == R.id.not_login_layout) {
            // In offline mode the offline tip is shown instead of any login or profile action.
            if (!UserEnvironment.isOnlineMode()) {
                NetworkUtils.showOfflineTips(getActivity());
            } else {
                onUserInfoClick();
            }


        } else if (i == R.id.user_info_layout) {
            if (!UserEnvironment.isOnlineMode()) {
                NetworkUtils.showOfflineTips(getActivity());
            } else {
                UmsReporter.reportEvent(mActivity, "fx_fxzone_modify_information");
                openEditInfo();
            }

        } else if (i == R.id.head) {
            // Without network nothing happens beyond what checkNetwork itself does; otherwise
            // fromTingFragment decides between the editor and the photo dialog.
            if (NetworkUtil.checkNetwork(getActivity())) {
                if (fromTingFragment) {
                    UmsReporter.reportEvent(mActivity, "fx_fxzone_modify_information");
                    openEditInfo();
                } else {
                    UmsReporter.onEvent(mActivity, "fx_click_fxzone_portrait", "1");
                    showPhotoDialog();
                }
            }

        } else if (i == R.id.fx_card_frist) {
            UmsReporter.onEvent(mActivity, "fx_click_myfx_mycard", "1");
            openEditInfo();

        } else if (i == R.id.cares) {
            UmsReporter.reportEvent(mActivity, "fx_click_home_my_concern");
            openFollowList();

        } else if (i == R.id.fans) {
            UmsReporter.reportEvent(mActivity, "fx_click_home_my_fans");
            openFansList();

        } else if (i == R.id.money_view) {
            UmsReporter.reportEvent(mActivity, "fx_click_home_my_starcoin");
            openRecharge();

        } else if (i == R.id.star_card_view) {
            // Only a user with starCard equal to 0 is sent to the mall to open a card; with a
            // card, or with no profile loaded, the tap does nothing.
            if (userInfo != null && userInfo.starCard == 0) {
                UmsReporter.reportEvent(mActivity, "fx_click_home_my_starcard_open");
                openMall();
            }

        } else if (i == R.id.star_card_btn) {
            if (NetworkUtil.checkNetwork(getActivity())) {
                UmsReporter.reportEvent(mActivity, "fx_click_home_my_starcard_award");
                receiveStarCardGift();
            }

        } else if (i == R.id.history_view) {
            UmsReporter.reportEvent(mActivity, "fx_click_home_my_history");
            // A logged-in user gets the server-side "history" list; a logged-out user gets the
            // local room list, with a different analytics event for each.
            if (GlobalUser.isLogin()) {
                String listTitleCare = getString(R.string.navigation_i_looked);
                String listTypeCare = "history";
                openAboutMeList(listTitleCare, listTypeCare);
                UmsReporter.reportEvent(getActivity(), "fx_click_my_history_login");
            } else {
                openHistory();
                UmsReporter.reportEvent(getActivity(), "fx_click_my_history_nologin");
            }

        } else if (i == R.id.manger_view) {
            UmsReporter.reportEvent(mActivity, "fx_click_home_my_manager");
            String listTitleFans = getString(R.string.navigation_i_managed);
            String listTypeFans = "manager";
            openAboutMeList(listTitleFans, listTypeFans);

        } else if (i == R.id.msg_view) {
            UmsReporter.reportEvent(mActivity, "fx_click_fxzone_sysmsg");
            openMessages();

        } else if (i == R.id.auto_view) {
            UmsReporter.reportEvent(mActivity, "fx_click_fxzone_myride");
            openRide();


        } else if (i == R.id.mv_layout) {
            openMvList();

        } else if (i == R.id.photo_view) {
            UmsReporter.reportEvent(mActivity, "fx_click_home_my_photos");
            openPhotos();
        } else if (i == R.id.member) {
            UmsReporter.onEvent(mActivity, "fx_click_myfx_vip", "1");
            openVipMall();
        }
    }

    /**
     * 初始化弹框的数据
     *
     * @param starInfo
     * @param richInfo
     */
    private void initPopupValues(StarInfo starInfo, RichInfo richInfo) {
        // The popup view and window are created once and reused; later calls only refresh the two
        // "next level" texts.
        LayoutInflater menuInflater = getActivity().getLayoutInflater();
        if (richStarPopupView == null) {
            richStarPopupView = menuInflater.inflate(R.layout.fx_editmyinfo_star_rich_info, null);
            // Full width, height wrapping content, focusable. The empty BitmapDrawable background
            // lets PopupWindow close it on touches outside.
            richStarPopup = new PopupWindow(richStarPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            richStarPopup.setTouchable(true);
            richStarPopup.setBackgroundDrawable(new BitmapDrawable());
            richStarPopup.setOutsideTouchable(true);
            richStarPopup.setFocusable(true);
        }

        TextView richValueText = (TextView) richStarPopupView.findViewById(R.id.rich_value);
        TextView starValueText = (TextView) richStarPopupView.findViewById(R.id.star_value);
        fillRichNextValue(richInfo, richValueText);
        fillStarNextValue(starInfo, starValueText);
    }

    private void fillRichNextValue(RichInfo user, TextView textView) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("离下一级还差");
        // Points still needed equals the next threshold minus the current value cut to int; for
        // example a threshold of 5000 and value 4200.7 gives 5000 - 4200 = 800, shown highlighted
        // between the two fixed phrases.
        spannableString.append(formatHighlight(String.valueOf(user.getRichNextValue() - (int) user.getRichValue())));
        spannableString.append("经验");
        textView.setText(spannableString);
    }

    private void fillStarNextValue(StarInfo user, TextView textView) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("离下一级还差");
        // Same calculation for the star side; for example 3000 - 1500 = 1500 remaining, with "星币"
        // as the unit.
        spannableString.append(formatHighlight(String.valueOf(user.getStarNextValue() - (int) user.getStarValue())));
        spannableString.append("星币");
        textView.setText(spannableString);
    }

    public Spanned formatHighlight(String value) {
        // Html.fromHtml turns the font tag into a colored span, so only the number is shown in
        // orange; the value is inserted unescaped, which suits the numeric strings passed here.
        return Html.fromHtml("<font color=\"#ff9700\">" + value + "</font>");
    }

    /**
     * 登录后继续执行 Action（仅对通过 GlobalUser 调用登录的入口有效）
     *
     * @param action
     */
    private void runAfterLogin(final Runnable action) {
        // Runs the action now if logged in. If a positive id exists, it tries a silent login and
        // runs the action only if that leaves the user logged in. With no id it shows the login
        // dialog, and the action is not run later.
        if (GlobalUser.isLogin()) {
            action.run();
        } else {
            if (GlobalUser.getKugouId() > 0) {
                GlobalUser.tryLogin(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // Login state is checked again because the tryLogin callback also runs
                        // when the login did not succeed.
                        if (GlobalUser.isLogin()) {
                            action.run();
                        }
                    }
                });
            } else {
                showLoginDialog(null);
            }
        }

    }

    /**
     * 个人信息被点击
     */
    private void onUserInfoClick() {
        // A logged-out user goes to the login/register screen; a logged-in user gets a refresh of
        // VIP and manager-room data.
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            checkLoginAndLoad();
        }
    }

    /**
     * 打开编辑个人资料
     */
    private void openEditInfo() {
        // Nothing opens until a profile entity is loaded; the editor receives that profile's
        // userId.
        if (userInfo != null) {
            Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
            intent.putExtra("cur_user_id", new Long(userInfo.userId).longValue());
            startActivity(intent);
        }

    }

    /**
     * 打开关注列表
     */
    private void openFollowList() {
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), MyFollowerActivity.class);
            // The follower screen is opened in "follow" mode and given the event id used when a
            // room is entered from it.
            intent.putExtra("EXTRA_TYPE", "follow");
            intent.putExtra("EXTRA_FROM_ACTIVITY", true);
            intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myconcern_artisttab_room");
            startActivity(intent);
        }
    }

    /**
     * 打开粉丝列表
     */
    private void openFansList() {
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), InformationFansActivity.class);
            // The fans screen gets the global fanxing id, not the id from userInfo.
            intent.putExtra("uid", GlobalUser.getFanxingId());
            startActivity(intent);
        }

    }

    /**
     * 充值
     */
    private void openRecharge() {
        // Launches the recharge fragment through the shared launcher, passing true where the other
        // launches pass the fromActivity flag and no arguments.
        FansProfileLauncher.launch(this, true, RechargeFragment.class, null);
    }

    /**
     * 星卡
     */
    private void openMall() {
        Intent intent = new Intent(mActivity, MallActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        startActivity(intent);
    }

    /**
     * mv作品
     */
    private void openMvList() {
        // No account id sends the user to login. An account without a fanxing id starts a login
        // and shows a "logging in, please wait" toast. Only with both ids does the works list
        // open.
        if (GlobalUser.getKugouId() <= 0) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else if (GlobalUser.getFanxingId() <= 0) {
            GlobalUser.tryLogin(mActivity);
            ToastUtils.showToastMessage(mActivity, "繁星正在登录中，请稍后");
        } else {
            boolean fromActivity = getArguments() == null ? false : getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
            // When arguments exist, the fragment's own argument bundle is reused, so userId and
            // title are written into it and stay there after the launch.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            args.putInt("userId", GlobalUser.getFanxingId());
            args.putString("title", "作品");
            FansProfileLauncher.launch(this, fromActivity, MvBaseListFragment.class, args);
            UmsReporter.reportEvent(getActivity(), "fx_click_myinfo_mvworks");
        }
    }

    /**
     * 领取星卡奖励
     */
    private void receiveStarCardGift() {
        // Nothing is requested unless isAllLogin(true) passes.
        if (isAllLogin(true)) {
            GetCardGiftProtocol protocol = new GetCardGiftProtocol(getActivity());
            protocol.fetchCardGift(GlobalUser.getFanxingId(), new GetCardGiftCallback() {
                @Override
                public void onSuccess(SGetCardGiftModel result) {
                    // The global profile is refreshed because claiming a gift can change balances
                    // shown elsewhere.
                    GlobalUser.updateUserInfo(mActivity);

                    String toast1 = result.getGiftTips();
                    if (!TextUtils.isEmpty(toast1)) {
                        toast = ToastUtils.showToast(getActivity(), toast1);
                    }

                    String toast2 = result.getLuckGiftTip();
                    // If both tips are present two toasts are shown, and the field keeps only the
                    // second, which is the one onDestroy cancels.
                    if (!TextUtils.isEmpty(toast2)) {
                        toast = ToastUtils.showToast(getActivity(), toast2);
                    }

                    // After a successful claim the button switches locally to the claimed look,
                    // with muted color, no background and no listener, without waiting for a
                    // profile reload.
                    starCardButton.setText(" 已领取 ");
                    starCardButton.setBackgroundDrawable(null);
                    starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT_MUTED));
                    starCardButton.setOnClickListener(null);
                }

                @Override
                public void onFailure(int errorCode, String errorMsary, ProtocolError error) {
                    // This error code goes to the service-error notice; other failures show the
                    // server message only when it is non-empty.
                    if (loadingDialog2 != null) {
                        loadingDialog2.dismiss();
                    }
                    if (errorCode == 1100008) {
                        NetworkUtil.showServiceError(getActivity());
                    } else {
                        boolean notEmpty = !TextUtils.isEmpty(errorMsary);
                        if (notEmpty) {
                            Logger.warn("FxUserInfoFragment", errorMsary + "-" + error);
                            toast = ToastUtils.showToast(getActivity(), errorMsary);
                        }
                    }
                }
            });
        }
    }


    /**
     * 历史
     */
    private void openHistory() {
        Intent intent = new Intent();
        // The local history screen receives the room-entry event id used for history.
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myhistorypage_room");
        intent.setClass(mActivity, LocalRoomListActivity.class);

        startActivity(intent);
    }

    /**
     * 关注或者管理
     */
    private void openAboutMeList(final String title, final String type) {
        // Login is ensured through runAfterLogin, so when a silent login is needed the list opens
        // only after it succeeds; this is shared by the history and manager entries.
        runAfterLogin(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_TITLE", title);
                intent.putExtra("EXTRA_TYPE", type);
                intent.putExtra("EXTRA_HAS_MENU", false);
                intent.putExtra("EXTRA_FROM_ACTIVITY", true);
                intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myhistorypage_room");
                intent.setClass(mActivity, ListAboutMeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 打开消息列表
     */
    private void openMessages() {
        // The unread flag is forwarded so the message screen can react to it.
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), UserMessageActivity.class);
            intent.putExtra("EXTRA_FROM_ACTIVITY", true);
            intent.putExtra("hasNewMsg", hasNewMsg);
            startActivity(intent);
        }

    }

    /**
     * 我的坐驾
     */
    private void openRide() {
        // Uses the same two-step login gate as openMvList: login screen with no account id, login
        // attempt plus toast with no fanxing id.
        if (GlobalUser.getKugouId() <= 0) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else if (GlobalUser.getFanxingId() <= 0) {
            GlobalUser.tryLogin(mActivity);
            ToastUtils.showToastMessage(mActivity, "繁星正在登录中，请稍后");
        } else {
            boolean fromActivity = getArguments() == null ? false : getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
            FansProfileLauncher.launch(this, fromActivity, MountFragment.class, null);
        }

    }

    /**
     * 查看照片
     */
    private void openPhotos() {
        // The user's own fanxing id is passed as both viewer and target, with empty star name and
        // zero room id.
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(mActivity, PhotoListActivity.class);
            intent.putExtra("cur_user_id", Long.valueOf(GlobalUser.getFanxingId()));
            intent.putExtra("target_user_id", Long.valueOf(GlobalUser.getFanxingId()));
            intent.putExtra("star_name", "");
            intent.putExtra("room_id", 0L);
            startActivity(intent);
        }
    }

    /**
     * 申请开通vip
     */
    private void openVipMall() {
        Intent intent = new Intent(mActivity, MallActivity.class);
        // The mall opens on tab index 2, and the activity is started from the host activity, not
        // from this fragment.
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        mActivity.startActivity(intent);
    }

    /**
     * 获取用户Vip信息
     */
    private void loadVipInfo() {
        String fxToken = UserEnvironment.getToken();
        // Skips the request when there is no token or when one is already in flight; the flag is
        // set before the call, and each callback clears it.
        if (TextUtils.isEmpty(fxToken) || requestingVip) {
            return;
        }
        requestingVip = true;

        UserInfoProtocol requester = new UserInfoProtocol(getActivity());
        // Fetches by fanxing id (second slot) and applies the result through applyUserInfo, which
        // also updates the global entity.
        requester.fetch(0, GlobalUser.getFanxingId(), 0, new UserInfoProtocol.UserInfoCallback() {
            @Override
            public void onSuccess(SGetUserInfo userInfo) {
                requestingVip = false;
                applyUserInfo(userInfo);
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onError(int errorCode, String errorMsary, ProtocolError error) {
                requestingVip = false;

                // Error routing: message-type errors show a dialog that closes the screen on
                // confirm, this code shows the service error, and other errors prompt login or
                // retry a silent login.
                if (ErrorCodes.isMessageError(errorCode)) {
                    showKnowDialog(errorMsary);
                } else if (errorCode == 1100008) {
                    NetworkUtil.showServiceError(getActivity());
                } else {
                    // A lost login state prompts login; if still logged in with an account id and
                    // the network is up, a silent login is attempted; offline nothing more
                    // happens.
                    if (!GlobalUser.isLogin()) {
                        //用户未登录状态
                        showLoginDialog(null);
                    } else {
                        if (GlobalUser.getKugouId() > 0) {
                            boolean isNetWorkAvailable = NetworkUtils.isConnected(mActivity);
                            if (isNetWorkAvailable) {
                                GlobalUser.tryLogin(mActivity);
                            }
                        }
                    }
                }
            }
        });
    }

    private void showKnowDialog(String errorMsary) {
        // Confirming dismisses the dialog and finishes the host activity; cancelling only
        // dismisses it.
        String know = mActivity.getString(R.string.know);
        DialogUtils.showDialog(mActivity, errorMsary, know, null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                mActivity.finish();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 显示基本信息
     *
     * @param userInfo
     */
    private void showBasicInfo(FxUserInfoEntity userInfo) {
        // The default image and round shape are set first, so when the logo is empty or matches
        // the fixed default URL below, the bundled default avatar stays visible.
        headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
        headImage.setImageRound(true);
        if (!TextUtils.isEmpty(userInfo.userLogo) && !userInfo.userLogo.equals("http://s3.images.example/fxusercmdavata/system.gif")) {
            headImage.setImageUrl(userInfo.userLogo, ImageLoadController.getDisplayOptions());
        }
        userNameText.setText(userInfo.nickName);
    }

    /**
     * 显示coin值
     *
     * @param userInfo
     */
    private void refreshCoinText(FxUserInfoEntity userInfo) {
        // Delegates to updateCoinTextWithEntity, so the label depends both on the given entity and
        // on the shared recharge state.
        updateCoinTextWithEntity(userInfo);
    }

    private void updateStarCardUi(FxUserInfoEntity userInfo) {
        // 是否显示领取按钮
        starCardButton.setVisibility(userInfo.starCard > 0 ? View.VISIBLE : View.INVISIBLE);
        // starCard above 0 shows the button and hides the arrow; exactly 0 shows the arrow and
        // hides the button; a negative value hides both.
        starCardArrow.setVisibility(userInfo.starCard == 0 ? View.VISIBLE : View.INVISIBLE);
        // With a card, isGift 0 turns the button into an active claim button, isGift 1 into a
        // muted claimed label; other isGift values leave the button's text and listener as they
        // were.
        if (userInfo.starCard > 0 && userInfo.isGift == 0) {
            starCardButton.setText(" 领取奖励 ");
            EditTextHelper.applyButtonStyle(starCardButton, getActivity());
            starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT_PRIMARY));
            starCardButton.setOnClickListener(this);
        } else if (userInfo.starCard > 0 && userInfo.isGift == 1) {
            starCardButton.setText(" 已领取 ");
            starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT_MUTED));
            starCardButton.setOnClickListener(null);
        }
    }

    private void refreshAllInfo(FxUserInfoEntity userInfo, boolean loadGiftState) {
        // The field is assigned first so that click handlers and later coin updates read the new
        // profile; the boolean argument is not read.
        this.userInfo = userInfo;
        showBasicInfo(userInfo);
        refreshCoinText(userInfo);
        updateStarCardUi(userInfo);
        initUserInfo(userInfo, GlobalUser.getFanxingId());
    }

    private void applyUserInfo(SGetUserInfo sgui) {
        // Global info is updated before this page refreshes, so other screens see the same data.
        FxUserInfoEntity entity = toUserEntity(sgui);
        GlobalUser.updateUserInfo(entity);
        refreshAllInfo(entity, false);

        // Both rich and star info must be non-null here, since showLevelProgress and the popup
        // texts read them without checks.
        showLevelProgress(sgui.getRichInfo(), sgui.getStartInfo());
        //初始化弹框的数据
        initPopupValues(sgui.getStartInfo(), sgui.getRichInfo());
    }

    /**
     * 展示用户等级进度
     *
     * @param richInfo
     * @param starInfo
     */
    private void showLevelProgress(RichInfo richInfo, StarInfo starInfo) {
        // The current-level logos are picked from each side's "current" threshold value, using the
        // level lookup helpers.
        int curRichLevel = UserLevelUtil.getPrevRichLevel(richInfo.getRichCurValue());
        richLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), curRichLevel));
        int curStarLevel = UserLevelUtil.getPrevStarLevel(starInfo.getStarCurValue());
        starLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), curStarLevel));
        int starCurrent = starInfo.getStarCurValue();
        // Worked star example: current threshold 1000, next 3000, value 1500 gives a span of 2000
        // and (1500 - 1000) * 100 / 2000 = 25 percent. A next value of 0 is replaced by 1, which
        // makes the span 1 - current.
        int starTotal = starInfo.getStarNextValue() != 0 ? starInfo.getStarNextValue() : 1;
        int starTotal2 = starTotal - starInfo.getStarCurValue();
        int starPercent = 0;
        if (starTotal2 != 0) {
            starPercent = (int) (((starInfo.getStarValue() - starInfo.getStarCurValue()) * 100.0) / starTotal2);
        }
        // Negative results, such as a value below the current threshold, are clamped to 0; values
        // over 100 are left for ProgressBar, which caps progress at its maximum.
        if (starPercent < 0) {
            starPercent = 0;
        }

        starLevelProgress.setProgress(starPercent);

        // The next-level logo is the level the same lookup gives for the current threshold.
        int star = UserLevelUtil.getStarLevel(starCurrent);
        nextStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), star));

        int richCurrent = richInfo.getRichCurValue();
        // Same calculation for the rich side: for example current 2000, next 6000, value 3000
        // gives (3000 - 2000) * 100 / 4000 = 25 percent, with a zero span leaving 0.
        int richTotal = richInfo.getRichNextValue() != 0 ? richInfo.getRichNextValue() : 1;
        richTotal = richTotal - richInfo.getRichCurValue();

        int riPercent = 0;
        if (richTotal != 0) {
            riPercent = (int) (((richInfo.getRichValue() - richInfo.getRichCurValue()) * 100.0) / richTotal);
        }
        if (riPercent < 0) {
            riPercent = 0;
        }

        richLevelProgress.setProgress(riPercent);

        int rich = UserLevelUtil.getRichLevel(richCurrent);
        nextRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), rich));
    }

    private FxUserInfoEntity toUserEntity(SGetUserInfo user) {
        // A null response yields null; otherwise a fresh empty entity receives each field from the
        // response, so fields not copied keep newEmptyInstance's defaults.
        if (user == null) {
            return null;
        }
        FxUserInfoEntity entity = FxUserInfoEntity.newEmptyInstance();
        entity.userId = user.getUserId();
        entity.kugouId = user.getKugouId();
        entity.userName = user.getUserName();
        entity.nickName = user.getNickName();
        entity.userLogo = user.getUserLogo();
        entity.userLogoM6 = user.getUserLogoM();
        entity.sex = user.getSex();
        entity.coin = user.getCoin();
        entity.constellation = user.getConstellation();
        entity.roomId = user.getRoomId();
        entity.liveTimes = user.getLiveTimes();
        entity.starLevel = user.getStarLevel();
        entity.richLevel = user.getRichLevel();
        entity.followCount = user.getFollowCount();
        entity.fansCount = user.getFansCount();
        entity.messageCount = user.getMessageCount();
        entity.location = user.getLocation();
        entity.status = user.getStatus();
        entity.vip = user.getVip();
        entity.starCard = user.getStarCard();
        entity.isLook = user.getIsLook();
        entity.isGift = user.getIsGift();

        return entity;
    }

    @Override
    protected void onReceiveUserInfoChanged() {
    }

    /**
     * Marks the shared recharge state as recharged, so the coin label then shows the number even
     * when the balance is 0, and repaints it from the global entity.
     */
    public void onEventMainThread(RechargeEvent event) {
        if (event != null) {
            Logger.warn("alexDB", "---onEventMainThread---");
            RechargeManager.getRechargeState().hasRecharge = 1;
            refreshCoinText(GlobalUser.getUserInfo());
        }
    }

    /**
     * After login, the recharge state is fetched, and its callback recomputes the coin label.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            Logger.debug("hked", "LoginSuccessEvent");
            loadRechargeState();
        }
    }

    /**
     * Only records the status; the reload happens in the next onResume, and a later event before
     * that overwrites an earlier one.
     */
    public void onEventMainThread(UserInfoStatusChangeEvent event) {
        if (event != null) {
            pendingStatus = event.status;
            Logger.warn("alexDB", "---用户信息改变消息---" + event.status);
        }
    }

    /**
     * Any method value other than "SHOW_RED_DOT" (case-insensitive) clears the unread flag.
     */
    public void onEventMainThread(UpdateRedDotEvent event) {
        if (event != null) {
            hasNewMsg = "SHOW_RED_DOT".equalsIgnoreCase(event.method);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results enter the switch; cancelled results fall through to closing the
        // upload dialog.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 11: // 从相册选择图片
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            String path = uri.toString();
                            // Gallery URIs ending in an image extension go straight to cropping
                            // (code 13). Others are still cropped if the URI contains "media", as
                            // media-store content URIs do; anything else gets a "please select an
                            // image" toast.
                            if (!path.toLowerCase().endsWith(".jpg") && !path.toLowerCase().endsWith(".png") && !path.toLowerCase().endsWith(".jpeg")) {
                                if (path.toLowerCase().contains("media")) {
                                    Intent intent = PhotoPicker.createIntent(getActivity());
                                    intent.setData(data.getData());
                                    startActivityForResult(intent, 13);
                                } else {
                                    ToastUtils.showToast(mActivity, "请选择图片");
                                }
                            } else {
                                Intent intent = PhotoPicker.createIntent(getActivity());
                                intent.setData(data.getData());
                                startActivityForResult(intent, 13);
                            }
                            // The break only runs when a URI was present; a missing intent or URI
                            // falls through to the return and skips closing the upload dialog.
                            break;
                        }
                    }
                    return;
                case 12: // 拍照
                    // The camera writes to PhotoPicker.tempPath, so the result is used only if a
                    // capture was pending and the file exists. The flag is cleared after cropping
                    // starts so that a repeated result is not cropped twice.
                    if (PhotoPicker.pending && FileUtils.exists(PhotoPicker.tempPath)) {
                        Intent intent = PhotoPicker.createIntent(getActivity());
                        intent.setData(Uri.fromFile(new MediaFile(PhotoPicker.tempPath)));
                        startActivityForResult(intent, 13);
                        PhotoPicker.pending = false;
                    }
                    break;
                case 13: // 裁剪结果
                    if (data != null) {
                        String action = data.getAction();
                        Bitmap photo = null;
                        // The crop result carries the bitmap inline when the action is
                        // "inline-data"; otherwise the action string itself is parsed as a URI and
                        // the image is loaded through MediaStore.
                        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                            Bundle extras = data.getExtras();
                            photo = (Bitmap) extras.get("data");
                        } else {
                            // If loading fails, the exception message is logged and photo stays
                            // null, and that null is still passed on below.
                            uri = Uri.parse(data.getAction());
                            try {
                                photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            } catch (Exception e) {
                                Logger.warn(e.getMessage());
                            }
                        }
                        // The rounded copy is kept for onUserInfoUpdated to show once the upload
                        // succeeds, while the unrounded photo is uploaded.
                        avatarBitmap = ImageUtil.toRoundedCorners(photo, headImage.getWidth() + 2);
                        uploadBitmap(photo);
                        break;
                    }
                    return;
            }
        }
        // Reached after a cancelled result, an unhandled request code, or any case that breaks; a
        // case that returns leaves the dialog as it is.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    @Override
    protected void onUserInfoUpdated(int updateType) {
        // When the update type recorded in editUserInfo is 1, the rounded avatar kept from the
        // crop result is shown immediately instead of reloading the image from the network.
        if (editUserInfo.type == 1) {
            if (avatarBitmap != null) {
                headImage.setImageDrawable(new BitmapDrawable(getResources(), avatarBitmap));
            }
        }
    }


    private void loadNavigationCoin() {
        // Shows the manager entry only when the reply reports more than 0 managed rooms; a null
        // reply or a failure leaves the entry's visibility unchanged.
        if (!requestingCoin) {
            requestingCoin = true;
            UserCoinRequester requester = new UserCoinRequester(getActivity());
            requester.requestUserCoin(GlobalUser.getFanxingId(), new UserCoinRequester.Callback() {
                @Override
                public void onSuccess(SGetUserCoin coinEntity) {
                    requestingCoin = false;
                    if (coinEntity != null) {
                        int managerRooms = coinEntity.getManagerRooms();
                        managerView.setVisibility(managerRooms <= 0 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsary, ProtocolError error) {
                    requestingCoin = false;
                }
            });
        }
    }


    private void loadManagerRooms(int userId) {
        // Same manager-room query, but keyed by the user id from the loaded profile and run
        // without the in-flight guard.
        UserCoinRequester requester = new UserCoinRequester(getActivity());
        requester.requestUserCoin(userId, new UserCoinRequester.Callback() {
            @Override
            public void onSuccess(SGetUserCoin coinEntity) {
                // Clears the flag shared with loadNavigationCoin even though this request did not
                // set it.
                requestingCoin = false;
                if (coinEntity != null) {
                    int managerRooms = coinEntity.getManagerRooms();
                    managerView.setVisibility(managerRooms <= 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsary, ProtocolError error) {
                requestingCoin = false;
            }
        });
    }

    private void loadRechargeState() {
        // Uses the application context for the shared recharge manager and, once the state
        // arrives, recomputes the coin label from the userInfo field.
        RechargeManager.getInstance(mActivity.getApplicationContext()).requestState(new RechargeManager.RechargeCallback() {
            @Override
            public void onRechargeState(UserRecharegeState userRecharegeState) {
                updateCoinText();
            }
        });
    }

    private void updateCoinText() {
        Logger.debug("FxUserInfoFragment", "updateText 1-> userRecharegeState = " + RechargeManager.getRechargeState());
        // With no recharge state, nothing changes. With hasRecharge 0, a positive balance is
        // shown, and a zero or missing balance shows the "recharge" label. Otherwise any balance,
        // 0 included, is shown, and a null profile leaves the label untouched.
        if (RechargeManager.getRechargeState() != null) {
            if (RechargeManager.getRechargeState().getHasRecharge() == 0) {
                if (userInfo != null && userInfo.coin > 0) {
                    // Pattern "0" prints whole numbers with no grouping separators, so 12345 shows
                    // as 12345, not 12,345; padding is cleared whenever a number is shown.
                    DecimalFormat coinFormat = new DecimalFormat("0");
                    coinText.setText(coinFormat.format(userInfo.coin));//用户币
                    coinText.setPadding(0, 0, 0, 0);
                } else {
                    coinText.setText(getResources().getString(R.string.fx_recharege));  //充值
                }
            } else {
                if (userInfo != null) {
                    DecimalFormat coinFormat = new DecimalFormat("0");
                    coinText.setText(coinFormat.format(userInfo.coin));//用户币
                    coinText.setPadding(0, 0, 0, 0);
                }
            }
        }
    }


    private void updateCoinTextWithEntity(FxUserInfoEntity userEntityInfo) {
        // Same rules as updateCoinText, but applied to the given entity instead of the userInfo
        // field; refreshCoinText and the recharge event use this path.
        Logger.debug("FxUserInfoFragment", "updateText 2-> userRecharegeState = " + RechargeManager.getRechargeState());
        if (RechargeManager.getRechargeState() != null) {
            if (RechargeManager.getRechargeState().getHasRecharge() == 0) {
                if (userEntityInfo != null && userEntityInfo.coin > 0) {
                    DecimalFormat coinFormat = new DecimalFormat("0");
                    coinText.setText(coinFormat.format(userEntityInfo.coin));//用户币
                    coinText.setPadding(0, 0, 0, 0);
                } else {
                    coinText.setText(getResources().getString(R.string.fx_recharege));  //充值
                }
            } else {
                if (userEntityInfo != null) {
                    DecimalFormat coinFormat = new DecimalFormat("0");
                    coinText.setText(coinFormat.format(userEntityInfo.coin));//用户币
                    coinText.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

}
