/*
 * Shows the signed-in user's profile page: avatar, VIP badges, levels, follow and fan counts, coin
 * balance, star card gift state, and rows that open other screens. onViewCreated reads the
 * arguments, binds the views, fills them from the entity cached in GlobalUser, and then calls
 * loadUserInfo to fetch fresh data. Fetched data is converted to FxUserInfoEntity, written back to
 * GlobalUser and redrawn through refreshAllInfo. onHiddenChanged, onResume and the
 * onEventMainThread handlers trigger later refreshes, and the loadingUserInfo and loadingCoin
 * flags keep one request of each kind in flight. onActivityResult routes gallery and camera
 * results through a PhotoPicker crop, then scales and uploads the cropped image.
 */
package com.zaltatro.fanxing.userinfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import android.graphics.drawable.BitmapDrawable;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.activity.FeedbackActivity;
import com.zaltatro.fanxing.information.activity.InformationBaseFragment;
import com.zaltatro.fanxing.information.activity.InformationFansActivity;
import com.zaltatro.fanxing.information.activity.MountFragment;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.information.activity.UserMessageActivity;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.myfollower.MyFollowerActivity;
import com.zaltatro.fanxing.information.protocol.ReportProtocol;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol;
import com.zaltatro.fanxing.information.protocol.SGetCardGiftModel;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.livehall.activity.ListAboutMeActivity;
import com.zaltatro.fanxing.livehall.activity.LocalRoomListActivity;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.login.callback.LoginResultCallback;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.navigation.SGetUserCoin;
import com.zaltatro.fanxing.navigation.UserCoinRequester;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.FxSkinDrawableTextView;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;

/**
 * Every clickable view registers this fragment as its listener, so all taps reach the single
 * onClick below, which dispatches by view id.
 */
public class FxUserInfoFragment extends InformationBaseFragment implements View.OnClickListener {
    /** 是否收到新通知的参数 */
    private boolean hasNewMsg = false;
    // ***************UI控件 start***************
    /** 未登录时显示的区块 */
    private View notLoginLayout;
    /** 已登录的用户信息 区块 */
    private View userInfoLayout;
    /** 用户头像 */
    private NetworkImageView headImage;
    /** VIP 图标 */
    private ImageViewCompat vipIcon;
    /** 会员VIP图标 */
    private ImageView fxVipIcon;
    /** 会员VIP文本 */
    private FxSkinDrawableTextView fxRightText;
    /** 用户名 */
    private TextView userName;
    /** 性别图标 */
    private ImageViewCompat sexImage;
    /** 等级图标 */
    private ImageViewCompat richLevelImage;
    /**
     * Shows the drawable that UserLevelUtil resolves from the entity's starLevel in
     * updateProfileUi.
     */
    private ImageViewCompat starLevelImage;
    /** 粉丝数量 */
    private LinearLayout fansLayout;
    /**
     * Filled by updateProfileUi through formatCount, so large counts appear in units of 万.
     */
    private TextView fansNum;
    /** 关注数量 */
    private LinearLayout caresLayout;
    /**
     * Set by updateProfileUi and again by the AboutMeEvent handler, which counts up from the
     * followCount field without a network refresh.
     */
    private TextView followerNum;
    /** 星币 区块 */
    private View moneyView;
    /** 当前星币数量 */
    private TextView moneyCount;
    /**
     * updateRechargeText switches this label between a string resource and "充值", depending on
     * whether the cached recharge state reports a recharge.
     */
    private TextView rechargeText;
    /** 星卡礼包 */
    private View starCardView;
    /** 领取星卡礼包按钮 */
    private TextView starCardButton;
	/** 星卡右侧图标 */
	private TextView starCardRightIcon;
    /** 消息提示按钮 */
    private View msgView;
    /**
     * Visible exactly when hasNewMsg is true; it is set at bind time from the arguments and again
     * by UpdateRedDotEvent.
     */
    private ImageViewCompat msgRedPointImage;
	/** 观看历史 区块 */
	private View historyView;
	/** 管理界面 区块 */
	private View managerView;
    /** 座驾 区块 */
	private View autoView;
	/** 会员中心 区块 */
	private View memberView;
	/** 作品 区块 */
	private View mvLayout;
	/** 照片 区块 */
	private View photoView;
	/** 星卡礼包 TITLE */
	private TextView starCardTitle;
	
	/**
	 * Opens feedback when logged in; otherwise the tap shows the login dialog instead.
	 */
	private View feedbackView;

    // ***************UI控件 end***************

    /** 领取星卡礼包的进度 */
    private Dialog loadingDialog;
    /**
     * Holds the most recent toast from the gift request so onDestroy can cancel it; each new toast
     * replaces the reference, so only the latest one is cancelled.
     */
    private Toast toast;

    /**
     * Read from the arguments in onViewCreated. fromTingFragment changes the avatar tap: when true
     * it opens the profile editor instead of the photo dialog.
     */
    private boolean fromActivity, fromTingFragment; // 标识来源

    /**
     * Holds the last value passed to setMenuEnabled.
     */
    private boolean userVisible = true;

    /** 加载用户信息的标识 */
    private boolean loadingUserInfo = false;

