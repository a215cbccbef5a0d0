/*
 * Runs a shake-to-match screen with two tabs. A sensor callback drops shakes that come too fast,
 * come from a logged-out user, or arrive while a blocking dialog is open. An accepted shake
 * vibrates, plays a frame animation and, one second later, shows the loading view and calls
 * requestShake. requestShake needs a location first; if there is none it asks the location helper,
 * whose success callback calls requestShake again. The shakeType field picks which protocol is
 * called and which handler accepts the reply. Handlers act only while loading is visible, then
 * show a lottery dialog, a result card, a guidance dialog or a no-result dialog.
 */
package com.zaltatro.ktv.android.invitesong;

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
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.invite.SShakeSongToInvite;
import com.zaltatro.dto.sing.invite.SShakeSongToSing;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.shake.ShakeDetector;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.VibrateUtils;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.invitesong.dialog.ShakeToInviteViewDelegate;
import com.zaltatro.ktv.android.invitesong.card.InviteSongCardView;
import com.zaltatro.ktv.android.invitesong.card.InviteSongPopup;
import com.zaltatro.ktv.android.invitesong.card.PrizeDialog;
import com.zaltatro.ktv.android.invitesong.card.PrizeOpenDialog;
import com.zaltatro.ktv.android.invitesong.card.SexFilterDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.ShakeSongToInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.ShakeSongToSingProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.service.NetPlayer;

/**
 * 摇一摇对唱、摇一摇邀歌Fragment
 */
