/*
 * Shows a dialog with another singer's profile, their distance from the user and their uploaded
 * recording, and lets the user play that recording, start a chat invite or open the singer's zone
 * page. A caller must pass the player to setPlayer, then call refresh, which loads the invite
 * details and binds them into the views; show does nothing while no player is set. Playback goes
 * through the shared NetPlayer singleton, whose callbacks, headset broadcasts and phone-call
 * changes all end in refreshPlayState. Dismissing the dialog stops the phone listener, unregisters
 * the headset receiver and clears pending handler work.
 */
package com.zaltatro.ktv.android.findfriend.invite2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.cache.SkinCache;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.friend.InviteFriendInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.card.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetInviteFriendInfo;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.KtvPlayerBufferListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.KtvPlayerStopListener;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.NetPlayer;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * Expects an Activity as context: show, the player callbacks and the error toasts all cast
 * context3 to Activity.
 */
public class InviteFriendDialog extends com.zaltatro.ktv.android.common.dialog.BaseDialog
		implements android.view.View.OnClickListener {

	public static int MSG_SHOW_ZONE = 1;
	/**
	 * Holds the Activity passed to the constructor, used for resources, services, statistics and
	 * UI-thread posting.
	 */
	private Context context3;
	private PlayerBase player;
	/**
	 * Stays null until the invite request succeeds; onClick, startChat and onCancelClick all
	 * return early while it is null.
	 */
	private InviteFriendInfo inviteInfo;

	private NetworkImageView headImage;
	private TextView nickNameText;
	private SkinCommonIconText songNameText;
	private TextView distanceText;
	private TextView opusTipsText;
	private SkinCommonIconBtn playButton;
	private SkinCommonIconBtn pauseButton;
	private ImageView loadingImage;
	private View opusLayout;
	private ImageLoader imageLoader;
	private Button positiveButton, negativeButton;
	private KtvBaseFragment fragment;
	private KtvEmptyView emptyView;
	/**
	 * Runs the delayed play-state refreshes and the resume after a call; its queue is cleared in
	 * onDismissed and stopAndDismiss.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	private TelephonyManager telephonyManager;
	private HeadsetReceiver headsetReceiver;
	private View dialogView;

	/**
	 * Builds the views, wires the click and dismiss listeners, and registers the NetPlayer
	 * callbacks at once. The dialog is not usable until setPlayer and refresh are called.
	 */
	public InviteFriendDialog(Activity context, KtvBaseFragment fragment,
			ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		// This is overridden to true by updateDialogWidth, which initViews calls two lines later.
		setCanceledOnTouchOutside(false);
		this.context3 = context;
		this.fragment = fragment;
		initViews();
		bindListeners();
		registerServiceCallbacks();
	}

	/**
	 * Hides the content and the button area and shows the loading state before sending the
	 * request, so stale data is not shown while it loads. loadInviteInfo reads
	 * player.getPlayerId(), so setPlayer must come first.
	 */
	public void refresh() {

		emptyView.showLoading();

		opusLayout.setVisibility(View.INVISIBLE);
		headImage.setVisibility(View.INVISIBLE);
		findViewById(R.id.horizontalDivider).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonArea).setVisibility(View.INVISIBLE);
		loadInviteInfo();
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {

		// Keeps the inflated root in dialogView because the pre-draw background listener measures
		// it and sets its background.
		dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.ktv_invite_dialog_layout, null);
		return dialogView;

	};

	@Override
	public void show() {
		// Without a player the dialog has nothing to bind, so it is never shown.
		if (player == null) {
			return;
		}

		// Dismissing first runs the dismiss listener, which removes the old pre-draw listener and
		// unregisters receivers before a new listener is added.
		if (isShowing()) {
			dismiss();
		}

		// Showing a dialog over a finishing Activity would fail, so the background listener is
		// added only when the dialog is really shown.
		if (!((Activity) context3).isFinishing()) {
			addBackgroundListener();
			super.show();
		}
	}

	public void initViews() {

		headImage = (NetworkImageView) findViewById(R.id.ktv_invite_dialog_head_img);
		nickNameText = (TextView) findViewById(R.id.ktv_invite_dialog_nick_name);
		songNameText = (SkinCommonIconText) findViewById(R.id.ktv_invite_dialog_song_name);
		distanceText = (TextView) findViewById(R.id.ktv_invite_dialog_distance);
		opusTipsText = (TextView) findViewById(R.id.ktv_invite_dialog_opus_tips);
		playButton = (SkinCommonIconBtn) findViewById(R.id.ktv_invite_dialog_play_image);
		pauseButton = (SkinCommonIconBtn) findViewById(R.id.ktv_invite_dialog_pause_image);
		loadingImage = (ImageView) findViewById(R.id.ktv_invite_dialog_loading_image);
		opusLayout = findViewById(R.id.ktv_invite_dialog_opus_layout);
		negativeButton = (Button) findViewById(R.id.negativeBtn);
		positiveButton = (Button) findViewById(R.id.positiveBtn);
		// Head image falls back to the default singer icon both before loading and on error.
		headImage.setImageRound(true);
		headImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
		headImage.setErrorImageResId(R.drawable.icon_singer_image_default);

		emptyView = (KtvEmptyView) findViewById(R.id.ktv_empty_view);
		emptyView.setCustomTextColor(context3.getResources().getColor(
				R.color.ktv_main_text_color));
		emptyView.hideAllView();

		// Tapping the error view retries the whole load through refresh.
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		playBackground = findViewById(R.id.ktv_invite_dialog_play_background);
		setupBackground();
		updateDialogWidth();
	}

	public void bindListeners() {
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				removeBackgroundListener();
				onDismissed();
			}
		});

	}

	/**
	 * Sets the window width to 90% of the screen width, with a floor of 320 px. On a 1080 px
	 * screen that gives 972. On a 320 px screen 0.9 gives 288, which is raised to 320.
	 */
	public void updateDialogWidth() {
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams Params = this.window
				.getAttributes();
		int width = (int) (0.90 * DeviceUtils.getScreenWidth(context3));
		if (width < 320)
			width = 320;
		Params.width = width;
		this.window.setAttributes(Params);
	}

	private View playBackground;

	/**
	 * Gives the play area a rounded panel background with 4 dp corners, filled with the skin's
	 * panel color.
	 */
	public void setupBackground() {

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(DeviceUtils.dipToPx(context3, 4.0F));
		gradientDrawable.setColor(SkinManager.getInstance().getColor(
				SkinColor.PANEL_BACKGROUND));
		playBackground.setBackgroundDrawable(gradientDrawable);
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	/**
	 * Binds the player's avatar, nickname and sex icon, then the distance and the recording row
	 * from inviteInfo. inviteInfo must be non-null here: it is called only after the request
	 * succeeds, or again from the location callback. A sex value of 0 gets the female icon, and
	 * any other value gets the male icon.
	 */
	private void bindPlayerInfo() {
		if (player != null) {
			headImage.setImageUrl(
					ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);

			nickNameText.setText(player.getNickname());

			if (player.getSex() == 0) {
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_female_icon, 0);
			} else {
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_male_icon, 0);
			}
		}

		// Distance is shown only when the device has a location and the invite coordinates are in
		// range. Longitude must lie in -180..180 and latitude in (-90, 90], so a latitude of
		// exactly -90 is skipped and the distance text stays hidden.
		if (LocationHelper.getInstance(context3).isLocated()
				&& inviteInfo.getLongitude() >= -180
				&& inviteInfo.getLongitude() <= 180
				&& inviteInfo.getLatitude() > -90
				&& inviteInfo.getLatitude() <= 90) {
			float distance = DistanceUtils.getDistance(
					inviteInfo.getLatitude(), inviteInfo.getLongitude(),
					LocationHelper.getInstance(context3).getLatitude(),
					LocationHelper.getInstance(context3).getLongitude());
			// The float distance is truncated to int before formatting, so 152.8 is formatted as
			// 152.
			distanceText.setText(DistanceUtils.formatDistance((int) distance));
			distanceText.setVisibility(View.VISIBLE);
		}

		// Without a location, one is requested; on success this method runs again and the distance
		// appears.
		if (!LocationHelper.getInstance(context3).isLocated()) {
			requestLocation();
		}

		// Resets the play controls to the idle state before deciding whether there is a recording
		// to play.
		showPlayButton();
		// An empty opus hash means nothing can be played, so the song name and play button are
		// hidden and a tip text is shown.
		if (TextUtils.isEmpty(inviteInfo.getOpusHash())) {
			opusTipsText.setText("\u8fd8\u6ca1\u6709\u4e0a\u4f20\u8fc7\u4f5c\u54c1");
			songNameText.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		} else {
			songNameText.setText(inviteInfo.getOpusName());
			songNameText.setVisibility(View.VISIBLE);
			opusTipsText.setText("");

		}

		// Registering here ties the call and headset handling to the time the invite info is
		// bound. Calling it again replaces the earlier receiver instead of adding a second one.
		registerHeadsetReceiver();
	}

	/**
	 * Sets this dialog's listener on the shared LocationHelper and starts a request. On success
	 * the info is bound again, and on error nothing changes.
	 */
	private void requestLocation() {
		LocationHelper lbsTask = LocationHelper
				.getInstance(context3);
		LocationModels.LocationListener mListener = new LocationModels.LocationListener() {

			@Override
			public void onLocationSuccess(LocationModels.LocationInfo info, int result) {
				bindPlayerInfo();
			}

			@Override
			public void onLocationError(int resultCode) {

			}
		};

		lbsTask.setListener(mListener);
		lbsTask.requestLocation();

	}

	/**
	 * Fetches invite details for the current player. On a non-null result it shows the content
	 * again, hides the loading or error view, stores the data and binds it. A null result leaves
	 * the loading state in place. A failure shows the error view, whose tap calls refresh.
	 */
	public void loadInviteInfo() {
		GetInviteFriendInfo protocol = new GetInviteFriendInfo(context3);
		protocol.fetchInviteFriendInfo(player.getPlayerId(),
				new GetInviteFriendInfo.Callback() {

					@Override
					public void onSuccess(InviteFriendInfo data) {
						if (data != null) {
							opusLayout.setVisibility(View.VISIBLE);
							headImage.setVisibility(View.VISIBLE);
							findViewById(R.id.horizontalDivider)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.buttonArea).setVisibility(
									View.VISIBLE);
							emptyView.hideAllView();
							inviteInfo = data;
							bindPlayerInfo();
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage,
							ErrorType errorType) {
						showNetworkError();
						LogUtil.logWarn("InviteFriendDialog", errorMessage);
					}
				});
	}

	/**
	 * Picks the error text by connectivity: a service-error message when a network is available, a
	 * no-network message otherwise.
	 */
	private void showNetworkError() {
		if (DeviceUtils.isNetworkAvailable(context3)) {
			emptyView.setErrorMessage(context3.getResources().getString(
					R.string.ktv_service_error));
		} else {
			emptyView.setErrorMessage(context3.getResources().getString(
					R.string.ktv_no_network));
		}
		emptyView.showError();
	}

	@Override
	public void onClick(View v) {
		// Ignores taps until the invite info has loaded, and taps within 500 ms of the last one.
		if (inviteInfo == null || ClickThrottle.isFastClick(500)) {
			return;
		}
		// A player id of 0 is treated as invalid, so no action is taken.
		if (player == null || player.getPlayerId() == 0) {
			LogUtil.logError("onClick event playerId invalid");
			return;
		}
		int vId = v.getId();
		if (vId == R.id.ktv_invite_dialog_play_image) {
			// Play taps pass a second throttle check, using the default interval, before playback
			// starts.
			if (!ClickThrottle.isFastClick()) {
				KtvStatistics.onEvent(context3, "ktv_shake_play");
				// For player status 4 or 2 the current source is resumed. For any other status the
				// recording is loaded again from its hash.
				if (NetPlayer.getInstance().getPlayStatus() == 4
						|| NetPlayer.getInstance().getPlayStatus() == 2) {
					resumePlayback();
				} else {
					playOpus(inviteInfo.getOpusHash());
				}
			}
		} else if (vId == R.id.ktv_invite_dialog_pause_image) {
			pausePlayback();
		} else if (vId == R.id.negativeBtn) {
			onCancelClick();
		} else if (vId == R.id.positiveBtn) {
			startChat();
		} else if (vId == R.id.ktv_invite_dialog_head_img
				|| vId == R.id.ktv_invite_dialog_nick_name) {
			// Both the avatar and the nickname open the zone page; the statistics label tells them
			// apart as "3" and "4".
			if (vId == R.id.ktv_invite_dialog_head_img) {
				KtvStatistics.onEvent(context3,
						"ktv_invite_userinfo_toast_click", "3");
			} else {
				KtvStatistics.onEvent(context3,
						"ktv_invite_userinfo_toast_click", "4");
			}
			// Playback is stopped and the dialog closed first. The fragment is then told to show
			// the zone, and the ZoneFragment is started.
			stopAndDismiss();
			Message msg = new Message();
			msg.what = MSG_SHOW_ZONE;
			fragment.getHandler().sendMessage(msg);
			openZone(player.getPlayerId());
		}
	}

	/**
	 * Logs the "1" click event, stops playback and closes the dialog, then sends the invite. It
	 * has the same guards as onClick, so it can also be called from outside.
	 */
	public void startChat() {
		if (inviteInfo == null) {
			return;
		}
		if (player == null || player.getPlayerId() == 0) {
			LogUtil.logError("onClick event playerId invalid");
			return;
		}
		KtvStatistics.onEvent(context3,
				"ktv_invite_userinfo_toast_click", "1");
		stopAndDismiss();
		InviteSongHelper.sendInvite(context3, UserSession.getUserId(),
				player.getPlayerId(), player.getSex(), player.getNickname(),
				"", null);

	}

	/**
	 * Logs the "2" click event, then stops playback and closes the dialog, with the same guards as
	 * startChat.
	 */
	public void onCancelClick() {
		if (inviteInfo == null) {
			return;
		}
		if (player == null || player.getPlayerId() == 0) {
			LogUtil.logError("onClick event playerId invalid");
			return;
		}
		KtvStatistics.onEvent(context3,
				"ktv_invite_userinfo_toast_click", "2");
		stopAndDismiss();
	}

	/**
	 * Turns headset-control broadcasts into playback actions: a toggle command pauses when the
	 * status is 3 and resumes when it is 2 or 4. A pause command pauses only when the status is 3.
	 * A stop command is accepted but does nothing.
	 */
	private class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(),
					"com.zaltatro.ktv.action.action_headset_control")) {
				String cmd = intent.getStringExtra("command");
				if ("togglepause".equals(cmd)
						|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
					if (NetPlayer.getInstance().getPlayStatus() == 3) {
						pausePlayback();
					} else if (NetPlayer.getInstance().getPlayStatus() == 2
							|| NetPlayer.getInstance().getPlayStatus() == 4) {
						resumePlayback();
					}
				} else if ("stop".equals(cmd)) {

				} else if ("pause".equals(cmd)) {
					if (NetPlayer.getInstance().getPlayStatus() == 3) {
						pausePlayback();
					}
				}
			}

		}
	}

	/**
	 * On each pre-draw, rebuilds the dialog background from the skin bitmap, sized to the measured
	 * dialog view. Returning true lets the frame draw. The listener is removed from dialogView on
	 * dismiss.
	 */
	private void addBackgroundListener() {
		preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				WindowManager.LayoutParams wmlp = getWindow()
						.getAttributes();

				int x = wmlp.x;
				int y = wmlp.y;
				int width = dialogView.getMeasuredWidth();
				int height = dialogView.getMeasuredHeight();

				// When the adapted bitmap is null, the background set by an earlier frame stays.
				Bitmap bg = getSkinBitmap(SkinResources.DIALOG_BACKGROUND);
				Bitmap adptedBG = adaptBackground(bg, x, y, width, height);
				if (adptedBG != null) {
					dialogView
							.setBackgroundDrawable(new BitmapDrawable(adptedBG));
				}

				return true;
			}
		};

		dialogView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	private void removeBackgroundListener() {
		if (preDrawListener != null) {
			dialogView.getViewTreeObserver().removeOnPreDrawListener(
					preDrawListener);
		}
	}

	/**
	 * Uses the skin's bitmap for the given resource when skinning is enabled. Otherwise it uses
	 * the cache's default bitmap, whatever the type.
	 */
	private Bitmap getSkinBitmap(SkinResources type) {
		return SkinUtil.isSkinEnabled() ? SkinManager
				.getInstance().getBitmap(type) : SkinCache.getInstance()
				.getDefaultBitmap();
	}

	/**
	 * Scales the source to the screen width, resizes it to the dialog's size in ARGB_8888 and
	 * rounds the corners with the dialog radius dimension. The x and y offsets are accepted but
	 * not used.
	 */
	protected Bitmap adaptBackground(Bitmap bg, int x, int y, int width,
			int height) {

		Bitmap fullImg = BitmapUtil.scaleToWidth(bg,
				NetworkUtils.getScreenSize(context3)[0]);

		Bitmap adaptedBmp = BitmapUtil.resizeBitmap(fullImg,
				Bitmap.Config.ARGB_8888, width, height);

		return BitmapUtil.roundCorners(adaptedBmp, context3.getResources()
				.getDimension(R.dimen.dialog8_background_radius));
	}

	/**
	 * Stops the shared player before closing so the recording does not keep playing. Dismiss then
	 * runs onDismissed a second time; the null check on headsetReceiver keeps that second call
	 * from unregistering again.
	 */
	private void stopAndDismiss() {
		NetPlayer.getInstance().stopPlay();
		onDismissed();
		handler.removeCallbacksAndMessages(null);
		dismiss();
	}

	/**
	 * The three show methods keep exactly one of play, pause or loading visible. The buffer
	 * callbacks use the loading image's visibility to read which one is current.
	 */
	private void showPauseButton() {
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	private void showPlayButton() {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	private void showLoadingIndicator() {
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens ZoneFragment for the given player id under the "zone_player_id" key.
	 */
	private void openZone(int playerId) {
		Bundle args = new Bundle();
		args.putInt("zone_player_id", playerId);
		fragment.startFragment(ZoneFragment.class, args);
	}

	/**
	 * Stops whatever is playing, sets the recording as the new source, and reads the player status
	 * 50 ms later rather than straight after the call.
	 */
	private void playOpus(String opusHash) {
		if (TextUtils.isEmpty(opusHash)) {
			ToastUtils.showToast(context3, "\u4f5c\u54c1\u4fe1\u606f\u9519\u8bef");
		} else {
			NetPlayer.getInstance().stopPlay();
			NetPlayer.getInstance().setPlaySource(opusHash);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshPlayState();
				}
			}, 50L);
		}
	}

	/**
	 * Resumes the current source and refreshes the controls 50 ms later, like pausePlayback.
	 */
	private void resumePlayback() {
		NetPlayer.getInstance().startPlay();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshPlayState();
			}
		}, 50L);
	}

	private void pausePlayback() {
		NetPlayer.getInstance().pausePlay();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshPlayState();
			}
		}, 50L);
	}

	/**
	 * Maps the player status to controls: 3 shows the pause button; 4, 6 or 0 show the play
	 * button. Any other status, such as 1, 2 or 5, shows the loading indicator.
	 */
	private void refreshPlayState() {
		if (playButton == null || pauseButton == null || loadingImage == null) {
			return;
		}
		if (NetPlayer.getInstance().getPlayStatus() == 3) {
			showPauseButton();
		} else if (NetPlayer.getInstance().getPlayStatus() == 4
				|| NetPlayer.getInstance().getPlayStatus() == 6
				|| NetPlayer.getInstance().getPlayStatus() == 0) {
			showPlayButton();
		} else {
			showLoadingIndicator();
		}
	}

	/**
	 * Sets this dialog's listeners on the shared NetPlayer. These are AIDL stubs called on binder
	 * threads, so each UI change is posted with runOnUiThread.
	 */
	private void registerServiceCallbacks() {
		NetPlayer.getInstance().setPreparedListener(
				new OnPlayerPreparedListener.Stub() {
					@Override
					public void onPrepared() throws RemoteException {
						LogUtil.logInfo("onPrepared...");
						// Sets the current player to 2 once the source is prepared, before the
						// controls are refreshed.
						NetPlayer.getInstance().setCurrentPlayer(2);
						((Activity) context3).runOnUiThread(new Runnable() {
							public void run() {
								refreshPlayState();
							}
						});
					}
				});

		NetPlayer.getInstance().setCompletionListener(
				new OnPlayerCompletionListener.Stub() {
					@Override
					public void onCompletion() throws RemoteException {
						LogUtil.logInfo("onCompletion...");
					}
				});

		NetPlayer.getInstance().setErrorListener(
				new OnPlayerErrorListener.Stub() {
					@Override
					public void onError(final int what, int arg2)
							throws RemoteException {
						((Activity) context3).runOnUiThread(new Runnable() {
							public void run() {
								switch (what) {
								case 1:
									ToastUtils.showToast(context3, "");
									break;
								case 2:
									ToastUtils.showToast(context3, "");
									break;
								// For error 104, a toast appears only when no SD card is found;
								// otherwise nothing is shown.
								case 104:
									if (!NetworkUtils.isSdCardAvailable()) {
										ToastUtils
												.showToast(context3,
														"\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u786e\u63d2\u5165");
									}
									break;
								// Other errors get a playback-failed toast, or the SD-card toast
								// when no card is found, while a network is available. Without a
								// network they get the no-network toast.
								default:
									if (DeviceUtils.isNetworkAvailable(context3))
									{
										String errMsg = "\u4f5c\u54c1\u64ad\u653e\u5931\u8d25\uff01";
										if (!NetworkUtils.isSdCardAvailable()) {
											errMsg = "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u786e\u63d2\u5165";
										}
										ToastUtils.showToast(context3, errMsg);
									}
									else {
										ToastUtils.showToast(context3,
												R.string.ktv_no_network);
									}
									break;
								}
							}
						});
					}
				});

		NetPlayer.getInstance().setPlayerStopListener(
				new KtvPlayerStopListener.Stub() {
					@Override
					public void onStop(final int errorCode) throws RemoteException {
						LogUtil.logInfo("onPlayStop errorCode:" + errorCode);
						((Activity) context3).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Only stop codes 109, 116 and 118 pause the player; a toast
								// appears only when the network is down.
								if (errorCode == 109
										|| errorCode == 116
										|| errorCode == 118) {

									NetPlayer.getInstance().pausePlay();

									if (NetworkUtils
											.isNetworkConnected(context3)) {
										LogUtil.logInfo("onPlayStop networkConnected");
									} else {
										ToastUtils.showToast(
												context3,
												R.string.ktv_no_network);
									}

								}
							}
						});

					}
				});

		NetPlayer.getInstance().setPlayControlProtocolListener(
				new AskStopCallback.Stub() {
					@Override
					public void onAskStop() throws RemoteException {
						LogUtil.logInfo("");
						((Activity) context3).runOnUiThread(new Runnable() {
							public void run() {
								refreshPlayState();
							}
						});
					}
				});

		NetPlayer.getInstance().setPlayerBufferListener(
				new KtvPlayerBufferListener.Stub() {
					@Override
					public void onBufferUpdate(int percentage)
							throws RemoteException {

					}

					@Override
					public void onBufferEnd() throws RemoteException {
						LogUtil.logInfo("onBufferEnoughStart()");
						((Activity) context3).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Buffering ended: the pause button replaces the loading indicator
								// only if loading is currently shown, so the play state is not
								// overwritten.
								if (loadingImage.getVisibility() == View.VISIBLE) {
									showPauseButton();
								}
							}
						});
					}

					@Override
					public void onBufferStart() throws RemoteException {
						LogUtil.logInfo("onBufferNotEnoughPause()");
						((Activity) context3).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Buffering started: the loading indicator is shown only if it is
								// not already visible.
								if (loadingImage.getVisibility() == View.GONE) {
									showLoadingIndicator();
								}
							}
						});
					}
				});

	}

	/**
	 * Starts listening for call-state changes and replaces any earlier headset receiver with a new
	 * one for the headset-control action.
	 */
	private void registerHeadsetReceiver() {
		telephonyManager = (TelephonyManager) context3
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		if (headsetReceiver != null) {
			BroadcastHelper.unregisterReceiver(headsetReceiver);
		}
		headsetReceiver = new HeadsetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.action_headset_control");
		BroadcastHelper.registerReceiver(headsetReceiver, filter);
	}

	/**
	 * Pauses the recording when a call rings and resumes it after the call. pendingResume
	 * remembers whether the status was 3 when the call came in.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		boolean pendingResume = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (pendingResume) {
					// Resumes one second after the line goes idle. The flag is cleared only inside
					// this runnable, so a dismiss that clears the handler first also cancels the
					// resume.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							NetPlayer.getInstance().startPlay();
							pendingResume = false;
							refreshPlayState();
						}
					}, 1000L);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:

				// Only a recording with status 3 is paused and marked for resume; in any other
				// state the flag is cleared.
				pendingResume = NetPlayer.getInstance().getPlayStatus() == 3;
				if (pendingResume) {
					NetPlayer.getInstance().pausePlay();
				}
				refreshPlayState();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Stops call listening, unregisters the headset receiver and clears handler work. It is safe
	 * to call twice, because the receiver field is set to null after it is unregistered.
	 */
	public void onDismissed() {
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		if (headsetReceiver != null) {
			BroadcastHelper.unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Holds the latest pre-draw listener so the dismiss path can remove it. It is set in
	 * addBackgroundListener on each show.
	 */
	private ViewTreeObserver.OnPreDrawListener preDrawListener;

}
