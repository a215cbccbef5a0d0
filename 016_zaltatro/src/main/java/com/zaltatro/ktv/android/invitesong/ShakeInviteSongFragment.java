/*
 * Runs a shake screen where a device shake, after a one-second animation, sends the player's sex
 * filter, own sex and location to either the "find someone to invite" or the "find someone who
 * invites me" request. Shakes come in through shakeListener, which passes them to startShakeAnim;
 * shakeAnimRunnable then switches to the loading view and calls requestShake. The replies go to
 * handleInviteResult or handleSingResult, which show a match panel, a lottery dialog, a guidance
 * dialog or a "nothing found" dialog. The fields shakeType, selectedSex, requesting and the
 * visibility of loadingView decide whether a reply is still wanted when it arrives.
 */
package com.zaltatro.ktv.android.invitesong;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.SShakeSongToInvite;
import com.zaltatro.dto.sing.invite.SShakeSongToSing;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.shake.ShakeEventHandle;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.VibrateUtil;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeDialog;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeOpenGiftDialog;
import com.zaltatro.ktv.android.invitesong.dialog.SexSelectDialog;
import com.zaltatro.ktv.android.invitesong.dialog.ShakeSongPopupWindow;
import com.zaltatro.ktv.android.invitesong.dialog.ShakeToInviteViewDelegate;
import com.zaltatro.ktv.android.invitesong.dialog.ShakeToSingViewDelegate;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.ShakeSongToInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.ShakeSongToSingProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ShakeInviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private ImageView backImage;
	private ImageView moreImage;
	private MarqueeTextView titleText;
	private ImageView shakeImage;
	private TextView tipText1;
	private TextView tipText2;
	private TextView sexFilterText;
	private View inviteSingView;
	private View tipsView;
	private TextView inviteTextView;
	private TextView singTextView;
	private View loadingView;
	private TextView loadingText;
	private View inviteSongLayout;
	private Button loginButton;
	private ShakeSongPopupWindow filterMenu;
	private SexSelectDialog sexSelectDialog;
	private Dialog tipDialog; // 引导弹层
	private Dialog failDialog; // 没有摇到
	private PrizeDialog lotteryTipDialog;
	private PrizeOpenGiftDialog lotteryGiftDialog;

	/**
	 * Created in onViewCreated, started and stopped in resume and pause, and set to null in
	 * onDestroyView, so each use checks it for null.
	 */
	private ShakeEventHandle shakeDetector;
	/**
	 * Filled in by initLocation on every resume. requestShake reads it without a null check, so it
	 * depends on onFragmentResume having run first.
	 */
	private LbsLocationManager locationManager;

	/**
	 * Set while an automatic login started by checkLogin is pending, so taps on the login button
	 * are ignored until that login ends.
	 */
	private boolean loggingIn = false; // 已经在登录中...
	/**
	 * Blocks a second server request while one is pending, whichever shake type it is for; both
	 * success and failure callbacks clear it.
	 */
	private boolean requesting = false;

	/**
	 * Sex filter sent with each request: 0 and 1 are the female and male filters that
	 * updateSexText shows, and any other value, including the default 2, means no filter.
	 */
	private int selectedSex = 2;
	/**
	 * 1 selects the invite request and 2 the sing request; switchShakeType changes it and the
	 * result handlers compare against it.
	 */
	private int shakeType = 1;
	private ShakeToInviteViewDelegate inviteInfoView;
	private ShakeToSingViewDelegate singInfoView;
	private View inviteInfoLayout;
	private View singInfoLayout;

	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	/**
	 * Time of the last shake that was accepted. Shakes rejected as too fast do not move it.
	 */
	private long lastShakeTime = 0; // 记录上次最后摇动时间

	/**
	 * Shakes are accepted at most once per second after the last accepted shake, only when logged
	 * in, and only when none of the four listed dialogs is showing. For example, with an accepted
	 * shake at 5000 ms, a shake at 5600 ms only shows a toast and one at 6100 ms is accepted.
	 * failDialog is not in the list because startShakeAnim closes it.
	 */
	private ShakeEventHandle.OnShakeListener shakeListener = new ShakeEventHandle.OnShakeListener() {

		@Override
		public void onShake() {
			long time = System.currentTimeMillis();
			if ((time - lastShakeTime) < 1000) {
				ToastUtils.showText(mContext, "摇得太快啦");
			} else if (!UserSession.isLoggedIn()) {
				ToastUtils.showMessage(mContext, "请先登录再摇吧!");
			} else if ((tipDialog == null || (!tipDialog.isShowing()))
					&& (sexSelectDialog == null || (!sexSelectDialog.isDialogShowing()))
					&& (lotteryTipDialog == null || (!lotteryTipDialog.isShowing()))
					&& (lotteryGiftDialog == null || (!lotteryGiftDialog.isShowing()))
			) {
				// Stored only when the shake is accepted, so a burst of quick shakes does not keep
				// pushing the one-second window forward.
				lastShakeTime = time;
				startShakeAnim();
			}
		}
	};

	/**
	 * Posted with a one-second delay by startShakeAnim. It shows the first frame as a still image,
	 * shows the loading view, and sends the request for the current shakeType.
	 */
	private Runnable shakeAnimRunnable = new Runnable() {

		@Override
		public void run() {
			shakeImage.setImageResource(R.drawable.ktv_shake_anim1);// 停在动画第一帧

			showShakingView();
			requestShake();
		}
	};

	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup arg1, Bundle arg2) {
		View view = inflater.inflate(R.layout.ktv_shake_invite_song_fragment, arg1, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before initViews because both match-panel delegates and the lottery gift dialog
		// are given this loader.
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(mContext, "ktv_image");
		shakeDetector = new ShakeEventHandle(mContext);
		shakeDetector.setOnShakeListener(shakeListener);
		initViews(view);
		setClickListeners();
		// Asks the other service to stop when the screen opens.
		PrimaryServiceClient.getInstance().askOtherStop();

		// A "shakeType" argument of 2 opens the screen in sing mode; any other value, or no
		// arguments at all, keeps the default invite mode set by the field.
		Bundle data = getArguments();
		if (data != null) {
			int type = data.getInt("shakeType", 1);
			if (type == 2) {
				switchShakeType(2);
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Registers a new location callback on each resume, so a location that arrives later
		// brings the flow back into requestShake.
		initLocation();
		if (shakeDetector != null) {
			shakeDetector.start();
		}
		if (inviteInfoView != null) {
			inviteInfoView.onResume();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
		if (inviteInfoView != null) {
			inviteInfoView.onPause();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (shakeDetector != null) {
			shakeDetector.stop();
			// The listener is cleared and the field set to null, so a late sensor event cannot
			// reach views that are already gone.
			shakeDetector.setOnShakeListener(null);
			shakeDetector = null;
		}
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader = null;
		}
		// The match panels are hidden before the invite delegate is destroyed and released. Only
		// the invite delegate has lifecycle hooks here.
		hideInviteInfo();
		hideSingInfo();
		if (inviteInfoView != null) {
			inviteInfoView.onDestroy();
			inviteInfoView.release();
		}
	}

	@Override
	protected void onDialogEvent(int dialogId) {
		super.onDialogEvent(dialogId);

	}

	@Override
	public void onLoggedIn() {
		super.onLoggedIn();
		hideLoginButton();
	}

	@Override
	public void onLoggedOut() {
		super.onLoggedOut();
		showLoginButton();
	}

	/**
	 * The same button serves as a login prompt and as a "logging in" status; its text tells the
	 * two states apart.
	 */
	private void showLoginButton() {
		loginButton.setText("马上登录");
		loginButton.setVisibility(View.VISIBLE);
	}

	private void hideLoginButton() {
		loginButton.setVisibility(View.GONE);
	}

	private void showLoggingIn() {
		loginButton.setText("登录中...");
		loginButton.setVisibility(View.VISIBLE);
	}

	private void initViews(View view) {
		titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
		titleText.setText(getString(R.string.ktv_invite_shake_song));
		sexFilterText = (TextView) view.findViewById(R.id.ktv_shake_song_select_sex_text);
		backImage = (ImageView) view.findViewById(R.id.ktv_common_title_back);
		moreImage = (ImageView) view.findViewById(R.id.ktv_more_img);
		inviteSongLayout = view.findViewById(R.id.ktv_shake_invite_song_layout);
		shakeImage = (ImageView) view.findViewById(R.id.ktv_shake_img);
		tipsView = view.findViewById(R.id.ktv_shake_tips_view);
		tipText1 = (TextView) view.findViewById(R.id.ktv_shake_text_tips1);
		tipText2 = (TextView) view.findViewById(R.id.ktv_shake_text_tips2);
		inviteSingView = view.findViewById(R.id.ktv_shake_invite_sing_view);
		inviteTextView = (TextView) view.findViewById(R.id.ktv_shake_invite_tv);
		singTextView = (TextView) view.findViewById(R.id.ktv_shake_sing_tv);
		loadingView = view.findViewById(R.id.ktv_shake_loading_view);
		loadingText = (TextView) view.findViewById(R.id.ktv_shake_loading_tv);
		loginButton = (Button) view.findViewById(R.id.ktv_shake_login);

		inviteInfoLayout = view.findViewById(R.id.ktv_shake_to_invite_info_view);
		inviteInfoView = new ShakeToInviteViewDelegate(inviteInfoLayout, this, imageLoader);

		singInfoLayout = view.findViewById(R.id.ktv_shake_to_sing_info_view);
		singInfoView = new ShakeToSingViewDelegate(singInfoLayout, this, imageLoader);
		checkLogin();
	}

	/**
	 * Does nothing when there is no network. Otherwise a logged-in user gets no button, a user
	 * with a stored login gets an automatic login with a "logging in" label, and a user with
	 * neither record keeps the button as the layout defines it.
	 */
	private void checkLogin() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (UserSession.isLoggedIn()) {
				hideLoginButton();
			} else if (UserSession.hasLoginRecord() && !UserSession.isLoggedIn()) {
				loggingIn = true;
				showLoggingIn();
				UserSession.autoLogin(mContext, new UserSession.LoginCallback() {

					@Override
					public void onSuccess() {
						// On success only the flag is cleared; the button is hidden through
						// onLoggedIn.
						loggingIn = false;
					}

					@Override
					public void onError(String error) {
						loggingIn = false;
						showLoginButton();
					}
				});
			}
		}
	}

	private void setClickListeners() {
		backImage.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		inviteTextView.setOnClickListener(this);
		singTextView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		inviteSongLayout.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While either match panel is visible the back key is consumed here and does not reach
			// the base class.
			if (inviteInfoLayout.getVisibility() == View.VISIBLE
					|| singInfoLayout.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		int v_id = view.getId();
		// Has a listener but no action, so taps on this layout are caught here and do not reach
		// the views underneath.
		if (v_id == R.id.ktv_shake_invite_song_layout) {// 这是避免点击事件穿透

		} else if (v_id == R.id.ktv_common_title_back) {
			finish();
		} else if (v_id == R.id.ktv_more_img) {
			KtvStatistics.onEvent(mContext, "ktv_shake_filter_click");
			if (!UserSession.isLoggedIn()) {
				ToastUtils.showText(mContext, "请先登录获取信息!");
				return;
			}
			// The popup is built once, and this fragment is its click listener, so the sex-filter
			// and history entries arrive back in this onClick.
			if (filterMenu == null) {
				filterMenu = new ShakeSongPopupWindow(mContext);
				filterMenu.setClickListener(this);
			}

			filterMenu.showAsDropDown(moreImage, 0, 0);
		} else if (v_id == R.id.ktv_shake_select_sex) {
			KtvStatistics.onEvent(mContext, "ktv_shake_filter_click_gender");
			showSexFilter();
		} else if (v_id == R.id.ktv_shake_song_history) {
			KtvStatistics.onEvent(mContext, "ktv_shake_filter_click_history");
			startFragment(ShakeInviteSongHistoryFragment.class, null);
		} else if (v_id == R.id.ktv_shake_invite_tv) {
			KtvStatistics.onEvent(mContext, "ktv_shake_toinvite");
			switchShakeType(1);
		} else if (v_id == R.id.ktv_shake_sing_tv) {
			KtvStatistics.onEvent(mContext, "ktv_shake_tosing");
			switchShakeType(2);
		} else if (v_id == R.id.ktv_shake_login) {
			// Taps are ignored while an automatic login is pending, so a second login flow is not
			// started on top of it.
			if (loggingIn) {
				return;
			}
			LoginChecker.startLogin(mContext);
		}
	}

	private void hideInviteInfo() {
		if (inviteInfoView != null && inviteInfoView.isShowing()) {
			inviteInfoView.hide();
		}
	}

	private void hideSingInfo() {
		if (singInfoView != null && singInfoView.isShowing()) {
			singInfoView.hide();
		}
	}

	private void showSexFilter() {
		if (sexSelectDialog == null) {
			sexSelectDialog = new SexSelectDialog(mContext);
			sexSelectDialog.setSexSelectListener(sexSelectListener);
		}
		// The current filter is passed in so the dialog opens on the present choice; the answer
		// comes back through sexSelectListener.
		sexSelectDialog.show(selectedSex);
	}

	private void showLotteryTip(final LotteryInfo lotteryInfo) {
		if (lotteryTipDialog == null) {
			lotteryTipDialog = new PrizeDialog(mContext);
		}

		// The listener is set again on every call, even when the dialog is reused, so that opening
		// the gift shows this result's lottery info and not an earlier one.
		lotteryTipDialog.setOpenGiftListener(new PrizeDialog.OpenGiftListener() {

			@Override
			public void onClick() {
				showLotteryGift(lotteryInfo);
			}
		});
		lotteryTipDialog.show();
	}

	private void showLotteryGift(LotteryInfo lotteryInfo) {
		// Built once with its go-to-storage action; each call only loads new lottery info into it.
		if (lotteryGiftDialog == null) {
			lotteryGiftDialog = new PrizeOpenGiftDialog(mContext, imageLoader);
			lotteryGiftDialog.setGoDepotListener(new PrizeOpenGiftDialog.GoDepotListener() {

				@Override
				public void onClick() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		}
		lotteryGiftDialog.showLotteryInfo(lotteryInfo);
		lotteryGiftDialog.setCancelText("继续摇");
		lotteryGiftDialog.show();
	}

	private void initLocation() {
		locationManager = LbsLocationManager.getInstance(mContext);
		LocationHelper.LocationCallback mListener = new LocationHelper.LocationCallback() {

			@Override
			public void onLocationReceived(LocationHelper.LocationInfo info, int result) {
				LogUtil.debug("ShakeInviteSongFragment", "OnLocationReceiveListener onReceive");
				// Location callbacks can arrive after the view is destroyed; this check stops them
				// from touching views that are gone.
				if (getView() == null) {
					return;
				}
				// The location may have been requested by requestShake, so this call resumes that
				// pending shake request.
				requestShake();
			};

			@Override
			public void onLocationError(int resultCode) {
				if (getView() == null) {
					return;
				}
				showLocationError(resultCode);
			}
		};
		locationManager.setLocationCallback(mListener);
	}

	private void showLocationError(int errorType) {
		String text = "";
		// These three result codes show the network message; every other code shows the message
		// for location being switched off.
		if (errorType == 68
				|| errorType == 63
				|| errorType == 167) {
			text = getResources().getString(R.string.lbs_error_network_no_icon);
		} else {
			text = getResources().getString(R.string.lbs_error_location_not_open);
		}
		// Goes back from loading to the tips view, so a shake whose location failed does not stay
		// in the loading state.
		showShakeTips();
		ToastUtils.showMessage(mContext, text);
	}

	/**
	 * 1 selects invite mode and any other value selects sing mode, and the stored shakeType is set
	 * to the same value. The call also stops any running animation, so a reply to the old mode no
	 * longer sees the loading view and is dropped.
	 */
	private void switchShakeType(int type) {
		if (type == 1) {
			inviteTextView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ktv_shake_to_invite_selected, 0, 0);
			inviteTextView
					.setTextColor(getResources().getColor(R.color.ktv_invite_shake_selected));
			singTextView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ktv_shake_to_sing_unselected, 0, 0);
			singTextView.setTextColor(getResources().getColor(R.color.ktv_invite_shake_unselected));
			tipText1.setText("摇出歌友");
			tipText2.setText("约对方唱歌，送给我");
			shakeType = type;
			stopShakeAnim();
		} else {
			inviteTextView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ktv_shake_to_invite_unselected, 0, 0);
			inviteTextView.setTextColor(getResources().getColor(R.color.ktv_invite_shake_unselected));
			singTextView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ktv_shake_to_sing_selected, 0, 0);
			singTextView.setTextColor(getResources().getColor(R.color.ktv_invite_shake_selected));
			tipText1.setText("摇出歌友约我唱");
			tipText2.setText("能赚礼物和唱币");
			shakeType = type;
			stopShakeAnim();
		}
	}

	private void updateSexText() {
		// 0 shows the female label and 1 the male label. Any other value hides the label and
		// clears its text.
		if (selectedSex == 0) { // 女
			sexFilterText.setText("筛选：女");
			sexFilterText.setVisibility(View.VISIBLE);
		} else if (selectedSex == 1) { // 男
			sexFilterText.setText("筛选：男");
			sexFilterText.setVisibility(View.VISIBLE);
		} else { // 不限
			sexFilterText.setText("");
			sexFilterText.setVisibility(View.GONE);
		}
	}

	private SexSelectDialog.SexSelectListener sexSelectListener = new SexSelectDialog.SexSelectListener() {
		@Override
		public void onSexSelected(int selectSex) {
			selectedSex = selectSex;
			updateSexText();
		}
	};

	private void showShakeTips() {
		tipsView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	private void showShakingView() {
		tipsView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void requestShake() {
		// With no location yet, this only requests one. The location callback calls back in, so
		// one accepted shake can lead to the request being sent later.
		if (!locationManager.hasLocation()) {
			locationManager.requestLocation();
		} else if (!requesting) {
			// Set before the call is made, so a second shake or location callback in the meantime
			// sends nothing.
			requesting = true;
			if (shakeType == 1) {
				ShakeSongToInviteProtocol protocol = new ShakeSongToInviteProtocol(mContext);
				// The request carries the player id, the chosen filter, the player's own sex and
				// longitude and latitude, in that order. The sing branch below sends the same
				// arguments.
				protocol.shakeSongToInvite(UserSession.getPlayerId(), selectedSex, UserSession.getCurrentUser().sex,
						locationManager.getLongitude(), locationManager.getLatitude(),
						new ShakeSongToInviteProtocol.ShakeSongToInviteCallback() {
							@Override
							public void onSuccess(SShakeSongToInvite object) {
								requesting = false;
								if (object != null) {
									handleInviteResult(object);
								}
							}

							@Override
							public void onFail(int errorCode, String msg, ErrorType errorType) {
								requesting = false;
								showRequestError(errorCode, msg);
							}
						});
			} else if (shakeType == 2) {
				ShakeSongToSingProtocol protocol = new ShakeSongToSingProtocol(mContext);
				protocol.shakeSongToSing(UserSession.getPlayerId(), selectedSex, UserSession.getCurrentUser().sex,
						locationManager.getLongitude(), locationManager.getLatitude(),
						new ShakeSongToSingProtocol.ShakeSongToSingCallback() {
							@Override
							public void onSuccess(SShakeSongToSing object) {
								requesting = false;
								if (object != null) {
									handleSingResult(object);
								}
							}

							@Override
							public void onFail(int errorCode, String msg, ErrorType errorType) {
								requesting = false;
								showRequestError(errorCode, msg);
							}
						});
			}
		}
	}

	private void showRequestError(int errorCode, String msg) {
		// Shown only while the loading view is visible, so the failure of a request the user has
		// already moved away from stays silent.
		if (loadingView.getVisibility() == View.VISIBLE) {
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				ToastUtils.showText(mContext, getResources().getString(R.string.ktv_no_network));
			} else {
				ToastUtils.showText(mContext, msg);
			}
			showShakeTips();
		}
	}

	private void handleInviteResult(SShakeSongToInvite obj) {
		// The reply is used only while the screen is still in invite mode and still loading.
		// Switching mode or shaking again changes one of these, and the reply is then dropped.
		if (shakeType == 1 && loadingView.getVisibility() == View.VISIBLE) {
			showShakeTips();
			// A lottery prize with a gift id above 0 takes precedence over the reply type, so no
			// match panel is shown for that shake.
			if (obj.getLotteryInfo() != null && obj.getLotteryInfo().getGiftId() > 0) {
				showLotteryTip(obj.getLotteryInfo());
			} else if (obj.getType() == 1) {
				inviteInfoView.setData(obj);
				inviteInfoView.show();
			} else if (obj.getType() == 2) {
				// Reply type 2 opens the dialog that offers sing mode, the other mode; type 1
				// shows the match and type 3 shows the "nothing found" dialog.
				showGuidanceDialog(2);
			} else if (obj.getType() == 3) {
				showNoShakeDialog();
			}
		}
	}

	/**
	 * type is the mode the confirm button switches to: 1 is invite mode and 2 sing mode. The
	 * statistics value is "1" for the confirm button and "2" for the cancel button.
	 */
	private void showGuidanceDialog(final int type) {
		String content;
		String ok;
		if (type == 1) {
			content = "摇的人太多啦，去“对方唱”试试吧";
			ok = "去“对方唱”";
		} else {
			content = "摇的人太多啦，去“我来唱”试试吧";
			ok = "去“我来唱”";
		}
		// The dialog is kept in tipDialog so that shakeListener ignores shakes while it is
		// showing.
		tipDialog = DialogFactory.showConfirmDialog(mContext, content, ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switchShakeType(type);
						if (type == 1) {
							KtvStatistics.onEvent(mContext, "ktv_shake_userinfo_toast_guidance_invite", "1");
						} else {
							KtvStatistics.onEvent(mContext, "ktv_shake_userinfo_toast_guidance_sing", "1");
						}
					}
				}, getString(R.string.ktv_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							KtvStatistics.onEvent(mContext, "ktv_shake_userinfo_toast_guidance_invite", "2");
						} else {
							KtvStatistics.onEvent(mContext, "ktv_shake_userinfo_toast_guidance_sing", "2");
						}
						dialog.dismiss();
					}
				});

	}
																																								/**
																																								 * With a sex filter set, the second button opens the
																																								 * filter dialog so the user can widen the search.
																																								 * With no filter, only the "try again" button is
																																								 * given.
																																								 */
																																								private void showNoShakeDialog() {
		if (selectedSex == 0 || selectedSex == 1) {
			failDialog = DialogFactory.showConfirmDialog(mContext,"哎呀，没摇到", "再摇一次", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "试试其它选项", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showSexFilter();
				}
			});
		} else {
			failDialog = DialogFactory.showConfirmDialog(mContext,"哎呀，没摇到", "再摇一次", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			}, "", null);
		}
	}

	private void handleSingResult(SShakeSongToSing obj) {
		// Like handleInviteResult, but for sing mode and with no lottery branch; its type 2 reply
		// offers invite mode.
		if (shakeType == 2 && loadingView.getVisibility() == View.VISIBLE) {
			showShakeTips();
			if (obj.getType() == 1) {
				singInfoView.setData(obj);
				singInfoView.show();
			} else if (obj.getType() == 2) {
				// Reply type 2 in sing mode points the user to invite mode, the other mode,
				// through the dialog type 1.
				showGuidanceDialog(1);
			} else if (obj.getType() == 3) {
				showNoShakeDialog();
			}
		}
	}

	private void dismissFailDialog() {
		if (failDialog != null && failDialog.isShowing()) {
			failDialog.dismiss();
		}
	}

	/**
	 * Closes any open match panel and "nothing found" dialog, and shows the tips view, before the
	 * new shake starts.
	 */
	private void startShakeAnim() {
		hideInviteInfo();
		hideSingInfo();
		dismissFailDialog();
		showShakeTips();

		// 先取消上一次振动再振动
		VibrateUtil.cancel(mContext);
		VibrateUtil.vibrate(mContext, 200);

		// The animation is started only when the resource really loads as an AnimationDrawable;
		// otherwise the image stays still.
		shakeImage.setImageResource(R.drawable.ktv_shake_anim);
		final Drawable drawable = shakeImage.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
		// Removing the pending runnable first means quick shakes lead to only one request, sent
		// one second after the latest shake.
		getUiHandler().removeCallbacks(shakeAnimRunnable);
		getUiHandler().postDelayed(shakeAnimRunnable, 1000);
	}

	/**
	 * Cancelling the pending runnable here means no request is sent for the shake being stopped.
	 * The tips view hides the loading view, so a reply that is already on its way is ignored.
	 */
	private void stopShakeAnim() {
		showShakeTips();

		getUiHandler().removeCallbacks(shakeAnimRunnable);
		VibrateUtil.cancel(mContext);

		shakeImage.setImageResource(R.drawable.ktv_shake_anim1);
	}
}
