/*
 * Shows the signed-in user's profile page: avatar and name, VIP badge, coin balance, star-card
 * state, rich and star level progress, and rows that open related screens. onViewCreated reads the
 * arguments, binds views and pre-fills them from the GlobalUser cache, then calls loadUserInfo,
 * which either requests the profile directly or logs in first. A successful response flows through
 * bindRemoteUserInfo, which writes it back to GlobalUser, converts it to the userInfo entity,
 * redraws the level bars and the level popup, and then asks for the managed-room count.
 * onEventMainThread handlers only record state such as pendingStatus and hasNewMsg, and onResume
 * reloads when a status is pending. An avatar change runs through onActivityResult request codes
 * 11 (gallery) or 12 (camera), then 13 (crop), which ends in uploadAvatar.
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.LogoutLayout;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.information.activity.InformationBaseFragment;
import com.zaltatro.fanxing.information.activity.InformationFansActivity;
import com.zaltatro.fanxing.information.activity.MountFragment;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.information.activity.UserMessageActivity;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.information.myfollower.MyFollowerActivity;
import com.zaltatro.fanxing.information.protocol.SGetCardGiftModel;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol.GetCardGiftCallback;
import com.zaltatro.fanxing.livehall.activity.ListAboutMeActivity;
import com.zaltatro.fanxing.livehall.activity.LocalRoomListActivity;
import com.zaltatro.fanxing.login.callback.LoginResultCallback;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.navigation.SGetUserCoin;
import com.zaltatro.fanxing.navigation.NavigationCoinProtocol;
import com.zaltatro.fanxing.navigation.NavigationCoinProtocol.NavigationCoinCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeStateCallback;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol.UserInfoCallback;
import com.zaltatro.fanxing.pro.imp.UserInfoRefreshProtocol;
import com.zaltatro.fanxing.pro.imp.UserInfoRefreshProtocol.UserInfoRefreshCallback;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.FxSkinTextView;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.text.DecimalFormat;

/**
 * Registered as the click listener for most rows and the avatar; onClick dispatches on the clicked
 * view's id.
 */
public class FxNewUserInfoFragment extends InformationBaseFragment implements OnClickListener
{
	private NetworkImageView headImage;
	private TextView userName;
	private TextView moneyCount;
	private TextView moneyArrow;
	private TextView starCardButton;
	private TextView starCardArrow;
	private TextView starCardTitle;
	private FxSkinTextView rightText;
	private View userDetailView;
	private ImageView vipIcon;
	private View moneyView;
	private View starCardView;
	private View historyView;
	private View managerView;
	private View autoView;
	private View mvLayout;
	private View photoView;
	private View memberView; // 会员
	private View cardFirstView; // 用户信息 edit item
	private View totalView;

	/**
	 * Created lazily by showRichStarInfo after the first successful profile bind; until then
	 * showRichStarPopup does nothing.
	 */
	private PopupWindow richStarPopup;

	private ImageViewCompat curRichLevelLogo;
	private ProgressBar richLevelProgress;
	private ImageViewCompat nextRichLevelLogo;
	private ImageViewCompat curStarLevelLogo;
	private ProgressBar starLevelProgress;
	private ImageViewCompat nextStarLevelLogo;
	private View richStarPanel;

	/**
	 * Inflated once together with richStarPopup and reused, so later binds only rewrite its two
	 * text views.
	 */
	private View popupView;

	private View loadingView;
	private View emptyView;
	private TextView emptyTitle;
	private ImageView emptyIcon;
	private Button refreshButton;
	private Dialog giftDialog;
	/**
	 * Holds the most recent gift-related toast so onDestroy can cancel it if it is still on
	 * screen.
	 */
	private Toast giftToast;
	private LogoutLayout logoutLayout;

	/**
	 * Seeded from the "hasMsg" argument, updated by UpdateRedDotEvent and passed on to the message
	 * screen.
	 */
	private boolean hasNewMsg = false;

	/**
	 * Entity currently shown. It stays null until a logged-in cache read or a fetch fills it,
	 * which is why openEditInfo and the coin-text code check for null.
	 */
	private FxUserInfoEntity userInfo;
	private boolean fromActivity = false;
	/**
	 * When true, tapping the avatar opens the edit screen instead of the avatar dialog.
	 */
	private boolean fromTingFragment = false;
	private boolean shouldReload = true;
	/**
	 * Stops loadLoginUserInfo from starting a second refresh while one is in flight; both of its
	 * callbacks clear it.
	 */
	private boolean isRequestingInfo = false;
	/**
	 * Checked only by loadManagerRooms; loadManagerRoomsById does not check it but clears it when
	 * it completes.
	 */
	private boolean isRequestingCoin = false;
	private boolean isFirstResume = true;
	/**
	 * Last status received from UserInfoStatusChangeEvent, with -1 meaning none; onResume consumes
	 * the four known values and resets it.
	 */
	private int pendingStatus = -1; // 等待处理的编辑状态

	/**
	 * Touches Hack.class only when SupportConfig.hackEnabled is true; the fragment's state is
	 * unaffected either way. The anonymous classes below repeat the same initializer block.
	 */
	public FxNewUserInfoFragment()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root's layout_ attributes are not resolved against the
		// container.
		View rootView = inflater.inflate(R.layout.fx_userinfo_fragment_new, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Logger.debug("FxUserInfoFragment", "onViewCreated");
		// Arguments are read before any view binding so that the flags are set when the click
		// handlers later read them.
		Bundle args = getArguments();
		if (args != null)
		{
			Logger.debug("FxUserInfoFragment", "onViewCreated bundle != null");
			hasNewMsg = args.getBoolean("hasMsg", false);
			fromActivity = args.getBoolean("EXTRA_FROM_ACTIVITY");
			fromTingFragment = args.getBoolean("FROM_TING_FRAGMENT");
		}
		// Views must be bound before loadUserInfo, because its callbacks write to loadingView,
		// emptyView and userDetailView.
		initViews(view);
		loadUserInfo();
	}

