/*
 * Shows a user profile screen: the signed-in user's own page, or another user's page when the
 * cur_user_id and target_user_id arguments differ. After the view is built, a delayed user-info
 * request fills the header, levels, VIP and cloaking state, live-room state and up to four photos.
 * The same request copies the response into userEntity, which later click handlers and the
 * fan-count arithmetic read. A Handler shows (what 0) and dismisses (what 1) a shared loading
 * dialog for the info, follow-state and follow requests. Clicks open other pages, flip the follow
 * state after first querying it, send a star card or switch cloaking, and EventBus events for
 * photos, recharge, login and the red dot refresh parts of the view.
 */
package com.zaltatro.fanxing.information.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.information.PhotoItem;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.request.CardGiftRequest;
import com.zaltatro.fanxing.information.request.CloakingRequest;
import com.zaltatro.fanxing.liveroom.activity.CommandMessage;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.GetUserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.UserFollowProtocol;
import com.zaltatro.fanxing.pro.imp.notice.UserNoticeApi;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.EmoticonBitmaps;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息页面
 * 
 */
public class InformationMyInfoFragment extends InformationBaseFragment implements View.OnClickListener {

    /**
     * Callback for the title text when the fragment has no title bar of its own; setNickname calls
     * it only when hasTitle is false and a listener was set through setTitleListener.
     */
    public interface TitleListener {

        public void onTitleChanged(String title);
    }

    /**
     * Follow state as last set by the follow-state query or by a successful unfollow; finish()
     * returns it to the calling activity as the "Follow" extra, 1 or 0.
     */
    private boolean isFollowing = false;

    private TextView moneyCount;// 余额
    private TextView nicknameText = null;
    private ImageView sexView = null;
    private TextView fansCount = null;
    private TextView caresCount = null;
    private ImageView curRichLevelLogo = null;
    private ImageView curStarLevelLogo = null;
    private ProgressBar richLevelProgress = null;
    private ProgressBar starLevelProgress = null;
    private ImageView nextRichLevelLogo = null;
    private ImageView nextStarLevelLogo = null;
    private PopupWindow richStarPopup = null;
    private Dialog loadingDialog;
    private LinearLayout fansLayout;
    private LinearLayout caresLayout;
    private NetworkImageView headImage;
    private ImageView followButton;
    private ImageView editButton;
    private ImageView starCardButton = null;
    private ImageView systemMessageImg;
    private View systemMessage;
    private View motoringLayout;// 坐骑
    private ImageView cloakingImage;// 隐身功能
    private View cloakingLayout;// 隐身
    private ImageView vipIcon;// VIP-logo
    private LayoutInflater inflater;
    private View rechargeButton;

    /**
     * Both ids come from the fragment arguments and default to 0; equal ids make relationType 0,
     * different ids make it 1. curUserId is replaced again when a LoginSuccessEvent arrives.
     */
    private long curUserId;
    private long targetUserId;

    private boolean hasMessage;
    /**
     * Can be changed through setHasTitle before the view is created. It is saved in
     * onSaveInstanceState and read back in onViewCreated, so initViews sees the same value after
     * the fragment is recreated.
     */
    private boolean hasTitle = true;

    private View richStarPanel;
    private View photosContainer;
    private View photosLayout;
    private View richInfoView;
    private TextView noPhotoText;
    private TextView liveState;
    private View moneyView;

    private View taInfoLayout;// TA的个人资料界面
    private View userInfoLayout;// 个人用户的个人资料界面
    private View taRoom;// TA的房间
    private NetworkImageView taLogoImage;// TA的LOGO
    private TextView taNicknameText;
    private ImageView taSexView;
    private TextView taFansCount;
    private TextView liveTipText;

    /**
     * Computed once in onViewCreated; isSelfPage compares it with 0, and initViews,
     * refreshUserInfo, showPhotos, updateLiveState and setNickname all branch on it.
     */
    private int relationType = 0; // 0本人1他人
    /**
     * Request code for the crop step. onActivityResult sends both the gallery result (11) and the
     * camera result (12) into a crop started with this code, then reads the cropped image back
     * under it.
     */
    private static final int PICKPHOTEREQUEST = 13;

    /**
     * Local copy of the last user-info response, written by saveUserInfo. It is created in
     * onViewCreated, so handlers that run before the first response read default values instead of
     * null.
     */
    private FxUserInfoEntity userEntity;

    private TitleListener titleListener;

    /**
     * Shared switch for the loading dialog: message 0 creates and shows a cancelable dialog,
     * message 1 dismisses it if it is showing. Requests post these messages instead of touching
     * the dialog directly, so show and hide run on the handler's thread in the order they were
     * posted.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each 0 message replaces loadingDialog with a new dialog. For this reason
                    // refreshFollowState checks isShowing first, so it does not open a second
                    // dialog over one already shown by requestUserInfo.
                    loadingDialog = DialogHelper.showLoadingDialog(getActivity(), R.string.waiting);
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(true);
                    }
                    break;
                case 1:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Holds the most recently shown toast so onDestroy can cancel it; each new ToastUtils.show
     * result overwrites the reference.
     */
    private Toast toast;

    /**
     * Requested cloaking value. It is kept in a field because the CloakingRequest callback reads
     * it to pick the icon and to update userEntity.isLook.
     */
    private int cloakingState;// 隐身状态

    private ImageLoader imageLoader;

    private void initImageLoader() {
        // Created in onViewCreated and cancelled and released in onDestroy; all image loads in
        // this class, including the logo preview, go through this one instance.
        imageLoader = new ImageLoader(getActivity(), "fx_information");
    }

    private void releaseImageLoader() {
        imageLoader.cancel();
        imageLoader.release();
    }

    private NetworkImageView photo1, photo2, photo3, photo4;
    /**
     * Slot i shows element i of the server photo list; bindPhotos also uses the first free slot
     * for the add-photo placeholder.
     */
    private NetworkImageView[] photoViews;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so that initRichStarPopup and showLogoPreview can inflate their own layouts
        // later.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fx_information_my_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hasTitle must be restored before initViews runs, because initViews decides from it
        // whether to set up the title bar or hide the layout's own title view.
        if (savedInstanceState != null) {
            hasTitle = savedInstanceState.getBoolean("hasTitle");
        }
        initImageLoader();