public class ShakeInviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Set while auto-login runs. The login button click returns early while it is true, so a
	 * manual login is not started on top of it.
	 */
	private boolean isLoggingIn = false;// 是否正在登陆
	/**
	 * Guards requestShake so only one protocol call is in flight. Both the success and the fail
	 * callbacks clear it, so a reply that never arrives blocks every later request.
	 */
	private boolean isRequesting = false;// 是否正在请求数据
	/**
	 * Value 0 shows "筛选：女" and 1 shows "筛选：男"; any other value, including the default 2, hides the
	 * label. It is sent as-is to both protocols and also decides which buttons the no-result
	 * dialog offers.
	 */
	private int sexFilter = 2; // 性别筛选
	/**
	 * Written only by switchShakeType. Both result handlers compare against it to discard a reply
	 * that belongs to the other tab.
	 */
	private int shakeType = 1;// 邀歌或对唱 1表示邀歌，2表示对唱
    /**
     * Updated only when a shake passes every check, so rejected shakes do not restart the 1000 ms
     * window.
     */
    private long lastShakeTime = 0;// 上次摇一摇的时间
	/**
	 * Created in onViewCreated and nulled in onDestroyView. It is registered on resume and
	 * unregistered on pause, so shakes are only detected while the fragment is resumed.
	 */
	private ShakeDetector shakeSensor;// 重力传感器
	/**
	 * Assigned in startLocation on every resume. requestShake dereferences it without a null
	 * check, so it relies on onFragmentResume having run first.
	 */
	private LocationHelper locationHelper;// 定位信息

	/**
	 * Shared by both info helpers and the lottery result dialog, and released in onDestroyView.
	 */
	private ImageLoader imageLoader;// 图片下载缓存类

	// 顶部控件
	private MarqueeTextView titleText;// 标题栏的文字
	private TextView sexFilterText;// 筛选条件
	private ImageView backButton;// 返回按钮
	private ImageView moreButton;// 更多按钮

	// 内容主体
	private View inviteSongLayout;// 邀歌对唱布局
	private ImageView shakeImage;// 摇晃的图片
	private View shakeTipsView;// 摇晃的Tips
	private TextView shakeTipsText1;// 摇晃提示文本1:"摇出歌友"
	private TextView shakeTipsText2;// 摇晃提示文本2:"约对方唱歌，送给我"

	private View loadingView;// 摇一摇loading界面
	private TextView loadingText;// 摇一摇loading文字

	private View inviteSingView;// 邀歌和对唱Tab布局
	private TextView inviteTabText;// 摇出歌友（邀歌）
	private TextView singTabText;// 摇出歌友约我唱

	private Button loginButton;// 马上登录

	private View inviteInfoView;// 邀歌信息View
	/**
	 * Wraps inviteInfoView. It takes invite results through bindSong and follows the fragment's
	 * start, pause and destroy calls.
	 */
	private ShakeToInviteViewDelegate inviteInfoHelper;
	private View singInfoView;// 对唱信息View
	/**
	 * Wraps singInfoView and takes sing results through bind.
	 */
	private InviteSongCardView singInfoHelper;

	// 对话框或浮层试图
	private Dialog guidanceDialog;// 引导用户选择对话框
	/**
	 * Reassigned on every showNoResultDialog call. Only the most recent instance is dismissed by
	 * the next shake.
	 */
	private Dialog noResultDialog;// 没有搜索到结果的对话框
	private InviteSongPopup filterPopup;// 筛选popup窗口
	private SexFilterDialog sexSelectDialog;// 选择性别对话框
	private PrizeDialog lotteryDialog;// 中奖对话框
	private PrizeOpenDialog lotteryResultDialog;// 开奖对话框

	// 重力回调
	private ShakeDetector.ShakeListener shakeListener = new ShakeDetector.ShakeListener() {
		@Override
		public void onShake() {
		    long currentTime = System.currentTimeMillis();
	        if (currentTime - lastShakeTime < 1000L) {
                ToastUtils.show(activity, "摇得太快啦");
                return;
            } else if (!UserSession.isLoggedIn()) {
                ToastUtils.show(activity, "请先登录再摇吧!");
                return;
            } else if (guidanceDialog != null && guidanceDialog.isShowing()) {
                return;
            }  else if (sexSelectDialog != null && sexSelectDialog.isShowing()) {
                return;
            } else if (lotteryDialog != null && lotteryDialog.isShowing()) {
                // 中奖对话框显示中
                return;
            } else if (lotteryResultDialog != null && lotteryResultDialog.isShowing()) {
                return;
            } else {
                // The time is recorded only after all checks pass.
                lastShakeTime = currentTime;
                onShakeDetected();
            }
		}
	};

	// 摇晃动画结束后延时执行的处理方法
	private Runnable shakeTimeoutRunnable = new Runnable() {

		// Posted by onShakeDetected with a one-second delay. It restores the static image and
		// shows loading before requesting. The order matters because both result handlers ignore
		// replies that arrive while loading is hidden.
		@Override
		public void run() {
			shakeImage.setImageResource(R.drawable.ktv_shake_anim1);
			showLoading();// 显示Loading

			// 重新定位
			requestShake();
		}
	};

	/**
	 * The new filter only changes the label here; it is first used by the next request.
	 */
	private SexFilterDialog.OnSexSelectedListener sexSelectListener = new SexFilterDialog.OnSexSelectedListener() {
		@Override
		public void onSexSelected(int selectSex) {
			sexFilter = selectSex;
			updateSexFilterText();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		return inflater.inflate(R.layout.ktv_shake_invite_song_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Must exist before initViews, because the two info helpers receive it in their
        // constructors.
        imageLoader = new ImageLoader(activity, "ktv_image");
		shakeSensor = new ShakeDetector(activity);
		shakeSensor.setShakeListener(shakeListener);// 设置监听摇晃回调

		// initViews runs before initListeners, which dereferences the views that initViews finds.
		initViews(view);
		initListeners();
		
        // 通知播放服务停止其他播放
        NetPlayer.getInstance().askOtherStop();

		// A "shakeType" argument of 2 switches to the sing tab. Any other value leaves shakeType
		// at 1, with the tab look supplied by the layout, since switchShakeType(1) is not called.
		Bundle args = getArguments();
        if (args != null && args.getInt("shakeType", 1) == 2) {
            // 切换到对唱
            switchShakeType(2);
        }
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Installs a fresh location listener on every resume. No location request is made here;
		// requestShake asks for one when it is needed.
		startLocation();// 定位
		if (shakeSensor != null) {
		    shakeSensor.registerSensor();// 注册监听
		}
		if (inviteInfoHelper != null) {
		    inviteInfoHelper.onStart();
		}
		
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();

		// Unregistering on pause stops shake callbacks while the screen is not in front.
		if (shakeSensor != null) {
		    shakeSensor.unregisterSensor();
		}
		if (inviteInfoHelper != null) {
		    inviteInfoHelper.onPause();// 停止悬浮窗相应的服务
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The sensor is torn down first, so no shake can start new work while the rest is
		// released.
		if (shakeSensor != null) {
			shakeSensor.unregisterSensor();// 反注册监听
			shakeSensor.setShakeListener(null);// 释放重力监听器
			shakeSensor = null;
		}
		// The loader is released after the sensor, and before the cards are dismissed and the
		// invite helper stops playback and unregisters its listeners.
		if (imageLoader != null) {
            imageLoader.pause();// 释放图片缓存
            imageLoader.release();
            imageLoader = null;
        }

		dismissInviteInfo();// 关闭邀歌信息布局
		dismissSingInfo();// 关闭对唱信息布局
		
        if (inviteInfoHelper != null) {
            inviteInfoHelper.stopPlaying();
            inviteInfoHelper.unregisterListeners();
        }
	}

	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();

		hideLoginButton();
	}

	@Override
	public void onLogout() {
		super.onLogout();

		showLoginButton();
	}

	/**
	 * The login button has three states: hidden when logged in, "马上登录" when logged out, and
	 * "登录中..." while auto-login runs.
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

	/**
	 * tryAutoLogin runs last because it uses loginButton, which is only assigned above.
	 */
	private void initViews(View view) {
		titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
		titleText.setText(getString(R.string.ktv_invite_shake_song));

		sexFilterText = (TextView) view.findViewById(R.id.ktv_shake_song_select_sex_text);
		backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
		moreButton = (ImageView) view.findViewById(R.id.ktv_more_img);

		inviteSongLayout = view.findViewById(R.id.ktv_shake_invite_song_layout);
		shakeImage = (ImageView) view.findViewById(R.id.ktv_shake_img);
		shakeTipsView = view.findViewById(R.id.ktv_shake_tips_view);
		shakeTipsText1 = (TextView) view.findViewById(R.id.ktv_shake_text_tips1);
		shakeTipsText2 = (TextView) view.findViewById(R.id.ktv_shake_text_tips2);

		inviteSingView = view.findViewById(R.id.ktv_shake_invite_sing_view);
		inviteTabText = (TextView) view.findViewById(R.id.ktv_shake_invite_tv);
		singTabText = (TextView) view.findViewById(R.id.ktv_shake_sing_tv);

		loadingView = view.findViewById(R.id.ktv_shake_loading_view);
		loadingText = (TextView) view.findViewById(R.id.ktv_shake_loading_tv);

		loginButton = (Button) view.findViewById(R.id.ktv_shake_login);

		inviteInfoView = view.findViewById(R.id.ktv_shake_to_invite_info_view);
		// imageLoader is already non-null here, because onViewCreated creates it before calling
		// initViews.
		inviteInfoHelper = new ShakeToInviteViewDelegate(inviteInfoView, this, imageLoader);

		singInfoView = view.findViewById(R.id.ktv_shake_to_sing_info_view);
		singInfoHelper = new InviteSongCardView(singInfoView, this, imageLoader);

		tryAutoLogin();
	}

	/**
	 * When offline, or when logged out with no auto-login possible, the button keeps the
	 * visibility set by the layout. When auto-login starts, the button shows "登录中...". onFail
	 * restores "马上登录"; onSuccess only clears the flag and leaves the button as it is.
	 */
	private void tryAutoLogin() {
		if (NetworkUtils.isOnline(activity)) {
			if (UserSession.isLoggedIn()) {
				hideLoginButton();
			} else if (UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
				isLoggingIn = true;
				showLoggingIn();
				UserSession.autoLogin(activity, new UserSession.AlbumLockCallback() {
					@Override
					public void onFail(String msg) {
						isLoggingIn = false;
						showLoginButton();
					}

					@Override
					public void onSuccess() {
						isLoggingIn = false;

					}

				});
			}
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		inviteTabText.setOnClickListener(this);
		singTabText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// Clicks on the content layout are absorbed here so they do not reach views underneath.
		inviteSongLayout.setOnClickListener(this);// 防止穿透
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While either result card is visible, the back key is consumed without closing the card
		// or the fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK && (inviteInfoView.getVisibility() == View.VISIBLE || singInfoView.getVisibility() == View.VISIBLE)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Handles both the views bound in initListeners and the popup menu items. The popup
		// receives this fragment as its menu click listener, and the ktv_shake_select_sex and
		// ktv_shake_song_history ids are not bound in initViews.
		final int id = v.getId();
		if (id == R.id.ktv_shake_invite_song_layout) {
			// 啥也不干,防止event穿透
		} else if (id == R.id.ktv_common_title_back) {
			finish();
		} else if (id == R.id.ktv_more_img) {
			// Only the more button is throttled against rapid repeated taps.
			if (!ClickThrottle.isFastClick()) {
				KtvStatistics.onEvent(activity, "ktv_shake_filter_click");
				if (!UserSession.isLoggedIn()) {
					ToastUtils.show(activity, "请先登录获取信息!");
				} else {
					// The popup is built once and reused for every later tap.
					if (filterPopup == null) {
						filterPopup = new InviteSongPopup(activity);
						filterPopup.setOnMenuClickListener(this);
					}
					filterPopup.showAsDropDown(moreButton, 0, 0);
				}
			}

		} else if (id == R.id.ktv_shake_select_sex) {
			KtvStatistics.onEvent(activity, "ktv_shake_filter_click_gender");
			showSexFilterDialog(); // 性别选择对话框
		} else if (id == R.id.ktv_shake_song_history) {
			KtvStatistics.onEvent(activity, "ktv_shake_filter_click_history");
			startFragment(ShakeInviteSongHistoryFragment.class, null);
		} else if (id == R.id.ktv_shake_invite_tv) {
			// 切换到邀歌
			KtvStatistics.onEvent(activity, "ktv_shake_toinvite");
			switchShakeType(1);
		} else if (id == R.id.ktv_shake_sing_tv) {
			// 切换到对唱
			KtvStatistics.onEvent(activity, "ktv_shake_tosing");
			switchShakeType(2);
		} else if (id == R.id.ktv_shake_login) {
			// 直接尝试登陆
			if (isLoggingIn) {
				return;
			}
			LoginChecker.startLogin(activity, null);
		}
	}

	private void dismissInviteInfo() {
		// The null checks matter because onDestroyView calls these methods too.
		if (inviteInfoHelper != null && inviteInfoHelper.isVisible()) {
		    inviteInfoHelper.hide();// 关闭邀歌信息界面窗口
		}
	}

	private void dismissSingInfo() {
		if (singInfoHelper != null && singInfoHelper.isShowing()) {
		    singInfoHelper.hide();// 关闭对唱信息界面窗口
		}
	}

	/**
	 * 显示性别筛选选择对话框
	 */
	private void showSexFilterDialog() {
		// The dialog is built once and reused. Each time it opens it receives the current filter
		// value.
		if (sexSelectDialog == null) {
			sexSelectDialog = new SexFilterDialog(activity);
			sexSelectDialog.setOnSexSelectedListener(sexSelectListener);
		}
		sexSelectDialog.showDialog(sexFilter);
	}

	private void showLotteryDialog(final LotteryInfo lotteryInfo) {
		// The dialog is reused, but its dismiss listener is replaced on each call, so it opens the
		// result dialog with the latest lotteryInfo.
		if (lotteryDialog == null) {
			lotteryDialog = new PrizeDialog(activity);
		}
		// 点击开奖, 去开奖界面
		lotteryDialog.setDismissListener(new PrizeDialog.PrizeDismissListener() {
			@Override
			public void onClick() {
				showLotteryResultDialog(lotteryInfo);
			}

		});
		lotteryDialog.show();
	}

	// 打开开奖界面
	private void showLotteryResultDialog(final LotteryInfo lotteryInfo) {
		// The open listener does not depend on lotteryInfo, so it is set only when the dialog is
		// first created. The current info is passed through showLottery on every call.
		if (lotteryResultDialog == null) {
			lotteryResultDialog = new PrizeOpenDialog(activity, imageLoader);
			lotteryResultDialog.setOpenListener(new PrizeOpenDialog.OpenGiftListener() {
				@Override
				public void onClick() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		}
		lotteryResultDialog.showLottery(lotteryInfo);
		lotteryResultDialog.setButtonText("继续摇");
		lotteryResultDialog.show();
	}

	/**
	 * 通过定位获取位置信息
	 */
	private void startLocation() {
		// Both callbacks return early when getView() is null, so a location result that arrives
		// after the view is destroyed is dropped. A success completes the flow started when
		// requestShake asked for a location.
		locationHelper = LocationHelper.getInstance(activity);
		LocationModels.LocationListener mListener = new LocationModels.LocationListener() {
			@Override
			public void onLocationSuccess(LocationModels.LocationInfo info, int result) {
				LogUtil.debug("ShakeInviteSongFragment", "OnLocationReceiveListener onReceive");
				if (getView() == null) {
					return;
				}
				requestShake();
			}

			@Override
			public void onLocationError(int resultCode) {
				if (getView() == null) {
					return;
				}
				showLocationError(resultCode);
			}

		};
		locationHelper.setListener(mListener);
	}

	/**
	 * 错误信息
	 * 
	 * @param resultCode
	 */
	private void showLocationError(int resultCode) {
		String errorTxt = "";
		// These three result codes show the network message; every other code shows the
		// location-not-open message. Loading is hidden either way, so the user can shake again.
		if (resultCode == 68 || resultCode == 63 || resultCode == 167) {
			errorTxt = getResources().getString(R.string.lbs_error_network_no_icon);
		} else {
			errorTxt = getResources().getString(R.string.lbs_error_location_not_open);
		}
		hideLoading();// 关闭loading界面
		ToastUtils.show(activity, errorTxt);
	}

	/**
	 * 切换邀歌或对唱Tab
	 * @param type 邀歌或对唱 1表示邀歌，2表示对唱
	 */
	private void switchShakeType(int type) {
		// Only 1 selects the invite tab; any other value, including 2, selects the sing tab. Both
		// branches store the type and then call resetShake.
		if (type == 1) {
			// 邀歌
            inviteTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_shake_to_invite_selected, 0, 0);
			inviteTabText.setTextColor(getResources().getColor(R.color.ktv_invite_shake_selected));
            singTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_shake_to_sing_unselected, 0, 0);
            singTabText.setTextColor(getResources().getColor(R.color.ktv_invite_shake_unselected));
			shakeTipsText1.setText("摇出歌友");
			shakeTipsText2.setText("约对方唱歌，送给我");
			shakeType = type;
			resetShake();
		} else {
			// 对唱
            inviteTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_shake_to_invite_unselected, 0, 0);
			inviteTabText.setTextColor(getResources().getColor(R.color.ktv_invite_shake_unselected));
            singTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_shake_to_sing_selected, 0, 0);
            singTabText.setTextColor(getResources().getColor(R.color.ktv_invite_shake_selected));
			shakeTipsText1.setText("摇出歌友约我唱");
			shakeTipsText2.setText("能赚礼物和唱币");
			shakeType = type;
			resetShake();
		}
	}

	/**
	 * 更改性别筛选
	 */
	private void updateSexFilterText() {
		// For example, selecting 1 in the filter dialog shows "筛选：男", and selecting 2 hides the
		// label.
		if (sexFilter == 0) {
			sexFilterText.setText("筛选：女");
			sexFilterText.setVisibility(View.VISIBLE);
		} else if (sexFilter == 1) {
			sexFilterText.setText("筛选：男");
			sexFilterText.setVisibility(View.VISIBLE);
		} else {
			sexFilterText.setText("");
			sexFilterText.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭|隐藏Loading界面
	 */
	private void hideLoading() {
		// The loading view's visibility doubles as the "waiting for a reply" marker that both
		// result handlers and handleRequestError check.
		shakeTipsView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示Loading界面
	 */
	private void showLoading() {
		shakeTipsView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 未定位时先定位，否则按当前位置请求摇一摇结果
	 */
	private void requestShake() {
		// When there is no location yet, the request is deferred: requestLocation is called, and
		// its success callback calls requestShake again, which then passes this check. Loading
		// stays visible while this happens, and showLocationError hides it if locating fails.
		if (!locationHelper.isLocated()) {
			locationHelper.requestLocation();
			return;
		}
		if (isRequesting) {
			return;
		}
		// Set before the call and cleared in both callbacks before anything else is done.
		isRequesting = true;

		if(shakeType == 1) {
			ShakeSongToInviteProtocol protocol = new ShakeSongToInviteProtocol(activity);
			// Sends the user id, the sex filter, the user's own gender, longitude and latitude. A
			// null success object leaves the loading view showing.
			protocol.shakeSongToInvite(UserSession.getUserId(), sexFilter, UserSession.getCurrentUser().gender, locationHelper.getLongitude(),
                    locationHelper.getLatitude(), new ShakeSongToInviteProtocol.ShakeSongToInviteCallback() {
                        @Override
                        public void onSuccess(SShakeSongToInvite object) {
                            isRequesting = false;
                            if (null != object) {
                                handleInviteResult(object);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ErrorType type) {
                            isRequesting = false;
                            handleRequestError(errorCode, msg);
                        }
                    });
		} else if(shakeType == 2) {
		    ShakeSongToSingProtocol protocol = new ShakeSongToSingProtocol(activity);
            // Same request shape as the invite branch, but with the sing protocol and
            // handleSingResult.
            protocol.shakeSongToSing(UserSession.getUserId(), sexFilter, UserSession.getCurrentUser().gender, locationHelper.getLongitude(),
                    locationHelper.getLatitude(), new ShakeSongToSingProtocol.ShakeSongToSingCallback() {
                        @Override
                        public void onSuccess(SShakeSongToSing object) {
                            isRequesting = false;
                            if (null != object) {
                                handleSingResult(object);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ErrorType type) {
                            isRequesting = false;
                            handleRequestError(errorCode, msg);
                        }
                    });
		}
	}

	/**
	 * 处理出错信息
	 * 
	 * @param errorCode
	 * @param msg
	 */
	private void handleRequestError(int errorCode, String msg) {
		// Acts only while loading is visible. It shows the no-network string when offline and the
		// server message otherwise.
		if (loadingView.getVisibility() == View.VISIBLE) {
			 if (!NetworkUtils.isNetworkAvailable(activity)) {
	                ToastUtils.show(activity, getResources().getString(R.string.ktv_no_network));
	            } else {
	                ToastUtils.show(activity, msg);
	            }
             hideLoading(); // 关闭loading界面
			
		}
	}

	/**
	 * 邀歌的结果
	 * 
	 * @param obj
	 */
	private void handleInviteResult(SShakeSongToInvite obj) {
		// A lottery entry with giftId > 0 takes priority over the type. For example, giftId 5 with
		// type 1 shows only the lottery dialog and no card. Type 2 guides toward the sing tab,
		// type 3 shows no-result, and any other type just hides loading.
		if (shakeType == 1 && loadingView.getVisibility() == View.VISIBLE) {
			hideLoading();// 关闭loading界面

			if(obj.getLotteryInfo() != null && obj.getLotteryInfo().getGiftId() > 0) {
				// 去开奖
				showLotteryDialog(obj.getLotteryInfo());
			} else if (obj.getType() == 1) {
			    // 获取到一个邀歌信息
                inviteInfoHelper.bindSong(obj); // 拿到邀歌信息进行初始化
                inviteInfoHelper.show();// 显示悬浮窗口
			} else if (obj.getType() == 2) {
				// 建议唱歌
				showGuidanceDialog(2);
			} else if (obj.getType() == 3) {
				// 无人搜索到
				showNoResultDialog();
			}
		}
	}

	/**
	 * 建议用户选择引导
	 * 
	 * @param type
	 *            1表示引导去邀歌 2表示引导去对唱
	 */
	private void showGuidanceDialog(final int type) {
		// The type is the tab to guide to, and confirming switches to it. The invite handler
		// passes 2 and the sing handler passes 1. Both buttons log an event, "1" for confirm and
		// "2" for cancel. While the returned dialog is showing, shakeListener ignores shakes.
		String content = "";
		String confirmText = "";
		if (type == 1) {
			content = "摇的人太多啦，去“对方唱”试试吧";
			confirmText = "去“对方唱”";
		} else {
			content = "摇的人太多啦，去“我来唱”试试吧";
			confirmText = "去“我来唱”";
		}
		guidanceDialog = DialogUtils.showOkCancelDialog(activity, content, confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				switchShakeType(type);

				if (type == 1) {
					KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_guidance_invite", "1");
				} else {
					KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_guidance_sing", "1");
				}
			}
		}, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == 1) {
					KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_guidance_invite", "2");
				} else {
					KtvStatistics.onEvent(activity, "ktv_shake_userinfo_toast_guidance_sing", "2");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 没有找到结果
	 */
	private void showNoResultDialog() {
		// With no filter active (not 0 or 1), the dialog has only "再摇一次" and an empty second
		// button with no listener. With a filter active, a second button opens the sex filter
		// dialog. The confirm button only dismisses the dialog; the user must shake again to
		// search.
		if (sexFilter != 0 && sexFilter != 1) {
			noResultDialog = DialogUtils.showOkCancelDialog(activity, "哎呀，没摇到", "再摇一次", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "", null);
		} else {
			noResultDialog = DialogUtils.showOkCancelDialog(activity, "哎呀，没摇到", "再摇一次", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "试试其它选项", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showSexFilterDialog(); // 性别选择对话框
				}
			});
		}
	}

	/**
	 * 对唱请求结果
	 * 
	 * @param obj
	 */
	private void handleSingResult(SShakeSongToSing obj) {
		// Mirrors the invite handler with no lottery branch: type 1 shows the sing card, type 2
		// guides toward the invite tab, and type 3 shows no-result.
		if (shakeType == 2 && loadingView.getVisibility() == View.VISIBLE) {

			hideLoading();// 关闭loading界面

			if (obj.getType() == 1) {
				// 获取到一个对唱信息
                singInfoHelper.bind(obj);// 拿到点歌信息初始化布局
                singInfoHelper.show();// 显示对唱信息
			} else if (obj.getType() == 2) {
				// 无人对唱，建议使用邀歌
				showGuidanceDialog(1);
			} else if (obj.getType() == 3) {
				// 无人搜索到
				showNoResultDialog();
			}
		}

	}

	/**
	 * 关闭无结果的dialog
	 */
	private void dismissNoResultDialog() {
		// Called by onShakeDetected so a new search replaces the previous no-result prompt.
		if (noResultDialog != null && noResultDialog.isShowing()) {
			noResultDialog.dismiss();
		}
	}

	/**
	 * 切换Tab后重置摇一摇状态
	 */
	private void resetShake() {
		// Hiding loading makes any late reply for the previous tab get ignored. Removing the
		// pending runnable stops a shake made just before switching from requesting on the new
		// tab.
		hideLoading();

		// 移除延时请求的Runnable
		getHandler().removeCallbacks(shakeTimeoutRunnable);

		VibrateUtils.cancelVibrate(activity);
		shakeImage.setImageResource(R.drawable.ktv_shake_anim1);
	}

	/**
	 * 处理摇晃事件
	 */
	private void onShakeDetected() {
		// 关闭所有對話框
		dismissInviteInfo();// 关闭邀歌信息界面窗口
		// Every result view is cleared before the new search starts.
		dismissSingInfo();// 关闭对唱信息界面窗口
		dismissNoResultDialog(); // 关闭无结果的dialog
		hideLoading();// 关闭loading界面

		// 震动、摇一摇动画
		VibrateUtils.cancelVibrate(activity);
		// Any running vibration is cancelled before the 200 ms vibration starts.
		VibrateUtils.vibrate(activity, 200L);
		shakeImage.setImageResource(R.drawable.ktv_shake_anim);
		Drawable frameAnimation = shakeImage.getDrawable();
		// The instanceof check guards the cast in case the drawable is not an AnimationDrawable.
		if (frameAnimation instanceof AnimationDrawable) {
            ((AnimationDrawable) frameAnimation).start();
        }

		// 延时1秒后发起请求
		getHandler().removeCallbacks(shakeTimeoutRunnable);
		// Any pending runnable is removed first, so only one is queued. For example, a shake at
		// t=0 animates, and at t=1000 loading appears and the request is sent.
		getHandler().postDelayed(shakeTimeoutRunnable, 1000);
	}

}