	private void initViews(View root)
	{
		// bindTopViews must run before bindStatsViews: updateCoinDisplay, called from
		// bindStatsViews, writes to moneyArrow, which bindTopViews binds.
		initHeader(root);
		bindTopViews(root);
		bindStatsViews(root);
	}

	private void initHeader(View view)
	{
	}

	private void bindTopViews(View view)
	{
		rightText = (FxSkinTextView) view.findViewById(R.id.fx_right_text);
		vipIcon = (ImageView) view.findViewById(R.id.fx_vip_icon);

		// user detail
		userDetailView = view.findViewById(R.id.fx_user_detail);
		// Detail is hidden and the spinner shown until a loadUserInfo callback swaps them.
		userDetailView.setVisibility(View.GONE);
		totalView = view.findViewById(R.id.fx_total_view);
		loadingView = view.findViewById(R.id.fx_loading_view);
		loadingView.setVisibility(View.VISIBLE);
		emptyView = view.findViewById(R.id.empty_outer);
		refreshButton = (Button) view.findViewById(R.id.resh_button);
		emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
		emptyView.setOnClickListener(new OnClickListener() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v)
			{
			}
		});
		// The retry button reruns the same path as the first load, including the login attempt
		// when the user is not logged in.
		refreshButton.setOnClickListener(new OnClickListener() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v)
			{
				loadUserInfo();
			}
		});
		emptyTitle = (TextView) view.findViewById(R.id.empty_primary_title);

		// 用户信息
		headImage = (NetworkImageView) view.findViewById(R.id.head);
		userName = (TextView) view.findViewById(R.id.user_name);

		// 用户财富
		moneyArrow = (TextView) view.findViewById(R.id.money_toright_icon);
		
		// 等级相关
		curRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_rich_level_logo);

		// Shows the cached avatar and nickname before any network response. It needs headImage and
		// userName, both bound just above.
		bindUserHead(GlobalUser.getUserInfo());
		headImage.setOnClickListener(this);

		richLevelProgress = (ProgressBar) view.findViewById(R.id.rich_level_progress);
		nextRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_rich_level_logo);

		curStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_star_level_logo);
		starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
		curStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_star_level_logo);
		starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
		nextStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_star_level_logo);

		richStarPanel = view.findViewById(R.id.rich_star_panel);
		// Reports the tap, then shows the level popup. The popup exists only once a profile
		// response has been bound.
		richStarPanel.setOnClickListener(new OnClickListener() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v)
			{
				UmsReporter.onEventWithValue(mActivity, "fx_click_myfx_mycard_richlevel", "1");
				showRichStarPopup();
			}
		});

		// 用户名片
		cardFirstView = (View) view.findViewById(R.id.fx_card_frist);
		cardFirstView.setOnClickListener(this);

		// 退出
		logoutLayout = (LogoutLayout) view.findViewById(R.id.btn_login_out_layout);
		// The logout view is given the parent fragment, not this one.
		logoutLayout.setCurFragment(getParentFragment());
	}

	@SuppressLint("RtlHardcoded")
	private void showRichStarPopup()
	{
		// Does nothing before the first profile bind creates the popup, or while it is already
		// showing.
		if (richStarPopup != null && !richStarPopup.isShowing())
		{
			// The drop-down is raised by 6 dp converted to pixels, so it overlaps the bottom edge
			// of the panel by that amount.
			int diffH = DensityUtil.dip2px(mActivity, 6.0F);
			richStarPopup.showAsDropDown(richStarPanel, 0, -diffH);
		}
	}

	private void bindStatsViews(View view)
	{
		moneyView = view.findViewById(R.id.money_view);
		moneyCount = (TextView) view.findViewById(R.id.money_count);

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

		// Defaults before any data arrives: claim button hidden, arrow shown and manager row gone;
		// updateStarCard and the manager-room request may change these.
		starCardButton.setVisibility(View.INVISIBLE);
		starCardArrow.setVisibility(View.VISIBLE);

		managerView.setVisibility(View.GONE);

		// When logged in, the coin text and star card are filled from the cached GlobalUser entity
		// and userInfo is set, before the network load.
		if (GlobalUser.isLogin())
		{
			userInfo = GlobalUser.getUserInfo();
			updateCoinDisplay(userInfo);
			updateStarCard(userInfo);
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
	 * Logged in: refreshes the profile and the manager rooms. Not logged in but with a positive
	 * getKugouId(): tries to log in and then rebinds through onLoginRefresh. Otherwise: does
	 * nothing.
	 */
	private void refreshOrLogin()
	{
		if (GlobalUser.isLogin())
		{
			loadLoginUserInfo();

			loadManagerRooms();
		}
		else if (GlobalUser.getKugouId() > 0)
		{
			GlobalUser.tryLogin(getActivity(), new Runnable() {
				{
					if (SupportConfig.hackEnabled)
					{
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run()
				{
					onLoginRefresh();
				}
			});
		}
	}

	/**
	 * Same branching as refreshOrLogin, but results go through the loading and empty views. With
	 * neither a login nor a positive id, neither branch runs and the spinner stays visible.
	 */
	private void loadUserInfo()
	{
		if (GlobalUser.isLogin())
		{
			requestUserInfo((long) GlobalUser.getKugouId());
		}
		else if (GlobalUser.getKugouId() > 0)
		{
			GlobalUser.loginAndReturn(getActivity(), new LoginResultCallback() {
				{
					if (SupportConfig.hackEnabled)
					{
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onLoginResult(boolean success, SGetUserInfo info)
				{
					// The global Logining flag is reset before the result is handled, on success
					// and on failure alike.
					GlobalUser.Logining = false;
					if (success)
					{
						showVipBadge(info);
						loadingView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						userDetailView.setVisibility(View.VISIBLE);
						bindRemoteUserInfo(info);
						// The managed-room query uses the user id from the login response, not the
						// cached global id.
						loadManagerRoomsById((int) info.getUserId());
					}
					else
					{
						showErrorState("个人信息获取失败");
					}
				}
			});
		}
	}

	private void requestUserInfo(long kgId)
	{
		Logger.debug("FxUserInfoFragment", "requestLoadUserInformationByKgId");
		UserInfoProtocol protocol = new UserInfoProtocol(getActivity());
		// Requests the profile for the given id with the two extra arguments set to 0.
		protocol.request((int) kgId, 0, 0, new UserInfoCallback() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetUserInfo object)
			{
				showVipBadge(object);
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				userDetailView.setVisibility(View.VISIBLE);
				bindRemoteUserInfo(object);
				loadManagerRoomsById((int) object.getUserId());
			}

			@TargetApi(17)
			@Override
			public void onFail(int code, String msg, ProtocolError type)
			{
				// A failure with an already shown cached profile (one with a nickname) keeps the
				// detail visible and only shows a toast. Without such a profile, the full error
				// state replaces it.
				if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName))
				{
					ToastUtils.showToast(getActivity(), "个人信息获取失败");
					loadingView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					userDetailView.setVisibility(View.VISIBLE);
				}
				else
				{
					userDetailView.setVisibility(View.GONE);
					// Code 1111002 gets the "user does not exist" message; every other code gets
					// the generic fetch-failure message.
					if (code == 1111002)
					{
						showErrorState("用户不存在");
					}
					else
					{
						showErrorState("个人信息获取失败");
					}
				}
			}
		});
	}

	/**
	 * vip 1 shows the plain VIP title and icon, and any other positive value shows the platinum
	 * title with the golden icon; for example, vip 2 gives fx_user_vip_golden's counterpart
	 * fx_user_golden_vip. A null object or vip 0 or below leaves the badge as it was.
	 */
	private void showVipBadge(SGetUserInfo object)
	{
		if (object != null)
		{
			int vip = object.vip;
			if (vip > 0)
			{
				String title;
				if (vip == 1)
				{
					title = "VIP会员";
				}
				else
				{
					title = "白金VIP";
				}
				rightText.setText(title);
				vipIcon.setVisibility(View.VISIBLE);
				int i1 = vip == 1 ? R.drawable.fx_user_vip : R.drawable.fx_user_golden_vip;
				vipIcon.setBackgroundResource(i1);
			}
		}
	}

	/**
	 * When the device is offline, the given message is replaced by the network-error string and
	 * icon. The spinner is hidden and the empty view shown in both cases.
	 */
	private void showErrorState(String content)
	{
		if (!NetworkUtils.isNetworkConnected(getActivity()))
		{
			content = getString(R.string.fx_network_error_tips);
			emptyIcon.setImageResource(R.drawable.fx_live_no_network);
		}
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyTitle.setText(content);
	}

	/**
	 * Rebinds from the GlobalUser cache rather than from a fresh response, then rechecks the
	 * managed rooms.
	 */
	private void onLoginRefresh()
	{
		if (GlobalUser.isLogin())
		{
			bindUserEntity(GlobalUser.getUserInfo(), true);

			loadManagerRooms();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.debug("FxUserInfoFragment", "onResume");
		// Cleared on every resume; nothing in the code shown here reads it.
		isFirstResume = false;
		// The four edit statuses all lead to the same full reload. Any other non-negative value is
		// left in pendingStatus untouched.
		if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_EDIT)
		{
			pendingStatus = -1;
			loadUserInfo();
		}
		else if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_RECHARGE)
		{
			Logger.info("devTagDB", "---充值消息收到---");
			pendingStatus = -1;
			loadUserInfo();
		}
		else if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_STARCARD)
		{
			pendingStatus = -1;
			loadUserInfo();
		}
		else if (pendingStatus == UserInfoStatusChangeEvent.USER_INFO_VIP)
		{
			pendingStatus = -1;
			loadUserInfo();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger.debug("FxUserInfoFragment", "onPause");
	}

	@Override
	public void onFragmentResume()
	{
		Logger.debug("FxUserInfoFragment", "onFragmentResume");
		super.onFragmentResume();
		// Redraws the coin label from userInfo and the shared recharge state each time the
		// fragment becomes visible.
		refreshCoinText();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (giftToast != null)
		{
			// Cancels the last gift toast so it does not outlive the fragment.
			giftToast.cancel();
		}
	}

	@Override
	public boolean hasMenu()
	{
		return true;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.not_login_layout)
		{
			// In offline mode a tip is shown instead, and the login screen is not opened.
			if (!UserEnvironment.isOnlineMode())
			{
				NetworkUtils.showOfflineModeTip(getActivity());
				return;
			}
			onNotLoginClick();
		}
		else if (id == R.id.user_info_layout)
		{
			if (!UserEnvironment.isOnlineMode())
			{
				NetworkUtils.showOfflineModeTip(getActivity());
				return;
			}
			UmsReporter.onEvent(mActivity, "fx_fxzone_modify_information");
			openEditInfo();
		}
		else if (id == R.id.head)
		{
			// NetworkChecker.checkNetwork gates both avatar actions; with no network neither the
			// editor nor the dialog opens.
			if (NetworkChecker.checkNetwork(getActivity()))
			{
				if (fromTingFragment)
				{
					UmsReporter.onEvent(mActivity, "fx_fxzone_modify_information");
					openEditInfo();
				}
				else
				{
					UmsReporter.onEventWithValue(mActivity, "fx_click_fxzone_portrait", "1");
					showAvatarDialog();
				}
			}
		}
		else if (id == R.id.fx_card_frist)
		{
			UmsReporter.onEventWithValue(mActivity, "fx_click_myfx_mycard", "1");
			openEditInfo();
		}
		else if (id == R.id.cares)
		{
			UmsReporter.onEvent(mActivity, "fx_click_home_my_concern");
			openFollowerList();
		}
		else if (id == R.id.fans)
		{
			UmsReporter.onEvent(mActivity, "fx_click_home_my_fans");
			openFansList();
		}
		else if (id == R.id.money_view)
		{
			UmsReporter.onEvent(mActivity, "fx_click_home_my_starcoin");
			openRecharge();
		}
		else if (id == R.id.star_card_view)
		{
			// Only a user without a star card (starCard 0) is sent to the mall. With a card this
			// row does nothing, since claiming goes through star_card_btn.
			if (userInfo.starCard == 0)
			{
				UmsReporter.onEvent(mActivity, "fx_click_home_my_starcard_open");
				openMall();
			}
		}
		else if (id == R.id.star_card_btn)
		{
			if (NetworkChecker.checkNetwork(getActivity()))
			{
				UmsReporter.onEvent(mActivity, "fx_click_home_my_starcard_award");
				claimStarCardGift();
			}
		}
		else if (id == R.id.history_view)
		{
			UmsReporter.onEvent(mActivity, "fx_click_home_my_history");
			// Logged-in users get the server-side history list; otherwise the locally stored room
			// history opens.
			if (GlobalUser.isLogin())
			{
				openAboutMeList(getString(R.string.navigation_i_looked), "history");
				UmsReporter.onEvent(getActivity(), "fx_click_my_history_login");
			}
			else
			{
				openLocalRoomHistory();
				UmsReporter.onEvent(getActivity(), "fx_click_my_history_nologin");
			}
		}
		else if (id == R.id.manger_view)
		{
			UmsReporter.onEvent(mActivity, "fx_click_home_my_manager");
			openAboutMeList(getString(R.string.navigation_i_managed), "manager");
		}
		else if (id == R.id.msg_view)
		{
			UmsReporter.onEvent(mActivity, "fx_click_fxzone_sysmsg");
			openMessages();
		}
		else if (id == R.id.auto_view)
		{
			UmsReporter.onEvent(mActivity, "fx_click_fxzone_myride");
			openMount();
		}
		else if (id == R.id.mv_layout)
		{
			openMvWorks();
		}
		else if (id == R.id.photo_view)
		{
			UmsReporter.onEvent(mActivity, "fx_click_home_my_photos");
			openPhotos();
		}
		else if (id == R.id.member)
		{
			UmsReporter.onEventWithValue(mActivity, "fx_click_myfx_vip", "1");
			openVipMall();
		}
	}

	/**
	 * The popup window is built once; every later call only rewrites the remaining-experience and
	 * remaining-coin texts.
	 */
	private void showRichStarInfo(StarInfo starInfo, RichInfo richInfo)
	{
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		if (popupView == null)
		{
			popupView = mInflater.inflate(R.layout.fx_editmyinfo_star_rich_info, null);
			richStarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			richStarPopup.setTouchable(true);
			// A non-null background is what lets outside touches dismiss a PopupWindow on older
			// platform versions.
			richStarPopup.setBackgroundDrawable(new BitmapDrawable());
			richStarPopup.setOutsideTouchable(true);
			richStarPopup.setFocusable(true);
		}
		TextView rich_value = (TextView) popupView.findViewById(R.id.rich_value);
		TextView star_value = (TextView) popupView.findViewById(R.id.star_value);
		setRichLevelText(richInfo, rich_value);
		setStarLevelText(starInfo, star_value);
	}

	private void setRichLevelText(RichInfo richInfo, TextView rich_value)
	{
		// Shows next minus current, with the current value truncated to int first; for example, a
		// next value of 5000 and a current value of 3200.7 give 5000 - 3200 = 1800 in orange.
		SpannableStringBuilder ssbRich = new SpannableStringBuilder();
		ssbRich.append("离下一级还差");
		ssbRich.append(colorizeText(String.valueOf(richInfo.getRichNextValue() - (int) richInfo.getRichValue())));
		ssbRich.append("经验");
		rich_value.setText(ssbRich);
	}

	private void setStarLevelText(StarInfo starInfo, TextView rich_value)
	{
		// Same construction as setRichLevelText, using the star next and current values and the
		// coin unit text.
		SpannableStringBuilder ssbRich = new SpannableStringBuilder();
		ssbRich.append("离下一级还差");
		ssbRich.append(colorizeText(String.valueOf(starInfo.getStarNextValue() - (int) starInfo.getStarValue())));
		ssbRich.append("星币");
		rich_value.setText(ssbRich);
	}

	public Spanned colorizeText(String text)
	{
		// The color #ff9700 comes from an HTML font tag parsed by Html.fromHtml.
		return Html.fromHtml("<font color=\"#ff9700\">" + text + "</font>");
	}

	/**
	 * Runs the task at once when logged in. With only a positive getKugouId() it runs after
	 * tryLogin, and only if that attempt left the user logged in. With neither it shows the login
	 * dialog and drops the task.
	 */
	private void runAfterLogin(Runnable run)
	{
		if (GlobalUser.isLogin())
		{
			run.run();
		}
		else if (GlobalUser.getKugouId() > 0)
		{
			GlobalUser.tryLogin(getActivity(), new Runnable() {
				{
					if (SupportConfig.hackEnabled)
					{
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run()
				{
					// Login state is checked again because the login attempt may have failed by
					// the time this callback runs.
					if (GlobalUser.isLogin())
					{
						run.run();
					}
				}
			});
		}
		else
		{
			showLoginDialog(null);
		}
	}

	private void onNotLoginClick()
	{
		// Not logged in opens the login/registration screen; a logged-in user instead gets
		// refreshOrLogin.
		if (!GlobalUser.isLogin())
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			refreshOrLogin();
		}
	}

	private void openEditInfo()
	{
		// Does nothing until userInfo is set, so taps before the first bind are ignored.
		if (userInfo != null)
		{
			Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
			// The user id is passed as a long extra under "cur_user_id".
			long lon = new Long(userInfo.userId);
			intent.putExtra("cur_user_id", lon);
			startActivity(intent);
		}
	}

	private void openFollowerList()
	{
		if (!GlobalUser.isLogin())
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			Intent intent = new Intent(getActivity(), MyFollowerActivity.class);
			intent.putExtra("EXTRA_TYPE", "follow");
			intent.putExtra("EXTRA_FROM_ACTIVITY", true);
			intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myconcern_artisttab_room");
			startActivity(intent);
		}
	}

	private void openFansList()
	{
		if (!GlobalUser.isLogin())
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			Intent intent = new Intent(getActivity(), InformationFansActivity.class);
			// The fans screen receives the id from getFanxingId(), not the other account id.
			intent.putExtra("uid", GlobalUser.getFanxingId());
			startActivity(intent);
		}
	}

	private void openRecharge()
	{
		InformationLauncher.openFragment(this, true, RechargeFragment.class, null);
	}
	private void openMall()
	{
		Intent intent = new Intent(mActivity, MallActivity.class);
		intent.putExtra("EXTRA_FROM_ACTIVITY", true);
		startActivity(intent);
	}

	private void openMvWorks()
	{
		// Two ids are checked in turn. Without a getKugouId() the login screen opens; with it but
		// without a getFanxingId() a login starts and a "logging in, please wait" tip is shown;
		// only with both does the works list open.
		if (GlobalUser.getKugouId() <= 0)
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			if (GlobalUser.getFanxingId() <= 0)
			{
				GlobalUser.tryLogin(mActivity);
				ToastUtils.showTip(mActivity, "繁星正在登录中，请稍后");
			}
			else
			{
				boolean startActivity = false;
				if (this.getArguments() != null)
				{
					// EXTRA_FROM_ACTIVITY in this fragment's own arguments decides whether the
					// list opens as a separate activity.
					startActivity = this.getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
				}
				Bundle b = new Bundle();
				if (this.getArguments() != null)
				{
					// The fragment's own arguments Bundle is reused, not copied, so userId and
					// title are written into this fragment's arguments as well.
					b = this.getArguments();
				}
				b.putInt("userId", GlobalUser.getFanxingId());
				b.putString("title", "作品");
				InformationLauncher.openFragment(this, startActivity, MvBaseListFragment.class, b);

				UmsReporter.onEvent(getActivity(), "fx_click_myinfo_mvworks");
			}
		}
	}

	private void claimStarCardGift()
	{
		// isAllLogin(true) gates the request; nothing is sent when it returns false.
		if (this.isAllLogin(true))
		{
			GetCardGiftProtocol protocol = new GetCardGiftProtocol(getActivity());
			protocol.fetch(GlobalUser.getFanxingId(), new GetCardGiftCallback() {
				{
					if (SupportConfig.hackEnabled)
					{
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SGetCardGiftModel object)
				{
					// Global user info is refreshed after a successful claim so the cached isGift
					// and coin values can catch up.
					GlobalUser.updateUserInfo(mActivity);
					String giftTip = object.getGiftTips();
					if (!TextUtils.isEmpty(giftTip))
					{
						giftToast = ToastUtils.showToast(getActivity(), giftTip);
					}
					String luckGiftTip = object.getLuckGiftTip();
					if (!TextUtils.isEmpty(luckGiftTip))
					{
						// When both tips are present the second toast is shown too, and giftToast
						// then refers only to it.
						giftToast = ToastUtils.showToast(getActivity(), luckGiftTip);
					}
					// Switches the button to the claimed look and removes its listener, so the
					// same reward cannot be requested again from this view.
					starCardButton.setText(" 已领取 ");
					starCardButton.setBackgroundDrawable(null);
					starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
					starCardButton.setOnClickListener(null);
				}

				@Override
				public void onFail(int code, String msg, ProtocolError type)
				{
					if (giftDialog != null)
					{
						giftDialog.dismiss();
					}
					// Code 1100008 is handed to NetworkChecker.handleInvalidState; other failures
					// show the server message only when it is non-empty.
					if (code == 1100008)
					{
						NetworkChecker.handleInvalidState(getActivity());
					}
					else if (!TextUtils.isEmpty(msg))
					{
						Logger.info("FxUserInfoFragment", msg + "-" + type);
						giftToast = ToastUtils.showToast(getActivity(), msg);
					}
				}
			});
		}
	}

	private void openLocalRoomHistory()
	{
		Intent intent = new Intent();
		intent.putExtra("EXTRA_FROM_ACTIVITY", true);
		intent.putExtra("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_myhistorypage_room");
		intent.setClass(mActivity, LocalRoomListActivity.class);
		startActivity(intent);
	}

	/**
	 * title and type are final so the anonymous Runnable can capture them; the list opens only
	 * after runAfterLogin confirms a login.
	 */
	private void openAboutMeList(final String title, final String type)
	{
		runAfterLogin(new Runnable() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run()
			{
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

	private void openMessages()
	{
		if (!GlobalUser.isLogin())
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			Intent intent = new Intent(getActivity(), UserMessageActivity.class);
			intent.putExtra("EXTRA_FROM_ACTIVITY", true);
			intent.putExtra("hasNewMsg", hasNewMsg);
			startActivity(intent);
		}

	}

	private void openMount()
	{
		if (GlobalUser.getKugouId() <= 0)
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			// Same two-id check as openMvWorks; the mount screen opens only when both ids are
			// positive.
			if (GlobalUser.getFanxingId() <= 0)
			{
				GlobalUser.tryLogin(mActivity);
				ToastUtils.showTip(mActivity, "繁星正在登录中，请稍后");
			}
			else
			{
				boolean startActivity = false;
				if (this.getArguments() != null)
				{
					startActivity = this.getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
				}
				InformationLauncher.openFragment(this, startActivity, MountFragment.class, null);
			}

		}
	}

	private void openPhotos()
	{
		if (!GlobalUser.isLogin())
		{
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
		else
		{
			Intent intent = new Intent(mActivity, PhotoListActivity.class);
			// The same id is passed as both current and target user, so the album opened is the
			// user's own, with no star name and room 0.
			intent.putExtra("cur_user_id", new Long(GlobalUser.getFanxingId()));
			intent.putExtra("target_user_id", new Long(GlobalUser.getFanxingId()));
			intent.putExtra("star_name", "");
			intent.putExtra("room_id", 0L);
			startActivity(intent);
		}
	}

	private void openVipMall()
	{
		Intent intent = new Intent(mActivity, MallActivity.class);
		// Opens the mall on tab index 2, started from mActivity.
		intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
		mActivity.startActivity(intent);
	}

	/*
	 * 登录更新头像资源
	 */
	private void loadLoginUserInfo()
	{
		// With no session token there is nothing to refresh, so the method returns without setting
		// the in-flight flag.
		String token = UserEnvironment.getToken();
		if (TextUtils.isEmpty(token))
		{
			return;
		}
		if (isRequestingInfo)
		{
			return;
		}
		isRequestingInfo = true;
		UserInfoRefreshProtocol protocol = new UserInfoRefreshProtocol(getActivity());
		protocol.request(GlobalUser.getFanxingId(), (int) 0, new UserInfoRefreshCallback() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetUserInfo object)
			{
				isRequestingInfo = false;
				bindRemoteUserInfo(object);
			}

			@TargetApi(17)
			@Override
			public void onFail(int code, String msg, ProtocolError type)
			{
				isRequestingInfo = false;
				// Failure handling in priority order: a fatal code shows the exit dialog; 1100008
				// goes to handleInvalidState; a lost login shows the login dialog; otherwise a new
				// login is attempted, but only with a positive getKugouId() and a network
				// connection.
				if (ErrorUtils.isFatalCode(code))
				{
					showExitDialog(msg);
				}
				else if (code == 1100008)
				{
					NetworkChecker.handleInvalidState(getActivity());
				}
				else if (!GlobalUser.isLogin())
				{
					showLoginDialog(null);
				}
				else
				{
					if (GlobalUser.getKugouId() > 0)
					{
						if (NetworkUtils.isNetworkConnected(mActivity))
						{
							GlobalUser.tryLogin(mActivity);
						}
					}
				}
			}
		});
	}

	private void showExitDialog(String msg)
	{
		String okTxt = mActivity.getString(R.string.know);
		// No cancel text is passed. OK dismisses the dialog and finishes the host activity; cancel
		// only dismisses it.
		DialogUtils.showDialog(mActivity, msg, okTxt, null, new DialogClickListener() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onOKClick(Dialog dialog)
			{
				dialog.dismiss();
				mActivity.finish();
			}

			@Override
			public void onCancelClick(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	private void bindUserHead(FxUserInfoEntity user)
	{
		// The default image and round shape are set first, so they remain whenever no URL is
		// applied below.
		headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
		headImage.setImageRound(true);
		// Only a non-empty logo that differs from the fixed system-avatar URL is loaded; otherwise
		// the default resource stays.
		if (!TextUtils.isEmpty(user.userLogo) && !user.userLogo.equals("http://static.example/useravatar/system.gif"))
		{
			String logo = user.userLogo;
			headImage.setImageUrl(logo, ImageLoadController.getInstance());
		}
		userName.setText(user.nickName);
	}

	private void updateCoinDisplay(FxUserInfoEntity user)
	{
		updateCoinText(user);
	}

	private void updateStarCard(FxUserInfoEntity user)
	{
		// starCard > 0 shows the claim button and hides the arrow; starCard 0 does the reverse.
		// Negative values hide both.
		starCardButton.setVisibility(user.starCard > 0 ? View.VISIBLE : View.INVISIBLE);
		starCardArrow.setVisibility(user.starCard == 0 ? View.VISIBLE : View.INVISIBLE);
		// For example, starCard 1 with isGift 0 gives the accent "claim reward" button, which is
		// clickable; isGift 1 gives a grey "claimed" label with no listener. Any other isGift
		// value leaves the text as it was.
		if (user.starCard > 0 && user.isGift == 0)
		{
			starCardButton.setText(" 领取奖励 ");
			EditTextSkinner.applyButtonSkin(starCardButton, getActivity());
			starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.ACCENT));
			starCardButton.setOnClickListener(this);
		}
		else if (user.starCard > 0 && user.isGift == 1)
		{
			starCardButton.setText(" 已领取 ");
			starCardButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
			starCardButton.setOnClickListener(null);
		}
	}

	private void bindUserEntity(FxUserInfoEntity user, boolean isRequest)
	{
		// userInfo is replaced first so that click handlers and refreshCoinText see the new entity
		// from here on.
		userInfo = user;
		bindUserHead(user);
		updateCoinDisplay(user);
		updateStarCard(user);
		initEditInfo(user, GlobalUser.getFanxingId());
	}

	private void bindRemoteUserInfo(SGetUserInfo user)
	{
		// Stores the response in GlobalUser before converting it, so the cached entity and this
		// view agree.
		GlobalUser.updateUserInfo(user);
		FxUserInfoEntity entity = this.toUserInfoEntity(user);
		bindUserEntity(entity, false);

		// Level bars and popup are updated from the raw response, not from the entity; the popup
		// method takes the star info first.
		updateLevelViews(user.getRichInfo(), user.getStartInfo());
		showRichStarInfo(user.getStartInfo(), user.getRichInfo());
	}

	private void updateLevelViews(RichInfo richInfo, StarInfo starInfo)
	{
		// Current badges come from the Badge variants of the level helpers applied to each current
		// value.
		int curRichLevel = UserLevelUtil.spendLevelBadge(richInfo.getRichCurValue());
		curRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), curRichLevel));

		int curStarLevel = UserLevelUtil.receivedLevelBadge((long) starInfo.getStarCurValue());
		curStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), curStarLevel));

		// progress toward the next level, in percent
		int coinTotal = starInfo.getStarCurValue();
		// A next value of 0 is treated as 1 to keep the divisor non-zero.
		int coinTotalMax = starInfo.getStarNextValue() == 0 ? 1 : starInfo.getStarNextValue();
		int num1 = coinTotalMax - starInfo.getStarCurValue();
		int iStarValue = 0;
		// Progress is (value - cur) * 100 / (next - cur) and is left at 0 when next equals cur.
		// For example, cur 1000, next 3000 and value 1500 give 500 * 100 / 2000 = 25.
		if (num1 != 0f)
		{
			iStarValue = (int) ((starInfo.getStarValue() - starInfo.getStarCurValue()) * 100.0 / (coinTotalMax - starInfo.getStarCurValue()));
		}
		// Negative results are clamped to 0; values above 100 are clamped by the ProgressBar to
		// its maximum.
		iStarValue = iStarValue < 0 ? 0 : iStarValue;
		starLevelProgress.setProgress(iStarValue);
		// The next-level logo comes from receivedLevel applied to the same current value used for
		// the badge.
		int nextStarLevel = UserLevelUtil.receivedLevel((long) coinTotal);
		nextStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), nextStarLevel));

		int coinSpend = richInfo.getRichCurValue();
		// Rich progress uses the same formula and guards as the star progress above, on the spend
		// values.
		int coinSpendMax = richInfo.getRichNextValue() == 0 ? 1 : richInfo.getRichNextValue();
		int num2 = coinSpendMax - richInfo.getRichCurValue();
		int iRichValue = 0;
		if (num2 != 0f)
		{
			iRichValue = (int) ((richInfo.getRichValue() - richInfo.getRichCurValue()) * 100.0 / (coinSpendMax - richInfo.getRichCurValue()));
		}
		iRichValue = iRichValue < 0 ? 0 : iRichValue;
		richLevelProgress.setProgress(iRichValue);
		int nextRichLevel = UserLevelUtil.spendLevel(coinSpend);
		nextRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), nextRichLevel));
	}

	private FxUserInfoEntity toUserInfoEntity(SGetUserInfo object)
	{
		// A null response yields a null entity; otherwise every listed field is copied onto a
		// fresh empty instance.
		FxUserInfoEntity entity = object != null ? FxUserInfoEntity.newEmptyInstance() : null;
		if (entity != null)
		{
			entity.userId = object.getUserId();
			entity.kugouId = object.getKugouId();
			entity.userName = object.getUserName();
			entity.nickName = object.getNickName();
			entity.userLogo = object.getUserLogo();
			entity.userLogoM6 = object.getUserLogoM();
			entity.sex = object.getSex();
			entity.coin = object.getCoin();
			entity.constellation = object.getConstellation();
			entity.roomId = object.getRoomId();
			entity.liveTimes = object.getLiveTimes();
			entity.starLevel = object.getStarLevel();
			entity.richLevel = object.getRichLevel();
			entity.followCount = object.getFollowCount();
			entity.fansCount = object.getFansCount();
			entity.messageCount = object.getMessageCount();
			entity.location = object.getLocation();
			entity.status = object.getStatus();
			entity.vip = object.getVip();
			entity.starCard = object.getStarCard();
			entity.isLook = object.getIsLook();
			entity.isGift = object.getIsGift();
		}
		return entity;
	}

	@Override
	protected void onReceiveUserInfoChanged()
	{
	}

	public void onEventMainThread(RechargeEvent event)
	{
		if (event != null)
		{
			Logger.info("devTagDB", "---onEventMainThread---");
			// Marks the shared recharge state as recharged before the redraw. From then on the
			// coin count is shown even when it is 0, instead of the recharge label.
			RechargeManager.getRechargeState().hasRecharge = 1;
			// Redraws from the GlobalUser cache, not from userInfo.
			updateCoinDisplay(GlobalUser.getUserInfo());
		}
	}

	public void onEventMainThread(LoginSuccessEvent event)
	{
		if (event != null)
		{
			Logger.debug("loginDebug", "LoginSuccessEvent");
			// After each login the recharge state is requested again, and the coin label is
			// redrawn when it arrives.
			registerRechargeListener();
		}
	}

	public void onEventMainThread(UserInfoStatusChangeEvent event)
	{
		if (event != null)
		{
			int state = event.status;
			// Only records the status; the reload waits for onResume so it happens while the
			// fragment is in front.
			pendingStatus = state;
			Logger.info("devTagDB", "---用户信息改变消息---" + state);
		}
	}

	public void onEventMainThread(UpdateRedDotEvent event)
	{
		if (event != null)
		{
			// True only for method "SHOW_RED_DOT" in any letter case; any other method clears the
			// flag.
			hasNewMsg = "SHOW_RED_DOT".equalsIgnoreCase(event.method);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			// Gallery pick (request 11): the chosen image is passed on to the crop screen, which
			// reports back as request 13.
			case 11:
			{
				if (data != null)
				{
					Uri uri = data.getData();
					if (uri != null)
					{
						if (!uri.toString().toLowerCase().endsWith(".jpg") && !uri.toString().toLowerCase().endsWith(".png")
								&& !uri.toString().toLowerCase().endsWith(".jpeg") && !uri.toString().toLowerCase().contains("media"))
						{
							ToastUtils.showToast(mActivity, "请选择图片");
							break;
						}
					}
					else
					{
						// Returning here, unlike break, also skips the avatar-dialog dismissal at
						// the end of the method.
						return;
					}
					Intent intent = PhotoPicker.createCropIntent(getActivity());
					intent.setData(data.getData());
					startActivityForResult(intent, 13);
				}
				else
				{
					return;
				}
				break;
			}

			case 12:
			{
				// Camera result (request 12): the crop starts only if the picker marked a capture
				// and the file exists. The flag is then cleared so a later result cannot reuse the
				// same file.
				if (PhotoPicker.cameraCaptured && FileUtils.isFileExist(PhotoPicker.cameraImagePath))
				{
					Intent intent = PhotoPicker.createCropIntent(getActivity());
					intent.setData(Uri.fromFile(new MediaFile(PhotoPicker.cameraImagePath)));
					startActivityForResult(intent, 13);
					PhotoPicker.cameraCaptured = false;
				}
				break;
			}
			case 13:
			{
				if (data != null)
				{
					Bitmap bm = null;
					String action = data.getAction();
					// The crop result comes either inline as the "data" extra or as a URI carried
					// in the action string. A load failure is logged and shown as a toast, and
					// nothing is uploaded.
					if (!TextUtils.isEmpty(action) && "inline-data".equals(action))
					{
						// Inline results carry the bitmap in the "data" extra.
						bm = (Bitmap) data.getExtras().get("data");
					}
					else
					{
						// Otherwise the action string itself is parsed as the URI of the cropped
						// image; a load failure ends the case with a toast, and nothing is
						// uploaded.
						Uri uri = Uri.parse(action);
						try
						{
							bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
						}
						catch (Exception e)
						{
							Logger.log(e.getMessage());
							ToastUtils.showToast(mActivity, "图片加载失败");
							break;
						}
					}
					// A copy scaled to the head view's width plus 2 is kept for display in
					// onEditStatusChanged, while the unscaled bitmap is uploaded.
					avatarBitmap = BitmapUtils.scaleBitmap(bm, headImage.getWidth() + 2);
					uploadAvatar(bm);
				}
				else
				{
					return;
				}
				break;
			}
			}
		}
		// Reached after any result code, including a cancelled pick, unless one of the returns
		// above ran first.
		if (avatarDialog != null && avatarDialog.isShowing())
		{
			avatarDialog.dismiss();
		}
	}

	@Override
	protected void onEditStatusChanged(int updateType)
	{
		// Shows the locally scaled bitmap once editInfo.status is 1, so the avatar changes without
		// another profile fetch.
		if (editInfo.status == 1 && avatarBitmap != null)
		{
			headImage.setImageDrawable(new BitmapDrawable(getResources(), avatarBitmap));
		}
	}

	private void loadManagerRooms()
	{
		// A second call while a request is in flight is dropped; both callbacks clear the flag.
		if (isRequestingCoin)
		{
			return;
		}
		isRequestingCoin = true;
		NavigationCoinProtocol protocol = new NavigationCoinProtocol(getActivity());
		protocol.request(GlobalUser.getFanxingId(), new NavigationCoinCallback() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetUserCoin object)
			{
				isRequestingCoin = false;
				if (object != null)
				{
					int managerRooms = object.getManagerRooms();
					// The manager row is visible only when the server reports at least one managed
					// room; a null response leaves it unchanged.
					managerView.setVisibility(managerRooms > 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type)
			{
				isRequestingCoin = false;
			}
		});
	}

	private void loadManagerRoomsById(int fxid)
	{
		NavigationCoinProtocol protocol = new NavigationCoinProtocol(getActivity());
		protocol.request(fxid, new NavigationCoinCallback() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetUserCoin object)
			{
				isRequestingCoin = false;
				if (object != null)
				{
					int managerRooms = object.getManagerRooms();
					managerView.setVisibility(managerRooms > 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type)
			{
				isRequestingCoin = false;
			}
		});
	}

	private void registerRechargeListener()
	{
		// Uses the application context for the manager, and on state load redraws the coin label
		// from userInfo.
		RechargeManager.getInstance(mActivity.getApplicationContext()).requestRechargeState(new RechargeStateCallback() {
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onStateLoaded(UserRecharegeState recharegeState)
			{
				refreshCoinText();
			}
		});
	}

	private void refreshCoinText()
	{
		Logger.debug("FxUserInfoFragment", "updateText 1-> userRecharegeState = " + RechargeManager.getRechargeState());
		// Until a recharge state exists the label is left unchanged.
		if (null == RechargeManager.getRechargeState())
		{
			return;
		}
		// With no recharge recorded (0), a positive balance is shown as a number and a zero
		// balance as the recharge label. With any other value the number is shown, 0 included, as
		// long as userInfo is set.
		if (RechargeManager.getRechargeState().getHasRecharge() == 0)
		{
			if (null != userInfo && userInfo.coin > 0)
			{
				// DecimalFormat("0") prints the value with no fraction digits or grouping
				// separators, for example 12345 as "12345".
				DecimalFormat format = new DecimalFormat("0");
				moneyArrow.setText(format.format(userInfo.coin));
				// Padding is removed whenever a number is shown; the recharge-label branch keeps
				// the padding the view already has.
				moneyArrow.setPadding(0, 0, 0, 0);
			}
			else
			{
				moneyArrow.setText(getResources().getString(R.string.fx_recharege)); // 充值
			}
		}
		else
		{
			if (null != userInfo)
			{
				DecimalFormat format = new DecimalFormat("0");
				moneyArrow.setText(format.format(userInfo.coin));
				moneyArrow.setPadding(0, 0, 0, 0);
			}
		}
	}

	private void updateCoinText(FxUserInfoEntity user)
	{
		// Same rules as refreshCoinText, applied to the given entity instead of the userInfo
		// field.
		Logger.debug("FxUserInfoFragment", "updateText 2-> userRecharegeState = " + RechargeManager.getRechargeState());
		if (null == RechargeManager.getRechargeState())
		{
			return;
		}
		if (RechargeManager.getRechargeState().getHasRecharge() == 0)
		{
			// For example, hasRecharge 0 with coin 0 shows the recharge label, while hasRecharge 1
			// with coin 0 shows "0".
			if (null != user && user.coin > 0)
			{
				DecimalFormat format = new DecimalFormat("0");
				moneyArrow.setText(format.format(user.coin));
				moneyArrow.setPadding(0, 0, 0, 0);
			}
			else
			{
				moneyArrow.setText(getResources().getString(R.string.fx_recharege)); // 充值
			}
		}
		else
		{
			if (null != user)
			{
				DecimalFormat format = new DecimalFormat("0");
				moneyArrow.setText(format.format(user.coin));
				moneyArrow.setPadding(0, 0, 0, 0);
			}
		}
	}
}