    /**
     * Shared by loadOwnManagerRooms and loadManagerRooms, so while either manager-room request is
     * pending the other returns at once; both callbacks clear it on success and failure.
     */
    private boolean loadingCoin = false;

    /**
     * Kept public and argument-free because the framework re-creates fragments through this
     * constructor; state comes from getArguments instead.
     */
    public FxUserInfoFragment() {
    }

    @Override
	public void setMenuEnabled(boolean enabled) {
		userVisible = enabled;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root means the layout's root params are not resolved against the
        // container; the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fx_userinfo_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are optional; without a bundle, hasNewMsg, fromActivity and fromTingFragment
        // keep their false defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Logger.debug("FxUserInfoFragment", "onViewCreated bundle != null");
            hasNewMsg = bundle.getBoolean("hasMsg", false);
            fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
            fromTingFragment = bundle.getBoolean("FROM_TING_FRAGMENT");
        }

        // Views must be bound before loadUserInfo, because its callbacks write straight into these
        // fields.
        applyBlurOnPreDraw(view);

		loadUserInfo();
    }

    /**
     * Binds the profile views first, then the coin, card and entry rows. hasNewMsg must already be
     * read from the arguments, because the second step uses it for the red dot.
     */
    private void applyBlurOnPreDraw(final View view) {
        bindProfileViews(view);

        bindMoneyAndCardViews(view);
	}

    private void bindProfileViews(View view) {
        // ***************UI控件***************
        // 未登录时显示的区块
		notLoginLayout = view.findViewById(R.id.not_login_layout);
		// 已登录的用户信息 区块
		userInfoLayout = view.findViewById(R.id.user_info_layout);
		// 用户头像
		headImage = (NetworkImageView) view.findViewById(R.id.head);
		// VIP 图标
		vipIcon = (ImageViewCompat) view.findViewById(R.id.vip_icon);
		// 性别图标
		sexImage = (ImageViewCompat) view.findViewById(R.id.sex_img);
		// 用户名
		userName = (TextView) view.findViewById(R.id.user_name);
		// 等级图标
		richLevelImage = (ImageViewCompat) view.findViewById(R.id.rich_level_img);
		starLevelImage = (ImageViewCompat) view.findViewById(R.id.star_level_img);
		// 粉丝数量
		fansLayout = (LinearLayout) view.findViewById(R.id.fans);
		fansNum = (TextView) view.findViewById(R.id.fans_num);
		// 关注数量
		caresLayout = (LinearLayout) view.findViewById(R.id.cares);
		followerNum = (TextView) view.findViewById(R.id.follower_num);
		
		// rechargeText belongs to the coin row but is bound here; its label is set later by
		// updateRechargeText once the recharge state is known.
		rechargeText = (TextView) view.findViewById(R.id.money_toright_icon);
		
		memberView = view.findViewById(R.id.member);
		
		// VIP 图标
		fxVipIcon = (ImageView) view.findViewById(R.id.fx_vip_icon);
		// VIP 文本
		fxRightText = (FxSkinDrawableTextView)view.findViewById(R.id.fx_right_text);

		// ***************设置数据源***************
        // **********************
		updateProfileUi(GlobalUser.getUserInfo());
        // **********************

		// ***************设置监听器***************
		// 未登录
		notLoginLayout.setOnClickListener(this);
		// 已登录
		userInfoLayout.setOnClickListener(this);
		// The avatar shares onClick with the other rows; what the tap does there depends on
		// fromTingFragment and a network check.
		headImage.setOnClickListener(this);
		caresLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		
		memberView.setOnClickListener(this);
    }

    /**
     * Binds the coin, star card and entry rows and sets their defaults. The coin and card parts
     * are filled from GlobalUser only when logged in; otherwise they keep their layout text.
     */
    private void bindMoneyAndCardViews(View view) {
        // ***************UI控件***************
		// 星币 区块
		moneyView = view.findViewById(R.id.money_view);
		// 当前星币数量
		moneyCount = (TextView) view.findViewById(R.id.money_count);
		// 星卡礼包
		starCardView = view.findViewById(R.id.star_card_view);
		// 领取星卡礼包按钮
		starCardButton = (TextView) view.findViewById(R.id.star_card_btn);
		starCardRightIcon = (TextView) view.findViewById(R.id.star_card_toright_icon);
		// 观看历史 区块
		historyView = view.findViewById(R.id.history_view);
		// 管理界面 区块
		managerView = view.findViewById(R.id.manger_view);
		// 消息按钮
		msgView = view.findViewById(R.id.msg_view);
		msgRedPointImage = (ImageViewCompat) view.findViewById(R.id.msg_red_point_img);
		// 座驾 区块
		autoView = view.findViewById(R.id.auto_view);
		// 作品 区块
		mvLayout = view.findViewById(R.id.mv_layout);
		// 照片 区块
		photoView = view.findViewById(R.id.photo_view);
		// 星卡礼包 标题
		starCardTitle = (TextView) view.findViewById(R.id.star_card_title);
		
		feedbackView = view.findViewById(R.id.feedback_view);

		// ***************设置数据源***************
		starCardButton.setVisibility(View.INVISIBLE);
		// Until updateStarCardUi runs, the claim button is invisible and the arrow shows, which
		// matches the no-card state.
		starCardRightIcon.setVisibility(View.VISIBLE);
		// 管理界面 区块
		managerView.setVisibility(View.GONE);
		// 消息
		msgRedPointImage.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
		// 已登录时
		if (GlobalUser.isLogin()) {
			// Uses the cached entity only, so the coin and card state here may be stale until
			// loadUserInfo finishes and refreshAllInfo redraws them.
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			// ***************设置数据源***************
			updateCoinText(userInfo);
			updateStarCardUi(userInfo);
		}
		
		// ***************设置监听器***************
		moneyView.setOnClickListener(this);
		starCardView.setOnClickListener(this);
		historyView.setOnClickListener(this);
		// managerView gets its listener while still GONE; a manager-room request later shows it
		// only when the server reports at least one managed room.
		managerView.setOnClickListener(this);
		msgView.setOnClickListener(this);
		autoView.setOnClickListener(this);
		mvLayout.setOnClickListener(this);
		photoView.setOnClickListener(this);
		
		feedbackView.setOnClickListener(this);
    }

    /**
     * Redraws everything from the cached GlobalUser entity and re-queries manager rooms; it does
     * not fetch the profile itself.
     */
    private void refreshWhenLoggedIn() {
		// 已登陆时检查信息
	     if (GlobalUser.isLogin()) {
	         FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
             refreshAllInfo(userInfo);
	         loadOwnManagerRooms();
	     }
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        Logger.debug("FxUserInfoFragment", "onHiddenChanged hidden = " + hidden);
		// Each time the fragment becomes visible again the profile is reloaded;
		// requestUserInfoByKgId ignores the call while an earlier load is still pending.
		if (!hidden) {
			loadUserInfo();
		}
	}
    
	@Override
	public void onResume() {
	    super.onResume();
	    // Asks RechargeManager for a fresh state on every resume; refreshRechargeState does
	    // nothing when logged out.
	    refreshRechargeState();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Only re-renders the label from the cached recharge state, without a new request.
		updateRechargeText();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Cancels the last toast and closes any loading dialog so neither outlives the fragment.
	    if (toast != null) {
	        toast.cancel();
	    }
	    dismissLoadingDialog();
	    
	    // Releases the RechargeManager instance obtained for this activity in
	    // refreshRechargeState.
	    RechargeManager.getInstance(mActivity).release();
	}

	@Override
	public boolean hasMenu() {
		return true;
	}

	@Override
	public void onClick(View v) {
	    int id = v.getId();

        if (id == R.id.not_login_layout) {
            // Offline users only get the offline tip. Online, openLoginOrReload opens the login
            // screen or, if already logged in, reloads the profile.
            if (!com.zaltatro.common.environment.UserEnvironment.isOnline()) {
                NetworkUtils.showOfflineTip(getActivity());
            } else {
                openLoginOrReload();
            }
        } else if (id == R.id.user_info_layout) {
            if (!com.zaltatro.common.environment.UserEnvironment.isOnline()) {
                NetworkUtils.showOfflineTip(getActivity());
            } else {
                UmsReporter.onEvent(mActivity, "fx_fxzone_modify_information");
                openEditInfo();
            }
        } else if (id == R.id.head) {
            // Uses NetworkUtil.checkNetwork rather than UserEnvironment.isOnline; when it returns
            // false the tap does nothing further here.
            if (NetworkUtil.checkNetwork(getActivity())) {
                if (fromTingFragment) {
                    UmsReporter.onEvent(mActivity, "fx_fxzone_modify_information");
                    openEditInfo();
                } else {
                    UmsReporter.onEventWithValue(mActivity, "fx_click_fxzone_portrait", "1");
                    showPhotoDialog();
                }
            }
        } else if (id == R.id.cares) {
            UmsReporter.onEvent(mActivity, "fx_click_home_my_concern");
            openFollowers();
        } else if (id == R.id.fans) {
            UmsReporter.onEvent(mActivity, "fx_click_home_my_fans");
            openFans();
        } else if (id == R.id.money_view) {
            UmsReporter.onEvent(mActivity, "fx_click_home_my_starcoin");
            openRechargePage();
        } else if (id == R.id.star_card_view) {
            // The row acts only when the user holds no star card (starCard == 0), sending them to
            // the mall. With a card, claiming goes through star_card_btn instead.
            if (GlobalUser.getUserInfo().starCard == 0) {
                UmsReporter.onEvent(mActivity, "fx_click_home_my_starcard_open");
                openMall();
            }
        } else if (id == R.id.star_card_btn) {
            // star_card_btn only has this fragment as listener while updateStarCardUi shows it in
            // the unclaimed state.
            if (NetworkUtil.checkNetwork(getActivity())) {
                UmsReporter.onEvent(mActivity, "fx_click_home_my_starcard_award");
                sendStarCardGift();
            }
        } else if (id == R.id.history_view) {
            // Logged-in users get the server-side "history" list; logged-out users get the locally
            // stored room list.
            if (GlobalUser.isLogin()) {
                openAboutMeList(getString(R.string.navigation_i_looked), "history");
                UmsReporter.onEvent(getActivity(), "fx_click_my_history_login");
            } else {
                openHistory();
                UmsReporter.onEvent(getActivity(), "fx_click_my_history_nologin");
            }
        } else if (id == R.id.manger_view) {
            UmsReporter.onEvent(mActivity, "fx_click_home_my_manager");
            openAboutMeList(getString(R.string.navigation_i_managed), "manager");
        } else if (id == R.id.msg_view) {
            UmsReporter.onEvent(mActivity, "fx_click_fxzone_sysmsg");
            openMessages();
        } else if (id == R.id.auto_view) {
            UmsReporter.onEvent(mActivity, "fx_click_fxzone_myride");
            openMounts();
        } else if (id == R.id.mv_layout) {
            openMvWorks();
        } else if (id == R.id.photo_view) {
            UmsReporter.onEvent(mActivity, "fx_click_home_my_photos");
            openPhotos();
        } else if (id == R.id.member) {
            UmsReporter.onEventWithValue(mActivity, "fx_click_myfx_vip", "1");
            openVipMall();
        } else if (id == R.id.feedback_view) {
            // Feedback needs a login; without one the login dialog opens with a null argument.
            if (!GlobalUser.isLogin()) {
                showLoginDialog(null);
            } else {
                openFeedback();
            }
        }
	}

    /**
     * Runs action at once when logged in. With a known kugou id it attempts a login first and runs
     * action only if that login succeeded. With no kugou id it just shows the login dialog.
     */
    private void runWhenLoggedIn(Runnable action) {
        if (GlobalUser.isLogin()) {
            action.run();
            return;
        }

        if (GlobalUser.getKugouId() > 0) {
            GlobalUser.tryLogin(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // Rechecked because tryLogin can finish without a successful login; in that
                    // case the action is dropped.
                    if (GlobalUser.isLogin()) {
                        action.run();
                    }
                }
            });
        } else {
            showLoginDialog(null);
        }
    }

    private void openLoginOrReload() {
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            loadUserInfo();
        }
    }

    private void openEditInfo() {
        Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
        // The fanxing id is boxed into a Long, so the extra is stored as a long rather than an
        // int.
        intent.putExtra("cur_user_id", new Long(GlobalUser.getFanxingId()));
        startActivity(intent);
    }

    private void openFollowers() {
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), MyFollowerActivity.class);
            // EXTRA_TYPE "follow" selects the list of users this account follows; the event id is
            // passed so the next screen can report room entries.
            intent.putExtra("EXTRA_TYPE", "follow");
            intent.putExtra("EXTRA_FROM_ACTIVITY", true);
            intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myconcern_artisttab_room");
            startActivity(intent);
        }
    }

    private void openFans() {
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), InformationFansActivity.class);
            // Unlike cur_user_id elsewhere, uid is put with the plain type returned by
            // getFanxingId.
            intent.putExtra("uid", GlobalUser.getFanxingId());
            startActivity(intent);
        }
    }

    private void openRechargePage() {
        // Opens RechargeFragment through FansProfileLauncher with the from-activity flag forced to
        // true and no arguments.
        FansProfileLauncher.startFragment(this, true, RechargeFragment.class, null);
    }

    private void openMall() {
        Intent intent = new Intent(mActivity, MallActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        startActivity(intent);
    }

    private void openMvWorks() {
        // Three tiers. With no kugou id, open the login screen. With a kugou id but no fanxing id,
        // start a login and ask the user to wait. Only with both ids does the works list open.
        if (GlobalUser.getKugouId() <= 0) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else if (GlobalUser.getFanxingId() <= 0) {
            GlobalUser.tryLogin(mActivity);
            ToastUtils.showShortToast(mActivity, "繁星正在登录中，请稍后");
        } else {
            boolean fromActivity = getArguments() == null ? false : getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
            // Reuses the fragment's own argument bundle when present, so userId and title are
            // written into it; a fresh bundle is used only when there are no arguments.
            Bundle bundle = getArguments() ==  null ? new Bundle() : getArguments();
            bundle.putInt("userId", GlobalUser.getFanxingId());
            bundle.putString("title", "作品");
            FansProfileLauncher.startFragment(this, fromActivity, MvBaseListFragment.class, bundle);
            UmsReporter.onEvent(getActivity(), "fx_click_myinfo_mvworks");
        }
    }

    /**
     * 当用户点击礼包条目
     */
    private void sendStarCardGift() {
    	  // isAllLogin(true) gates the request; when it returns false no dialog is shown and
    	  // nothing is sent.
    	  if (isAllLogin(true)) {
        	  // The dialog is kept in loadingDialog so both callbacks and onDestroy can close it.
        	  loadingDialog = DialogUtils.showMessageDialogById(getActivity(), R.string.waiting);
        	  GetCardGiftProtocol protocal = new GetCardGiftProtocol(getActivity());
        	  protocal.fetchCardGift(GlobalUser.getFanxingId(), new GetCardGiftProtocol.GetCardGiftCallback() {
				
				@Override
				public void onSuccess(SGetCardGiftModel model) {
				    GlobalUser.updateUserInfo(mActivity);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // Both tips can arrive; each is shown as its own toast, and the toast field
                    // ends up pointing at the last one shown.
                    String giftTips = model.getGiftTips();
                    if (!TextUtils.isEmpty(giftTips)) {
                        toast = ToastUtils.showToast(getActivity(), giftTips);
                    }

                    String luckGiftTip = model.getLuckGiftTip();
                    if (!TextUtils.isEmpty(luckGiftTip)) {
                        toast = ToastUtils.showToast(getActivity(), luckGiftTip);
                    }
				}
				
				@Override
				public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // Error code 1100008 goes to the shared network-error display. Other errors
                    // toast their message only when it is non-empty, so an empty message just
                    // closes the dialog silently.
                    if (errorCode == 1100008) {
                        NetworkUtil.showNetworkError(getActivity());
                    } else if (!TextUtils.isEmpty(errorMessage)) {
                        Logger.error("FxUserInfoFragment", errorMessage + "-" + error);

                        toast = ToastUtils.showToast(getActivity(), errorMessage);
                    }
				}
			});
          }
    }
    private void openHistory() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        // The event id is forwarded so the local history list can report which room was entered
        // from it.
        intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myhistorypage_room");
        intent.setClass(mActivity, LocalRoomListActivity.class);
        startActivity(intent);
    }

    /**
     * title and type are final so the deferred Runnable can read them after runWhenLoggedIn
     * completes a pending login.
     */
    private void openAboutMeList(final String title, final String type) {
        runWhenLoggedIn(new Runnable() {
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

    private void openMessages() {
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
     * Same three login tiers as openMvWorks; MountFragment is started without arguments, and only
     * the from-activity flag is read from this fragment's bundle.
     */
    private void openMounts() {
        if (GlobalUser.getKugouId() <= 0) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else if (GlobalUser.getFanxingId() <= 0) {
            GlobalUser.tryLogin(mActivity);
            ToastUtils.showShortToast(mActivity, "繁星正在登录中，请稍后");
        } else {
            boolean fromActivity = getArguments() == null ? false : getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
            FansProfileLauncher.startFragment(this, fromActivity, MountFragment.class, null);
        }
    }

    private void openPhotos() {
        if (!GlobalUser.isLogin()) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else {
            Intent intent = new Intent(mActivity, PhotoListActivity.class);
            // The viewer and the target are both the current user, so the photo list opens on the
            // user's own photos with an empty star name and room 0.
            intent.putExtra("cur_user_id", new Long(GlobalUser.getFanxingId()));
            intent.putExtra("target_user_id", new Long(GlobalUser.getFanxingId()));
            intent.putExtra("star_name", "");
            intent.putExtra("room_id", 0L);
            startActivity(intent);
        }
    }

    /**
     * Any exception from dismiss is caught and printed, and the reference is cleared only after a
     * successful dismiss, so a second call is harmless.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pressing OK closes the dialog and finishes the host activity; cancel only closes the dialog.
     * It is used for message-type errors from the profile request.
     */
    private void showDialogAndFinish(String message) {
        String okTxt = mActivity.getString(R.string.know);
        com.zaltatro.fanxing.util.DialogUtils.showDialog(mActivity, message, okTxt, null, new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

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

	// *****************显示数据***************
	private void updateProfileUi(FxUserInfoEntity rsp) {
		// isAlive() guards against callbacks arriving after the view is gone; the same check
		// appears in updateCoinText and updateStarCardUi.
		if (!isAlive())
			return;
				
		final boolean hasLogin = GlobalUser.isLogin();
		// Logged-out users see only notLoginLayout; the profile fields below are filled only when
		// logged in.
		notLoginLayout.setVisibility(hasLogin ? View.GONE : View.VISIBLE);
		userInfoLayout.setVisibility(hasLogin ? View.VISIBLE : View.GONE);
		
		// 已登录时,显示信息
		if (hasLogin) {
			// 头像
			headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
			headImage.setImageRound(true);
			// The logo is resized to 200x200 before being expanded to a full URL and loaded
			// through the shared image loader.
			String userLogo = ImageUrlResizer.resize(rsp.userLogo, "200x200");
			headImage.setImageUrl(ImageUrlUtil.getFullUrl(userLogo), ImageLoadController.getImageLoader());
			// VIP
			vipIcon.setVisibility(rsp.vip > 0 ? View.VISIBLE : View.GONE);
			if (rsp.vip == 2) {
				vipIcon.setImageResource(R.drawable.fx_userinfo_platina_vip);
			} else if (rsp.vip == 1) {
				vipIcon.setImageResource(R.drawable.fx_userinfo_nor_vip);
			}
			// 用户名
			userName.setText(rsp.nickName);
			// 性别
        	sexImage.setVisibility(((rsp.sex == 1) || (rsp.sex == 2)) ? View.VISIBLE : View.GONE);
        	if (rsp.sex == 1) {
        		sexImage.setImageResource(R.drawable.fx_userinfo_sex_boy);
        	} else if (rsp.sex == 2) {
        		sexImage.setImageResource(R.drawable.fx_userinfo_sex_girl);
        	}
        	// 等级
        	richLevelImage.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), rsp.richLevel));
			int starLevel = rsp.starLevel;
			starLevelImage.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), starLevel));
			// 关注、粉丝数
            followerNum.setVisibility(View.VISIBLE);
            fansNum.setVisibility(View.VISIBLE);
			followerNum.setText(formatCount(rsp.followCount));
			// Mirrors the count into followCount so AboutMeEvent can increment it locally.
			followCount = rsp.followCount;
            fansNum.setText(formatCount(rsp.fansCount));
		}
	}
	
	private void updateCoinText(FxUserInfoEntity rsp) {
		if (isAlive()) {
			// The coin value is cast to int before being printed.
			moneyCount.setText(String.valueOf((int) rsp.coin));
		}
	}
	
	private void updateStarCardUi(FxUserInfoEntity rsp) {
		if (isAlive()) {
			// starCard > 0 shows the button and hides the arrow; 0 hides the button and shows the
			// arrow; a negative value hides both.
			starCardButton.setVisibility(rsp.starCard > 0 ? View.VISIBLE : View.INVISIBLE);
		    starCardRightIcon.setVisibility(rsp.starCard != 0 ? View.INVISIBLE : View.VISIBLE);
			// isGift 0 makes the button claimable; isGift 1 greys it out and removes the listener.
			// Any other isGift value keeps the previous text and listener.
			if (rsp.starCard > 0 && rsp.isGift == 0) {
				starCardButton.setText(" 领取奖励 ");
				starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
				starCardButton.setOnClickListener(this);
			} else if (rsp.starCard > 0 && rsp.isGift == 1) {
				starCardButton.setText(" 已领取 ");
				starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY));
				starCardButton.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Redraws the profile, coin and star card from one entity, then passes it to initUserInfo
	 * along with the current fanxing id.
	 */
	private void refreshAllInfo(FxUserInfoEntity userInfo) {
	    updateProfileUi(userInfo);
	    updateCoinText(userInfo);
	    updateStarCardUi(userInfo);
        initUserInfo(userInfo, GlobalUser.getFanxingId());
	}
	
	private void onUserInfoLoaded(SGetUserInfo info) {
	    // The entity is stored in GlobalUser before the redraw, so later readers such as the star
	    // card click and RechargeEvent see the new values.
	    FxUserInfoEntity entity = toUserEntity(info);
	    GlobalUser.updateUserInfo(entity);
	    refreshAllInfo(entity);
	}
	
	/**
	 * Returns null for null input. Fields not copied here keep the defaults of newEmptyInstance,
	 * and userLogoM is copied into userLogoM6.
	 */
	private FxUserInfoEntity toUserEntity(SGetUserInfo info) {
        if (info == null)
            return null;
        FxUserInfoEntity entity = FxUserInfoEntity.newEmptyInstance();
        entity.userId = info.getUserId();
        entity.kugouId = info.getKugouId();
        entity.userName = info.getUserName();
        entity.nickName = info.getNickName();
        entity.userLogo = info.getUserLogo();
        entity.userLogoM6 = info.getUserLogoM();
        entity.sex = info.getSex();
        entity.coin = info.getCoin();
        entity.constellation = info.getConstellation();
        entity.roomId = info.getRoomId();
        entity.liveTimes = info.getLiveTimes();
        entity.starLevel = info.getStarLevel();
        entity.richLevel = info.getRichLevel();
        entity.followCount = info.getFollowCount();
        entity.fansCount = info.getFansCount();
        entity.messageCount = info.getMessageCount();
        entity.location = info.getLocation();
        entity.status = info.getStatus();
        entity.vip = info.getVip();
        entity.starCard = info.getStarCard();
        entity.isLook = info.getIsLook();
        entity.isGift = info.getIsGift();
        return entity;
	}

    @SuppressLint("DefaultLocale")
    private String formatCount(int amount) {
        // Below 100000 the number is shown as is, e.g. 99999 → "99999". From there it is shown in
        // units of 10000 with one decimal: 123456 → "12.3万".
        if (amount < 10 * 10000) {
            return String.valueOf(amount);
        }

        String tmp = String.format("%.1f", amount / 10000D);

        // A trailing zero decimal is dropped: 120000 gives "12.0", which becomes "12" and then
        // "12万".
        if (tmp.endsWith("0")) {
            tmp = tmp.split("\\.")[0];
        }

        return tmp + "万";
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        refreshWhenLoggedIn();
    }

    /**
     * Set from followCount in updateProfileUi and incremented by AboutMeEvent; starts at 0 until
     * the profile is drawn.
     */
    private int followCount = 0;
	    /**
	     * A recharge only redraws the coin from the GlobalUser cache; it does not fetch a new
	     * balance.
	     */
	    public void onEventMainThread(RechargeEvent event) {
	        if (event != null) {
	            updateCoinText(GlobalUser.getUserInfo());
	        }
	    }

	    /**
	     * After login, redraws from the cache, reloads manager rooms and requests a new recharge
	     * state.
	     */
	    public void onEventMainThread(LoginSuccessEvent event) {
	        if (event != null) {
	            refreshWhenLoggedIn();
                refreshRechargeState();
	        }
	    }

	    public void onEventMainThread(UpdateRedDotEvent event) {
	        if (event != null) {
	            // Only a method equal to "SHOW_RED_DOT", ignoring case, turns the dot on; any
	            // other method turns it off. openMessages passes hasNewMsg on to the message
	            // screen.
	            hasNewMsg = "SHOW_RED_DOT".equalsIgnoreCase(event.method);
	            msgRedPointImage.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
	        }
	    }
	    
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only RESULT_OK results are handled. The upload dialog below is dismissed afterwards
	        // in every case except the early returns on null data.
	        if (resultCode == Activity.RESULT_OK) {
		        switch (requestCode) {
		        // 从相册选择
		        case 11:
		            if (data == null)
		                return;
		            Uri uri = data.getData();
		           
		            if (uri == null) {
		                return;
		            }
		            
		            String path = uri.toString().toLowerCase();
		            if (!(path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.contains("media"))) {
		                ToastUtils.showToast(mActivity, "请选择图片");
		                break;
		            }
		
		            Intent intent = PhotoPicker.createIntent(getActivity());
		            intent.setData(data.getData());
		
		            // Both the gallery and camera branches start the PhotoPicker intent with
		            // request 13, whose result the case below handles.
		            startActivityForResult(intent, 13);
		
		            break;
		        // 拍照
		        case 12:
		            // The camera result is used only if a photo was started and its file exists.
		            // pending is then reset so that a later result cannot reuse a stale path.
		            if (PhotoPicker.pending && FileUtils.isFileExists(PhotoPicker.tempPath)) {
		                Intent intent2 = PhotoPicker.createIntent(getActivity());
		                intent2.setData(Uri.fromFile(new MediaFile(PhotoPicker.tempPath)));
		
		                startActivityForResult(intent2, 13);
		
		                PhotoPicker.pending = false;
		            }
		
		            break;
		        // 裁剪完成
		        case 13:
		            if (data == null)
		                return;
	                Bitmap bitmap = null;
	                String action = data.getAction();
	                // With action "inline-data" the bitmap comes from the "data" extra. Otherwise
	                // the action string is parsed as a Uri and loaded through MediaStore, and any
	                // failure is logged and leaves bitmap null.
	                if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
	                    Bundle extras = data.getExtras();
	                    bitmap = (Bitmap) extras.get("data");
	                } else {
	                    Uri selectedImage = Uri.parse(action == null ? "" : action);
	                    try {
	                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
	                    } catch (Exception e) {
	                        Logger.error(e.getMessage());
	                    }
	                }
	                // A square copy sized to the avatar width plus 2 is kept in avatarBitmap for
	                // onUserInfoUpdated, while the unscaled bitmap is the one uploaded.
	                avatarBitmap = ImageUtil.scaleBitmap(bitmap, headImage.getWidth() + 2, headImage.getWidth() + 2);
	                // 修改头像
	                uploadBitmap(bitmap);
		            break;
		        default:
		            break;
		        }
	        }
	        if (uploadDialog != null && uploadDialog.isShowing()) {
	            uploadDialog.dismiss();
	        }
	    }
	    
	    @Override
	    protected void onUserInfoUpdated(int flag) {
			// The local avatar is swapped only when editUserInfo.type is 1 and a scaled bitmap
			// exists; otherwise the head image is left as loaded from the URL.
			if (editUserInfo.type == 1) {
				if (avatarBitmap != null) {
					BitmapDrawable imageDrawable = new BitmapDrawable(getResources(), avatarBitmap);
					headImage.setImageDrawable(imageDrawable);
				}
			}
		}

		/**
		 * Queries the manager-room count for the current fanxing id and shows the manager row when
		 * it is positive. It shares the loadingCoin guard with loadManagerRooms.
		 */
		private void loadOwnManagerRooms() {
			if (loadingCoin) {
				return;
			}
			loadingCoin = true;

			UserCoinRequester request = new UserCoinRequester(getActivity());
			request.requestUserCoin(GlobalUser.getFanxingId(), new UserCoinRequester.Callback() {

				@Override
				public void onSuccess(SGetUserCoin data) {
					loadingCoin = false;
					if (data == null) {
						return;
					}
					int count = data.getManagerRooms();
					managerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onFail(int errorCode, String errorMessage, ProtocolError error) {
					loadingCoin = false;
				}
			});
		}

		/**
		 * Draws the label right away from the cached state, then again when RechargeManager
		 * reports a new state; does nothing when logged out.
		 */
		private void refreshRechargeState() {
			if (GlobalUser.isLogin()) {
				RechargeManager.getInstance(mActivity).requestState(new RechargeManager.RechargeCallback() {

					@Override
					public void onRechargeState(UserRecharegeState state) {
						updateRechargeText();
					}
				});
				updateRechargeText();
			}
			
		}
		
		private void updateRechargeText() {
			Logger.debug("FxUserInfoFragment", "updateText-> userRecharegeState = " + String.valueOf(RechargeManager.getUserRechargeState()));
			if (RechargeManager.getUserRechargeState() != null) {
				// hasRecharge 0 selects the fx_recharege resource text; any other value shows
				// "充值". A null state leaves the label as it is.
				if (RechargeManager.getUserRechargeState().getHasRecharge() == 0) {
					rechargeText.setText(getResources().getString(R.string.fx_recharege));
				} else {
					rechargeText.setText("充值");
				}
			}
		}

	// 加载用户信息, 如果用户已经登陆, 则通过 kugouid 加载, 否则有 kugouid 时先登录再刷新.
	private void loadUserInfo() {
		// When logged in, the profile is fetched by kugou id. With only a kugou id, loginAndReturn
		// logs in first and delivers the profile in its callback. With neither, nothing is loaded.
		if (GlobalUser.isLogin()) {
            requestUserInfoByKgId(GlobalUser.getKugouId());
        } else if (GlobalUser.getKugouId() > 0) {
            GlobalUser.loginAndReturn(getActivity(), new LoginResultCallback() {

                @Override
                public void onLoginResult(boolean success, SGetUserInfo userInfo) {
                    // Logining is reset in the callback whether the login succeeded or not; only
                    // on success are the profile and manager rooms updated.
                    GlobalUser.Logining = false;
                    if (success) {
                        updateVipLabel(userInfo);
                        onUserInfoLoaded(userInfo);
                        loadManagerRooms((int) userInfo.getUserId());
                    }
                }
            });
        }
	}

	/**
	 * loadingUserInfo blocks overlapping loads and is cleared in both callbacks, so a failed
	 * request does not block later ones.
	 */
	private void requestUserInfoByKgId(long kugouId) {
	    if (loadingUserInfo) {
	        return;
	    }
	    
	    loadingUserInfo = true;
	    Logger.debug("FxUserInfoFragment", "requestLoadUserInformationByKgId");
	    UserInfoProtocol repo = new UserInfoProtocol(getActivity());
	    // The kugou id is cast to int here, and both extra arguments are passed as 0.
	    repo.fetch((int) kugouId, 0, 0, new UserInfoProtocol.UserInfoCallback() {

            @Override
            public void onSuccess(SGetUserInfo data) {
                loadingUserInfo = false;
                updateVipLabel(data);
                dismissLoadingDialog();
                onUserInfoLoaded(data);
                loadManagerRooms((int) data.getUserId());
            }

            @TargetApi(17)
            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                loadingUserInfo = false;
                dismissLoadingDialog();
                // Errors are checked in order: message errors end in a dialog that finishes the
                // activity; code 1100008 shows the network error; a logged-out state shows the
                // login dialog; otherwise, with a kugou id and network, a silent login is retried.
                if (ErrorCodes.isMessageError(errorCode)) {
                    showDialogAndFinish(errorMessage);
                } else if (errorCode == 1100008) {
                    NetworkUtil.showNetworkError(getActivity());
                } else if (!GlobalUser.isLogin()) {
                    showLoginDialog(null);
                } else if (GlobalUser.getKugouId() > 0) {
                    if (NetworkUtils.isNetworkAvailable(mActivity)) {
                        GlobalUser.tryLogin(mActivity);
                    }
                }
            }
        });
	}
	
	/**
	 * Same request as loadOwnManagerRooms, but for an explicit user id taken from the profile
	 * response.
	 */
	private void loadManagerRooms(int userId) {
		if (loadingCoin) {
			return;
		}
		
		loadingCoin = true;
		UserCoinRequester request = new UserCoinRequester(getActivity());
		request.requestUserCoin(userId, new UserCoinRequester.Callback() {

			@Override
			public void onSuccess(SGetUserCoin data) {
				loadingCoin = false;
				if (data != null) {
					int count = data.getManagerRooms();
					managerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				loadingCoin = false;
			}
		});
	}
	
	private void openFeedback() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        intent.putExtra("type", ReportProtocol.ReportType.FEEDBACK);
        intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId()); // FeedbackActivity reads a long
        intent.putExtra("photoId", 0L);
        startActivity(intent);
    }
	
	/**
	 * Opens the mall on main tab 2 through the host activity rather than the fragment.
	 */
	private void openVipMall() {
		Intent intent = new Intent(mActivity, MallActivity.class);
		intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
		mActivity.startActivity(intent);
	}
	
	/**
	 * vip 1 gives "VIP会员" with the normal background; any higher value gives "白金VIP" with the
	 * golden one. Null info or vip of 0 or less leaves the label and icon unchanged.
	 */
	private void updateVipLabel(SGetUserInfo userInfo) {
	    if (userInfo != null) {
	        int vip = userInfo.vip;
	        if (vip > 0) {
	            String vipValue = vip == 1 ? "VIP会员" : "白金VIP";
	            fxRightText.setText(vipValue);
	            fxVipIcon.setVisibility(View.VISIBLE);
	            int backgroundRes = vip == 1 ? R.drawable.fx_user_vip : R.drawable.fx_user_golden_vip;
	            fxVipIcon.setBackgroundResource(backgroundRes);
	        }
	    }
	}
	
    /**
     * Only events flagged isAboutme, and only once followerNum is bound, raise the count; for
     * example 99999 becomes 100000 and is shown as "10万".
     */
    public void onEventMainThread(AboutMeEvent event) {
        // 关注
        if (event != null && event.isAboutme && followerNum != null) {
            ++followCount;
            followerNum.setText(formatCount(followCount));
        }
    }

}