        Bundle bundle = getArguments();
        if (bundle != null) {
            curUserId = bundle.getLong("cur_user_id", 0);
            targetUserId = bundle.getLong("target_user_id", 0);
            hasMessage = bundle.getBoolean("hasMsg", false);
        }

        relationType = 0;
        if (curUserId == targetUserId) {
            relationType = 0;
        } else {
            relationType = 1;
        }
        initViews(view);
        userEntity = FxUserInfoEntity.newInstance();
        // The info request is posted on the view's queue 500 ms after the view is created instead
        // of running at once; requestUserInfo then shows the loading dialog through the handler.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                requestUserInfo();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last toast and the loading dialog so neither outlives the fragment, then
        // frees the image loader created in onViewCreated.
        if (toast != null) {
            toast.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        releaseImageLoader();
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addIgnoredView call that initViews made for the cloaking icon.
        removeIgnoredView(cloakingImage);
    }

    private void initViews(View view) {

        // With a title, the title bar is set up and the EXTRA_FROM_ACTIVITY argument is passed to
        // it. Without one, the layout's title view is hidden and setNickname sends titles to the
        // TitleListener.
        if (hasTitle) {
            markViewReady();
            if (getArguments() != null) {
                getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleBar().setMoreVisible(false);
        } else {
            view.findViewById(R.id.fx_common_title).setVisibility(View.GONE);
        }
        followButton = (ImageView) view.findViewById(R.id.info_follow);
        editButton = (ImageView) view.findViewById(R.id.info_edit_btn);
        starCardButton = (ImageView) view.findViewById(R.id.info_star_card_btn);
        cloakingLayout = view.findViewById(R.id.cloaking_layout);
        cloakingImage = (ImageView) view.findViewById(R.id.cloaking_img);
        vipIcon = (ImageView) view.findViewById(R.id.vip_icon);

        taRoom = view.findViewById(R.id.ta_room);
        systemMessage = view.findViewById(R.id.system_message);
        motoringLayout = view.findViewById(R.id.motoring_layout);
        systemMessageImg = (ImageView) view.findViewById(R.id.system_message_img);

        headImage = (NetworkImageView) view.findViewById(R.id.head);
        sexView = (ImageView) view.findViewById(R.id.sex);
        nicknameText = (TextView) view.findViewById(R.id.nickname);

        fansCount = (TextView) view.findViewById(R.id.fans_count);
        caresCount = (TextView) view.findViewById(R.id.cares_count);
        fansLayout = (LinearLayout) view.findViewById(R.id.fans);
        caresLayout = (LinearLayout) view.findViewById(R.id.cares);

        curRichLevelLogo = (ImageView) view.findViewById(R.id.cur_rich_level_logo);
        richLevelProgress = (ProgressBar) view.findViewById(R.id.rich_level_progress);
        nextRichLevelLogo = (ImageView) view.findViewById(R.id.next_rich_level_logo);

        curStarLevelLogo = (ImageView) view.findViewById(R.id.cur_star_level_logo);
        starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
        nextStarLevelLogo = (ImageView) view.findViewById(R.id.next_star_level_logo);

        photosContainer = view.findViewById(R.id.common_information_photos_container);
        photosLayout = view.findViewById(R.id.photos_layout);
        noPhotoText = (TextView) view.findViewById(R.id.information_photos_nophoto);
        photo1 = (NetworkImageView) view.findViewById(R.id.photo_1);
        photo2 = (NetworkImageView) view.findViewById(R.id.photo_2);
        photo3 = (NetworkImageView) view.findViewById(R.id.photo_3);
        photo4 = (NetworkImageView) view.findViewById(R.id.photo_4);
        photoViews = new NetworkImageView[] { photo1, photo2, photo3, photo4 };

        moneyCount = (TextView) view.findViewById(R.id.money_count);
        rechargeButton = view.findViewById(R.id.btn_recharge);
        liveState = (TextView) view.findViewById(R.id.live_state);
        moneyView = view.findViewById(R.id.money_view);

        richStarPanel = view.findViewById(R.id.rich_star_panel);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        taInfoLayout = view.findViewById(R.id.ta_info_layout);
        taFansCount = (TextView) view.findViewById(R.id.ta_fans_count);
        taNicknameText = (TextView) view.findViewById(R.id.ta_user_nickname);
        taSexView = (ImageView) view.findViewById(R.id.ta_user_sex);
        taLogoImage = (NetworkImageView) view.findViewById(R.id.ta_user_logo);
        liveTipText = (TextView) view.findViewById(R.id.txt_live_tip);

        // Uses the inflater that onCreateView stored, which is set before onViewCreated calls
        // initViews.
        initRichStarPopup();

        addIgnoredView(cloakingImage);

        // The hasMsg argument shows the red dot right away; an UpdateRedDotEvent can later show or
        // hide it.
        if (hasMessage) {
            systemMessageImg.setVisibility(View.VISIBLE);
        }

        // Opens the rich/star level popup only when it is not already on screen, so repeated taps
        // do not show it again.
        richStarPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (richStarPopup != null && !richStarPopup.isShowing()) {
                    showRichStarPopup();
                }
            }
        });

        editButton.setOnClickListener(this);
        starCardButton.setOnClickListener(this);
        cloakingLayout.setOnClickListener(this);
        photosContainer.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        taRoom.setOnClickListener(this);
        motoringLayout.setOnClickListener(this);
        systemMessage.setOnClickListener(this);

        fansLayout.setOnClickListener(this);
        caresLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        taLogoImage.setOnClickListener(this);

        // The own page shows the wallet, edit button, mount and message rows. Another user's page
        // shows the TA header and room entry instead, and makes the edit, star card, avatar, fans
        // and follows views non-clickable; onClick also checks relationType before opening fans or
        // follows.
        if (isSelfPage(relationType)) {
            userInfoLayout.setVisibility(View.VISIBLE);
            taInfoLayout.setVisibility(View.GONE);

            editButton.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.VISIBLE); // 如果是自己个人中心主页的话就显示“我的钱包”
            taRoom.setVisibility(View.GONE);
            motoringLayout.setVisibility(View.VISIBLE);
            systemMessage.setVisibility(View.VISIBLE);
        } else {
            taInfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            motoringLayout.setVisibility(View.GONE);
            systemMessage.setVisibility(View.GONE);

            editButton.setVisibility(View.GONE);
            editButton.setClickable(false);
            starCardButton.setClickable(false);
            headImage.setClickable(false);
            fansLayout.setClickable(false);
            caresLayout.setClickable(false);
        }

    }

    private void showRichStarPopup() {
        // The panel's top on screen fixes the popup's bottom edge. With BOTTOM gravity the y
        // offset counts up from the screen bottom, so screenHeight - top - 18dp puts the popup's
        // bottom 18 dp below the panel's top. Example: a 1920 px screen, a panel top at 600 px and
        // 18 dp = 54 px give y = 1266, so the bottom edge sits at 654 px.
        int[] location = new int[2];
        richStarPanel.getLocationOnScreen(location);
        if (richStarPopup != null && !richStarPopup.isShowing()) {
            richStarPopup.showAtLocation(richStarPanel, Gravity.BOTTOM | Gravity.LEFT, 0,
                    AndroidUtil.getScreenHeight(activity) - location[1] - AndroidUtil.dipToPx(activity, 18.0F));
        }
    }

    private void initRichStarPopup() {
        richInfoView = inflater.inflate(R.layout.fx_star_rich_info, null);
        richStarPopup = new PopupWindow(richInfoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The second setBackgroundDrawable call replaces this transparent color, so the popup ends
        // with a BitmapDrawable background. A non-null background, together with outside touch and
        // focus, lets a tap outside the popup dismiss it.
        richStarPopup.setBackgroundDrawable(new ColorDrawable(0));
        richStarPopup.setTouchable(true);
        richStarPopup.setBackgroundDrawable(new BitmapDrawable());
        richStarPopup.setOutsideTouchable(true);
        richStarPopup.setFocusable(true);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Actions that send a request are gated by ToastUtil.checkNetwork,
        // while page navigation (edit, photos, recharge, messages, mount) is not gated. Entering
        // the room checks the network inside enterLiveRoom.
        int id = view.getId();
        if (id == R.id.info_edit_btn) {
            openEditProfile();
        } else if (id == R.id.common_information_photos_container) {
            openPhotoList();
        } else if (id == R.id.btn_recharge) {
            openRecharge();
        } else if (id == R.id.ta_room) {
            enterLiveRoom();
        } else if (id == R.id.info_follow) {
            if (ToastUtil.checkNetwork(getActivity())) {
                // Disables the follow button until the request chain ends. On each success and
                // error path of the chain started here, the button is re-enabled through
                // setFollowButtonEnabled(false).
                setFollowButtonEnabled(true);
                // Passing true makes refreshFollowState query the current relation and then send
                // the opposite request, so a tap flips whatever the server reports, not the icon
                // on screen.
                refreshFollowState(true);
            }
        } else if (id == R.id.fans) {
            if (relationType == 0) {
                openFans();
            }
        } else if (id == R.id.cares) {
            if (relationType == 0) {
                openFollows();
            }
        } else if (id == R.id.info_star_card_btn) {
            if (ToastUtil.checkNetwork(getActivity())) {
                sendStarCard();
            }
        } else if (id == R.id.cloaking_layout) {
            if (ToastUtil.checkNetwork(getActivity())) {
                toggleCloaking();
            }
        } else if (id == R.id.head) {
            if (ToastUtil.checkNetwork(getActivity())) {
                showPhotoDialog();
            }
        } else if (id == R.id.ta_user_logo) {
            if (ToastUtil.checkNetwork(getActivity())) {
                showLogoPreview();
            }
        } else if (id == R.id.system_message) {
            openMessages();
        } else if (id == R.id.motoring_layout) {
            openMount();
        }
    }

    /** 请求用户信息 */
    private void requestUserInfo() {
        // Shows the loading dialog. onError hides it directly. On success it is hidden by
        // refreshUserInfo on the own page, or by the follow-state query that refreshUserInfo
        // starts on another user's page.
        this.handler.sendEmptyMessage(0);
        GetUserInfoProtocol userInfoPro = new GetUserInfoProtocol(getActivity());
        userInfoPro.getUserInfo(targetUserId, new GetUserInfoProtocol.GetUserInfoCallback() {

            @Override
            public void onSuccess(Fplayer.SGetUserInfo object) {
                refreshUserInfo(object);
                FxLog.error("fxdebug", "Success");
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onError(int error, String errorMessage, ErrorType xErrorType) {
                handler.sendEmptyMessage(1);
                // Status 14 shows the maintenance toast. Any other error calls checkLogin(true) on
                // the user's own page and on another user's page is only logged.
                if (error != 14) {
                    if (curUserId == targetUserId) {
                        checkLogin(true);
                    }
                } else {
                    ToastUtil.showMaintenanceToast(getActivity());
                }

                FxLog.error("fxdebug", "Failed");
            }

        });
    }

    /** bDeal: true时切换关注状态，false时只刷新关注按钮 */
    public void refreshFollowState(boolean bDeal) {
        // There are three cases. Not logged in while only refreshing hides the dialog and
        // re-enables the button. Not logged in while toggling also calls checkLogin(true). Logged
        // in queries the relation from GlobalUser's id to targetUserId.
        if (!GlobalUser.isLogin() && !bDeal) {
            this.handler.sendEmptyMessage(1);
            setFollowButtonEnabled(false);
        } else if (!GlobalUser.isLogin()) {
            setFollowButtonEnabled(false);
            handler.sendEmptyMessage(1);
            checkLogin(true);
        } else {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                this.handler.sendEmptyMessage(0);
            }

            FollowStateProtocol followPro = new FollowStateProtocol(getActivity());
            followPro.getIsFollow(GlobalUser.getFanxingId(), targetUserId, new FollowStateProtocol.FollowStateCallback() {

                @Override
                public void onSuccess(Fplayer.SGetIsFollow object) {
                    // A value of 1 sets isFollowing, and any other value clears it. With bDeal the
                    // opposite request is sent and the dialog stays up until that request's
                    // callback; without bDeal the dialog is hidden and only the heart icon is set.
                    int follow = object.getIsFollow();
                    if (1 == follow) {
                        isFollowing = true;
                        if (bDeal) {
                            unfollowUser(); // 进行取消关注
                        } else {
                            handler.sendEmptyMessage(1);
                            followButton.setImageResource(R.drawable.fx_ic_heart_pink);
                        }
                    } else {
                        isFollowing = false;
                        if (bDeal) {
                            followUser(); // 进行关注
                        } else {
                            handler.sendEmptyMessage(1);
                            followButton.setImageResource(R.drawable.fx_ic_heart);
                        }

                    }

                }

                @Override
                public void onError(int status, String errorMes, ErrorType errorType) {
                    handler.sendEmptyMessage(1);
                    // A null message skips the log and the toast; the dialog is hidden and the
                    // button re-enabled either way.
                    if (errorMes != null) {
                        FxLog.debug("InformationMyInfoActivity", errorMes + "-" + errorType);
                        toast = ToastUtils.show(getActivity(), errorMes);
                    }
                    setFollowButtonEnabled(false);
                }
            });
        }
    }

    /** 进行用户关注 */
    private void followUser() {
        UserFollowProtocol followPro = new UserFollowProtocol(getActivity());
        // Sends curUserId, targetUserId and 1; unfollowUser makes the same call with 0.
        followPro.followUser(curUserId, targetUserId, 1, new UserFollowProtocol.UserFollowCallback() {

            @Override
            public void onError(int status, String errorMes, ErrorType errorType) {
                LogUtil.debug("InformationMyInfoActivity", "请求关注失败");
                handler.sendEmptyMessage(1);
                if (status != 14) {
                    toast = ToastUtils.show(getActivity(), errorMes);
                } else {
                    ToastUtil.showMaintenanceToast(getActivity());
                }
                setFollowButtonEnabled(false);
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("InformationMyInfoActivity", "请求关注成功");
                followButton.setImageResource(R.drawable.fx_ic_heart_pink);
                handler.sendEmptyMessage(1);
                // If the followed user's roomId is 0, a plain success toast is shown. Otherwise
                // updateStarNotice is called with action 1 for that user, and its callbacks show
                // the toast instead.
                if (userEntity != null) {
                    if (userEntity.roomId == 0) {
                        toast = ToastUtils.show(getActivity(), getResources().getString(
                                R.string.liveroom_follow_success));
                    } else {
                        updateStarNotice(activity, 1, userEntity.userId);
                    }
                }
                // 关注成功后修改粉丝数
                fansCount.setText(updateFansCountText(0));
                followButton.setImageResource(R.drawable.fx_ic_heart_pink);
                // The fan count shown above was changed locally by incrementing
                // userEntity.fansCount instead of requesting the profile again. Next the global
                // user record is refreshed and the follow button re-enabled, which ends the chain
                // started in onClick.
                GlobalUser.updateUserInfo(getActivity());
                setFollowButtonEnabled(false);
            }

        });
    }

    /** 进行用户取消关注 */
    private void unfollowUser() {
        UserFollowProtocol unfollowPro = new UserFollowProtocol(getActivity());
        unfollowPro.followUser(curUserId, targetUserId, 0, new UserFollowProtocol.UserFollowCallback() {

            @Override
            public void onError(int status, String errorMes, ErrorType errorType) {
                LogUtil.debug("InformationMyInfoActivity", "取消关注失败");
                handler.sendEmptyMessage(1);
                if (status != 14) {
                    toast = ToastUtils.show(getActivity(), errorMes);
                } else {
                    ToastUtil.showMaintenanceToast(getActivity());
                }
                setFollowButtonEnabled(false);
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("InformationMyInfoActivity", "取消关注成功");
                // On success it clears isFollowing, shows the cancel toast and lowers the shown
                // fan count through updateFansCountText(1). It does not call updateStarNotice.
                isFollowing = false;
                followButton.setImageResource(R.drawable.fx_ic_heart);
                handler.sendEmptyMessage(1);
                toast = ToastUtils.show(getActivity(), getResources().getString(
                        R.string.liveroom_cancel_follow_success));
                fansCount.setText(updateFansCountText(1));
                followButton.setImageResource(R.drawable.fx_ic_heart);
                GlobalUser.updateUserInfo(getActivity());
                setFollowButtonEnabled(false);
            }

        });
    }

    /**
     * 设置主播开播通知
     */
    public static void updateStarNotice(final Context con, final int action, final long starId) {
        // Static, so any Context can call it; it returns at once when no user is logged in or
        // starId is 0. The id is cast to int into a one-element list, and action 0 or 1 selects
        // the toast shown on success.
        if (!GlobalUser.isLogin() || starId == 0)
            return;
        final UserNoticeApi userNoticeApi = new UserNoticeApi(con);
        final List<Integer> idList = new ArrayList<Integer>(1);
        idList.add((int) starId);
        userNoticeApi.sendUserNotice(idList, action, Fplayer.NoticeType.SHOW,
                new UserNoticeApi.NoticeCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean t) {
                        if (action == 0) {
                            ToastUtils.showShort(con, "取消开播通知成功");
                        } else if (action == 1) {
                            ToastUtil.showToast(con, R.string.liveroom_follow_notice_success,
                                    Gravity.CENTER);
                        }
                        // After a successful call, subscribers of the default EventBus receive
                        // CommandMessage(0, action).
                        EventBus.getDefault().post(new CommandMessage(0, action));

                    }

                    @Override
                    public void onError(int status, String errorMes,
                            ErrorType errorType) {
                        // followUser calls this only after a successful follow, so for action 1 an
                        // error here still shows the follow-success toast. Status 13 posts
                        // CommandMessage(3, null), status 14 shows the maintenance toast, and
                        // other statuses add nothing.
                        if (action == 1){
                            ToastUtils.show(con, con.getResources().getString(
                                    R.string.liveroom_follow_success));
                        }
                        if (status == 13) {
                            EventBus.getDefault().post(
                                    new CommandMessage(3, null));
                        } else if (status == 14) {
                            ToastUtil.showMaintenanceToast(con);
                        }
                    }
                });

    }

    private String updateFansCountText(int opType) {
        // opType 0 adds one and any other value subtracts one, and the result is stored back so
        // later follows and unfollows build on it. Example: 99999 fans plus a follow gives 100000,
        // which formatCount shows as "10万".
        int i;
        if (opType == 0) {
            i = userEntity.fansCount + 1;
            userEntity.fansCount = i;
        } else {
            i = userEntity.fansCount - 1;
            userEntity.fansCount = i;
        }
        return formatCount(i);
    }

    private void refreshFromEntity(FxUserInfoEntity entity) {

        // Rebuilds the own-page header, star-gift button and coins from an entity
        // (onUserInfoChanged passes the global user record); on another user's page it changes
        // nothing.
        if (isSelfPage(relationType)) {
            setNickname(nicknameText, entity.nickName);
            setSexIcon(sexView, entity.sex);
            loadHeadImage(headImage, entity.userLogoM, R.drawable.fx_icon_user_default_160);
            setFansAndCares(fansCount, caresCount, entity.fansCount, entity.followCount);
            updateStarGiftButton();
            if (!isSelfPage(relationType)) {
                refreshFollowState(false); // 如果是用户本人则不检测follow状态
            }

            setCoin((int) entity.coin);
        }
    }

    /** 更新用户信息 */
    private void refreshUserInfo(Fplayer.SGetUserInfo object) {
        // Only the own page writes the response into GlobalUser. Every page then copies it into
        // userEntity before filling the views, so handlers that run afterwards see the new values.
        if (isSelfPage(relationType)) {
            GlobalUser.updateUserInfo(object);
        }
        // 保存用户信息
        saveUserInfo(object);

        if (isSelfPage(relationType)) {
            setNickname(nicknameText, object.getNickName());
            setSexIcon(sexView, object.getSex());
            loadHeadImage(headImage, object.getUserLogoM(), R.drawable.fx_icon_user_default_160);
            setFansAndCares(fansCount, caresCount, object.getFansCount(), object.getFollowCount());
        } else {
            setNickname(taNicknameText, object.getNickName());
            setSexIcon(taSexView, object.getSex());
            loadHeadImage(taLogoImage, object.getUserLogoM(), R.drawable.fx_icon_user_default_160);
            setFansAndCares(taFansCount, null, object.getFansCount(), 0);
        }

        // Room state only applies to other users' pages; see updateLiveState.
        updateLiveState(object.getRoomId(), object.getStatus(), object.getLastLiveTime());

        // VIP 2 shows the fx_ic_platina_vip icon and, on the own page, the cloaking switch, drawn
        // on when isLook is 1. VIP 1 shows the common icon, and any other value hides the icon.
        // The cloaking row is made visible only in this branch.
        if (object.getVip() == 2) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.fx_ic_platina_vip);
            if (isSelfPage(relationType)) {
                cloakingLayout.setVisibility(View.VISIBLE);
                FxLog.debug("fxtest", "refresh isLook=" + object.getIsLook());
                if (object.getIsLook() == 1) {
                    cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_on);
                } else {
                    cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_off);
                }
            }
        } else {
            if (object.getVip() == 1) {
                vipIcon.setImageResource(R.drawable.fx_ic_common_vip);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }

        updateStarGiftButton();

        // On another user's page the follow-state query ends with a 1 message that hides the
        // dialog; on the own page the dialog is hidden here.
        if (!isSelfPage(relationType)) {
            refreshFollowState(false);
        } else {
            this.handler.sendEmptyMessage(1);
        }
        // Level logos and progress bars come from the star and rich info blocks; setCoin then
        // shows the coin balance cast to int.
        updateLevels(object.getStartInfo(), object.getRichInfo());

        setCoin((int) object.getCoin());

        showPhotos(object.getPhotoInfoList());

        setUserInfo(userEntity, curUserId);
    }

    private void showPhotos(List<Fplayer.PhotoInfo> userPhotoList) {
        // A null or empty list hides the grid and shows the no-photo text. On another user's page
        // the container is also made non-clickable, so it cannot open the photo list.
        if (userPhotoList == null || userPhotoList.size() == 0) {
            photosLayout.setVisibility(View.GONE);
            noPhotoText.setVisibility(View.VISIBLE);
            if (isSelfPage(relationType)) {
                noPhotoText.setText(activity.getString(R.string.my_photos_nodata));
            } else {
                noPhotoText.setText(activity.getString(R.string.ta_photos_nodata));
                photosContainer.setClickable(false);
            }
            return;
        }

        photosLayout.setVisibility(View.VISIBLE);
        noPhotoText.setVisibility(View.GONE);

        bindPhotos(userPhotoList);
    }

    private void bindPhotos(List<Fplayer.PhotoInfo> userPhotoList) {
        // Fills up to four slots in list order and hides the unused ones. Example: with two
        // photos, slots 0 and 1 load URLs and slots 2 and 3 are hidden. On the own page slot 2 is
        // then shown again with the plus drawable as its default and a null URL, as an add-photo
        // slot. With four or more photos no such slot is added, and photos after the fourth are
        // not shown.
        if (userPhotoList != null && userPhotoList.size() > 0) {
            photoViews[0].setDefaultImageResId(R.drawable.fx_ic_album_list_default);
            photoViews[0].setImageUrl(userPhotoList.get(0).getUrl(), imageLoader);
            photoViews[0].setVisibility(View.VISIBLE);
        } else {
            photoViews[0].setVisibility(View.GONE);
        }

        if (userPhotoList != null && userPhotoList.size() > 1) {
            photoViews[1].setDefaultImageResId(R.drawable.fx_ic_album_list_default);
            photoViews[1].setImageUrl(userPhotoList.get(1).getUrl(), imageLoader);
            photoViews[1].setVisibility(View.VISIBLE);
        } else {
            photoViews[1].setVisibility(View.GONE);
        }

        if (userPhotoList != null && userPhotoList.size() > 2) {
            photoViews[2].setDefaultImageResId(R.drawable.fx_ic_album_list_default);
            photoViews[2].setImageUrl(userPhotoList.get(2).getUrl(), imageLoader);
            photoViews[2].setVisibility(View.VISIBLE);
        } else {
            photoViews[2].setVisibility(View.GONE);
        }

        if (userPhotoList != null && userPhotoList.size() > 3) {
            photoViews[3].setDefaultImageResId(R.drawable.fx_ic_album_list_default);
            photoViews[3].setImageUrl(userPhotoList.get(3).getUrl(), imageLoader);
            photoViews[3].setVisibility(View.VISIBLE);
        } else {
            photoViews[3].setVisibility(View.GONE);
        }

        // 本人照片不足4张时，在下一个位置显示添加按钮
        int photoSize = userPhotoList.size();
        if (photoSize < 4) {
            if (isSelfPage(relationType)) {
                photoViews[photoSize].setDefaultImageResId(R.drawable.fx_ic_img_plus);
                photoViews[photoSize].setImageUrl(null, imageLoader);
                photoViews[photoSize].setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateStarGiftButton() {
        // Reads the global user record, not userEntity, so the button reflects the signed-in
        // user's star-card flag. It appears only on the own page, with the checked icon when
        // isGift is 1.
        if (GlobalUser.getUserInfo().starCard == 1 && isSelfPage(relationType)) {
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

    private void saveUserInfo(Fplayer.SGetUserInfo object) {
        // A null response leaves userEntity unchanged. Otherwise each listed field is overwritten,
        // and fields not listed here keep their earlier values.
        if (object != null) {
            if (userEntity == null) {
                userEntity = FxUserInfoEntity.newInstance();
            }

            userEntity.userId = object.getUserId();
            userEntity.kugouId = object.getKugouId();
            userEntity.userName = object.getUserName();
            userEntity.nickName = object.getNickName();
            userEntity.userLogo = object.getUserLogo();
            userEntity.userLogoM = object.getUserLogoM();
            userEntity.sex = object.getSex();
            userEntity.coin = object.getCoin();
            userEntity.constellation = object.getConstellation();
            userEntity.roomId = object.getRoomId();
            userEntity.liveTimes = object.getLiveTimes();
            userEntity.starLevel = object.getStarLevel();
            userEntity.richLevel = object.getRichLevel();
            userEntity.followCount = object.getFollowCount();
            userEntity.fansCount = object.getFansCount();
            userEntity.messageCount = object.getMessageCount();
            userEntity.location = object.getLocation();
            userEntity.status = object.getStatus();
            userEntity.vip = object.getVip();
            userEntity.starCard = object.getStarCard();
            userEntity.isLook = object.getIsLook();
            userEntity.isGift = object.getIsGift();
        }
    }

    private void setCoin(int coin) {
        moneyCount.setText(String.valueOf(coin));
    }

    private void updateLevels(Fplayer.StarInfo starInfo, Fplayer.RichInfo richInfo) {
        // The current logos use getPreviousRichLevel/getPreviousStarLevel of the current value,
        // and the next logos use getRichLevel/getStarLevel of the same value. Progress is value
        // divided by next value as a percent, truncated and clamped below at 0. Example: a star
        // value of 300 with a next value of 1200 gives 300 * 100 / 1200 = 25.
        int curRichLevel = UserLevelUtil.getPreviousRichLevel(richInfo.getRichCurValue());
        curRichLevelLogo
                .setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), curRichLevel));

        int curStarLevel = UserLevelUtil.getPreviousStarLevel(starInfo.getStarCurValue());
        curStarLevelLogo
                .setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), curStarLevel));

        int coinTotal = starInfo.getStarCurValue();
        int starLevelPercent = (int) (starInfo.getStarValue() * 100d / starInfo.getStarNextValue());
        if (starLevelPercent < 0)
            starLevelPercent = 0;
        starLevelProgress.setProgress(starLevelPercent);
        int nextStarLevel = UserLevelUtil.getStarLevel(coinTotal);
        nextStarLevelLogo
                .setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), nextStarLevel));

        int coinSpend = richInfo.getRichCurValue();
        int richLevelPercent = (int) (richInfo.getRichValue() * 100d / richInfo.getRichNextValue());
        if (richLevelPercent < 0)
            richLevelPercent = 0;
        richLevelProgress.setProgress(richLevelPercent);
        int nextRichLevel = UserLevelUtil.getRichLevel(coinSpend);
        nextRichLevelLogo
                .setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), nextRichLevel));
    }

    private void updateLiveState(long roomId, int status, int lastTime) {
        // Only other users' pages show room state. A roomId of 0 or less hides the room entry, and
        // status 1 shows the live text. Otherwise a positive last-live time is shown relative to
        // now through DateUtils, and a value of 0 or less shows the not-live text.
        if (!isSelfPage(relationType)) {
            if (roomId <= 0) { // 如果不是用户本人则需要检测状态是否关闭
                taRoom.setVisibility(View.GONE);
            } else {
                taRoom.setVisibility(View.VISIBLE);
                if (1 == status) {
                    String text = getResources().getString(
                            R.string.ta_information_state_live);
                    liveState.setText(text);
                } else {
                    if (lastTime > 0) {
                        liveTipText.setText(R.string.ta_information_state_last_live);
                        String lastLive = DateUtils.getTimeAgo(
                                DateUtils.formatTimestamp(lastTime + "", "yyyy-MM-dd HH:mm:ss"),
                                DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"), 30);
                        liveState.setText(lastLive);
                    } else {
                        liveState.setText(R.string.ta_information_state_notlive);
                    }
                }
            }
        }
    }

    /** 设置fans和cares数量 */
    private void setFansAndCares(TextView fansText, TextView careText, int fansCountValue,
            int followCount) {
        // Writes the fan count to both the own-page and TA-page fan views, the TA one with the
        // fans label in front. The follow count is written only when careText is non-null, and
        // refreshUserInfo passes null for other users.
        fansCount.setText(formatCount(fansCountValue));
        if (careText != null) {
            caresCount.setText(formatCount(followCount));
        }
        taFansCount.setText(getResources().getString(R.string.fans) + "：  "
                + formatCount(fansCountValue));
    }

    /**
     * Counts below 100000 are returned as plain numbers. Larger counts are divided by 10000 and
     * formatted with one decimal, and a trailing zero drops the decimals. Examples: 123456 gives
     * "12.3万", and 100000 gives "10.0", which becomes "10万".
     */
    private String formatCount(int count) {
        String ret = "";
        if (count < 100000) {
            ret += count;
        } else {
            String countInStr = String.format("%.1f", count / 10000d);
            if (countInStr.endsWith("0")) {
                countInStr = countInStr.split("\\.")[0];
            }
            ret = countInStr + "万";
        }
        return ret;
    }

    private void loadHeadImage(NetworkImageView headImg, String userLogoM, int defaultDrawableId) {
        // Each image loaded here is drawn round and falls back to the given default drawable.
        headImg.setDefaultImageResId(defaultDrawableId);
        headImg.setImageRound(true);
        headImg.setImageUrl(userLogoM, imageLoader);
    }

    private void setNickname(TextView nameText, String nickName) {
        boolean isHost = isSelfPage(relationType);
        nameText.setText(nickName);

        String titleName = nickName;// 如果是自己，则显示固定标题；如果是其他用户，则显示昵称
        if (isHost) {
            titleName = getString(R.string.my_information_host_status_title);
        }

        // The title goes to the fragment's title bar when hasTitle is set, otherwise to the
        // TitleListener if one is set; with neither, the title is not shown anywhere.
        if (hasTitle) {
            getTitleBar().setTitle(titleName);
        } else {
            if (!hasTitle && titleListener != null) {
                titleListener.onTitleChanged(titleName);
            }
        }
    }

    public void setTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    private void setSexIcon(ImageView sexView, int sexIndex) {
        // 0 hides the icon, 1 and 2 show the two sex drawables, and any other value is only
        // logged, leaving the view as it was.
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
            FxLog.debug("updateSexView error index:" + sexIndex);
            break;
        }
    }

    /** 编辑个人资料 */
    private void openEditProfile() {
        Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
        // Passes curUserId from the arguments; openPhotoList, openFans and openFollows instead
        // pass the id read from GlobalUser when clicked.
        intent.putExtra("cur_user_id", curUserId);
        startActivity(intent);
    }

    /** 照片 */
    private void openPhotoList() {
        Intent intent = new Intent(activity, PhotoListActivity.class);
        intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", targetUserId);
        startActivity(intent);
    }

    /** 粉丝列表 */
    private void openFans() {
        Intent intent = new Intent(getActivity(), InformationFansActivity.class);
        intent.putExtra("uid", GlobalUser.getFanxingId());
        startActivity(intent);
    }

    /** 关注列表 */
    private void openFollows() {
        Intent intent = new Intent(getActivity(), InformationFollowActivity.class);
        intent.putExtra("uid", GlobalUser.getFanxingId());
        startActivity(intent);
    }

    /** 充值 */
    private void openRecharge() {
        // The EXTRA_FROM_ACTIVITY argument is passed to PageNavigator; openMessages and openMount
        // read it the same way, and openMessages also forwards hasMessage as hasNewMsg.
        boolean fromActivity = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        PageNavigator.startPage(this, fromActivity, RechargeFragment.class, null);
    }

    /** 展示用户LOGO */
    private void showLogoPreview() {
        // Uses userLogo, not the userLogoM shown in the header, and does nothing before that value
        // is present. The preview is a square 20 px narrower than the screen width and loads
        // through the shared image loader with a placeholder.
        if (userEntity == null || userEntity.userLogo == null || TextUtils.isEmpty(userEntity.userLogo)) {
            return;
        }

        Dialog dlg = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);
        View view = inflater.inflate(R.layout.fx_user_logo_preview_dialog, null);
        int width = AndroidUtil.getScreenWidth(getActivity()) - 20;
        GifImageView previewLogo = (GifImageView) view.findViewById(R.id.preview_logo);
        ViewGroup.LayoutParams params = previewLogo.getLayoutParams();
        params.height = width;
        params.width = width;
        previewLogo.setLayoutParams(params);

        imageLoader.loadImage(userEntity.userLogo, previewLogo, getResources().getDrawable(
                R.drawable.fx_livehall_item_default_bg));

        dlg.setContentView(view);
        dlg.setCancelable(true);
        dlg.show();
    }

    /** 打开消息列表页 */
    private void openMessages() {
        boolean fromActivity = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        Bundle data = new Bundle();
        data.putBoolean("hasNewMsg", hasMessage);
        PageNavigator.startPage(this, fromActivity, UserMessageFragment.class, data);
    }

    /** 打开坐骑界面 */
    private void openMount() {
        boolean fromActivity = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        PageNavigator.startPage(this, fromActivity, MountFragment.class, null);
    }

    /** isEnabled为true表示请求进行中，此时禁用关注按钮 */
    private void setFollowButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            followButton.setClickable(false);
            followButton.setEnabled(false);
        } else {
            followButton.setClickable(true);
            followButton.setEnabled(true);
        }
    }

    /**
     * Takes the value as a parameter, though each call in this class passes the relationType
     * field.
     */
    private boolean isSelfPage(int relationType) {
        return (relationType == 0);
    }

    private void enterLiveRoom() {
        // Nothing happens before userEntity exists. Status 0 shows the not-live toast; any other
        // status opens the room by roomId after a network check, and then finish() returns the
        // follow result.
        if (userEntity != null) {
            if (userEntity.status == 0) {
                toast = ToastUtils.showShortRes(getActivity(), R.string.ta_information_state_notlive);
            } else {
                if (ToastUtil.checkNetwork(getActivity())) {
                    LiveRoomActivity.startLiveRoom(getActivity(), String.valueOf(userEntity.roomId));
                    finish();
                }
            }
        }
    }

    /**
     * 赠送星卡
     */
    private void sendStarCard() {
        // Sends the card request for curUserId only when checkLogin(true) returns true. The dialog
        // is shown directly here rather than through the handler, and both callbacks dismiss it.
        // When both tip strings are present, the luck tip toast follows the gift tip and becomes
        // the one onDestroy cancels.
        if (checkLogin(true)) {
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), R.string.waiting);
            CardGiftRequest cardProtocol = new CardGiftRequest(getActivity());
            cardProtocol.getCardGift(curUserId, new CardGiftRequest.CardGiftCallback() {

                @Override
                public void onSuccess(Fplayer.SGetCardGift object) {
                    GlobalUser.updateUserInfo(activity);
                    loadingDialog.dismiss();
                    String giftTip = object.getGiftTips();
                    if (!TextUtils.isEmpty(giftTip)) {
                        toast = ToastUtils.show(getActivity(), giftTip);
                    }
                    String luckGiftTip = object.getLuckGiftTip();
                    if (!TextUtils.isEmpty(luckGiftTip)) {
                        toast = ToastUtils.show(getActivity(), luckGiftTip);
                    }
                }

                @Override
                public void onError(int status, String errorMes, ErrorType errorType) {
                    loadingDialog.dismiss();
                    if (status == 14) {
                        ToastUtil.showMaintenanceToast(getActivity());
                    } else {
                        if (!TextUtils.isEmpty(errorMes)) {
                            FxLog.debug("InformationMyInfoActivity", errorMes + "-" + errorType);
                            toast = ToastUtils.show(getActivity(), errorMes);
                        }
                    }
                }
            });
        }
    }

    /** 隐身开启/关闭 */
    private void toggleCloaking() {
        // Runs only when logged in and userEntity.vip is 2. The requested state is the opposite of
        // userEntity.isLook: isLook 0 requests 1, isLook 1 requests 0, and any other value
        // requests 0.
        if (checkLogin(true) && (userEntity.vip == 2)) {
            // 取与当前相反的隐身状态
            cloakingState = 0;
            if (cloakingState == userEntity.isLook) {
                cloakingState = 1;
            }

            FxLog.debug("fxtest", "isLook before = " + GlobalUser.getUserInfo().isLook);
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), R.string.waiting);

            CloakingRequest cloakingProtocol = new CloakingRequest(getActivity());
            cloakingProtocol.setCloaking(cloakingState, new CloakingRequest.CloakingCallback() {

                @Override
                public void onSuccess(Boolean object) {
                    // On true, the icon and userEntity.isLook follow cloakingState and the global
                    // record is refreshed; on false, only a failure toast is shown.
                    if (object) {
                        loadingDialog.dismiss();
                        if (cloakingState == 1) {
                            cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_on);
                        } else {
                            cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_off);
                        }
                        GlobalUser.updateUserInfo(getActivity());
                        userEntity.isLook = cloakingState;
                    } else {
                        toast = ToastUtils.show(getActivity(), "设置失败");
                    }
                }

                @Override
                public void onError(int status, String errorMes, ErrorType errorType) {
                    loadingDialog.dismiss();
                    if (status != 14) {
                        toast = ToastUtils.show(getActivity(), errorMes);
                    } else {
                        ToastUtil.showMaintenanceToast(getActivity());
                    }
                }
            });

        }
    }

    /**
     * By EventBus naming, onEventMainThread methods are delivered on the main thread. A delete
     * triggers a new info request only for positions below 4, since only the first four photos are
     * shown. An upload always triggers one, and a save only when its parameter is a PhotoItem.
     */
    public void onEventMainThread(PhotoGalleyEvent event) {
        if (event != null && !TextUtils.isEmpty(event.method)) {
            if ("delete".equals(event.method) && event.param != null
                    && event.param instanceof Integer) { // 删除照片
                int position = (Integer) event.param;
                if (position < 4) {
                    requestUserInfo();
                }
            } else if ("upload".equals(event.method)) { // 增加照片
                requestUserInfo();
            } else if ("save".equals(event.method) && event.param != null
                    && event.param instanceof PhotoItem) { // 保存照片
                requestUserInfo();
            }
        }
    }

    /**
     * The event's content is not read; the coin balance comes from the global user record.
     */
    public void onEventMainThread(RechargeEvent event) {
        if (event != null) {
            setCoin((int) GlobalUser.getUserInfo().coin);
        }
    }

    @Override
    protected void onUserInfoChanged() {
        // Runs when the global user record changes; when logged in, the own-page header is rebuilt
        // from that record.
        FxUserInfoEntity info = GlobalUser.getUserInfo();
        LogUtil.debug("InformationMyInfoActivity", "receiveUserInfoChanged followCount=" + info.followCount);
        if (GlobalUser.isLogin()) {
            refreshFromEntity(info);
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            LogUtil.debug("InformationMyInfoActivity", "登陆成功");
            // Only curUserId changes; relationType keeps the value from onViewCreated. On another
            // user's page the follow icon is queried again for the new login.
            curUserId = GlobalUser.getFanxingId();
            if (!isSelfPage(relationType)) {
                refreshFollowState(false); // 如果是用户本人则不检测follow状态
            }
        }
    }

    public void onEventMainThread(UpdateRedDotEvent event) {
        if (event != null) {
            // Only these two method strings are handled; any other value leaves the dot as it is.
            if (event.method.equals("SHOW_RED_DOT")) {
                systemMessageImg.setVisibility(View.VISIBLE);
            } else if (event.method.equals("HIDE_RED_DOT")) {
                systemMessageImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("hasTitle", hasTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // The result Intent carries Follow (1 or 0 from isFollowing) and StarId (targetUserId)
        // with RESULT_OK, and is set before the base finish runs.
        Intent i = new Intent();
        i.putExtra("Follow", isFollowing ? 1 : 0);
        i.putExtra("StarId", targetUserId);
        getActivity().setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results go straight to dismissing the photo dialog. Request 11 crops the returned
        // data URI. Request 12 crops the camera file when PhotoPicker flagged one and the file
        // exists, then clears the flag. PICKPHOTEREQUEST reads the cropped bitmap. Cases 11 and
        // PICKPHOTEREQUEST return without dismissing when data is null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 11:
                if (data != null) {
                    Intent intent = PhotoPicker.createCropIntent(getActivity());
                    intent.setData(data.getData());
                    startActivityForResult(intent, PICKPHOTEREQUEST);
                    break;
                }
                return;
            case 12:
                if (PhotoPicker.hasCameraPhoto && FileUtils.exists(PhotoPicker.cameraPhotoPath)) {
                    Intent intent = PhotoPicker.createCropIntent(getActivity());
                    intent.setData(Uri.fromFile(new File(PhotoPicker.cameraPhotoPath)));
                    startActivityForResult(intent, PICKPHOTEREQUEST);
                    PhotoPicker.hasCameraPhoto = false;
                }
                break;
            case PICKPHOTEREQUEST:
                if (data != null) {
                    String action = data.getAction();
                    Bitmap bm = null;
                    // An "inline-data" action carries the bitmap in the "data" extra. Any other
                    // action string is parsed as a URI and loaded through MediaStore, and a
                    // failure there is only logged.
                    if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                        bm = (Bitmap) data.getExtras().get("data");
                    } else {
                        Uri uri = Uri.parse(action);
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        } catch (Exception e) {
                            FxLog.debug(e.getMessage());
                        }
                    }
                    // Keeps a copy scaled to the head view's width plus 2 for display and passes
                    // the unscaled bitmap to uploadAvatar; onInfoUpdated shows the scaled copy.
                    avatarBitmap = EmoticonBitmaps.resize(bm, headImage.getWidth() + 2);
                    uploadAvatar(bm);
                    break;
                }
                return;
            default:
                break;
            }
        }
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }

    @Override
    protected void onInfoUpdated(int status) {
        // When userInfo.status is 1 and onActivityResult has prepared an avatar bitmap, it is
        // shown in the head view directly.
        if (userInfo.status == 1) {
            if (avatarBitmap != null) {
                headImage.setImageDrawable(new BitmapDrawable(this.getResources(), avatarBitmap));
            }
        }
    }
}
