/*
 * Shows another user's profile and latest work in a dialog, lets the viewer preview that work
 * through the shared playback service, and either sends an invite or opens the user's zone.
 * Callers get the dialog from create, which keeps a single static instance, then call setPlayer
 * before reload or fetchInviteInfo, because the query reads the player id. A successful fetch
 * fills the views and registers a call-state listener and a headset broadcast receiver. Button
 * state is recomputed from the service's play status in refreshPlayState. Dismissal stops
 * playback, unregisters both listeners and drops pending runnables.
 */
package com.zaltatro.ktv.android.findfriend.invite;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.friend.InviteFriendInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.InviteFriendInfoProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * Doubles as the click listener for every button, the head image and the nickname, dispatching on
 * view id in onClick.
 */
public class InviteFriendDialog extends BaseDialog implements
		View.OnClickListener {
	private Context context;

	/**
	 * Stays null until fetchInviteInfo succeeds, and onClick ignores every click while it is null.
	 */
	private InviteFriendInfo inviteInfo;
	/**
	 * Must be set before show or fetchInviteInfo: show does nothing without it, and the fetch
	 * reads its player id.
	 */
	private PlayerBase player;

	private NetworkImageView headImage;
	private TextView nickNameText;
	private TextView opusTipsText;
	private ImageView playImage;
	private ImageView pauseImage;
	private ImageView loadingImage;
	private TextView songNameText;
	private TextView distanceText;
	private Button cancelButton;
	private Button inviteButton;
	private View contentLayout;



	/* 遮罩 */
	private KtvEmptyView emptyView;

	/**
	 * The only action the headset receiver's filter accepts, and onReceive checks it again before
	 * reading the command extra.
	 */
	private static final String ACTION_HEADSET_CONTROL = "com.zaltatro.ktv.action.action_headset_control";

	/* 来电时暂停播放，挂断后恢复 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Records whether ringing paused playback, so that returning to idle resumes only playback
		// the call interrupted and not playback the user paused.
		boolean pausedByCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (pausedByCall) {
					// Resumes 1000 ms after the call ends through the dialog handler, so
					// removeCallbacksAndMessages during cleanup cancels a resume still pending
					// after dismissal.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PrimaryServiceClient.getInstance().resume();
							pausedByCall = false;
							refreshPlayState();
						}
					}, 1000);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Only play status 3 counts as playing here. Any other status leaves pausedByCall
				// false, and the idle branch then does nothing.
				pausedByCall = (PrimaryServiceClient.getInstance().getPlayStatus() == 3);
				if (pausedByCall)
					PrimaryServiceClient.getInstance().pause();
				refreshPlayState();
				break;
			default:
				break;
			}
		}

	};
	private TelephonyManager telephonyManager;
	private HeadsetControlReceiver headsetReceiver;
	/**
	 * Used only for delayed runnables (its handleMessage is empty), so cleanup can cancel every
	 * pending refresh or resume in one call.
	 */
	private Handler handler;

	// 用于跳转页面及发送消息
	private KtvBaseFragment fragment;
	/**
	 * Sent to the fragment's handler just before the zone page opens.
	 */
	public static int messageWhat = 1;

	private static Object lock = new Object();
	/**
	 * Holds the most recent dialog built by create, and show dismisses it if it is still showing.
	 */
	public static InviteFriendDialog currentDialog;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	public InviteFriendDialog(Activity context, KtvBaseFragment fragment, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
		super(context);
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// the delayed refresh runnables run on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};
		this.imageLoader = imageLoader;
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.fragment = fragment;
		// Views must be found before bindListeners attaches click listeners to them, and before
		// the player callbacks can refresh them.
		bindViews();
		bindListeners();
		registerPlayerCallbacks();
	}

	public static InviteFriendDialog create(Activity context,
			KtvBaseFragment fragment, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
		// Dismisses any earlier dialog before a new one replaces it in the static field.
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		synchronized (lock) {
			currentDialog = new InviteFriendDialog(context, fragment, imageLoader);
			return currentDialog;
		}
	}
	/**
	 * 重新加载数据
	 */
	public void reload(){
		// Shows the loading mask and hides content and head image until the fetch callback reveals
		// them or shows the error view.
		emptyView.showLoading();
		contentLayout.setVisibility(View.INVISIBLE);
		headImage.setVisibility(View.INVISIBLE);
		fetchInviteInfo();
	}

	public void resizeWindow() {
		WindowManager.LayoutParams Params = window.getAttributes();

		// Width is 90% of the screen, floored at 320. For example, a screen 1080 wide gives 972,
		// while one 300 wide gives 270, which is raised to 320.
		int width = (int) ((double) NetworkUtils.getScreenWidth(context) * 0.9);
		if (width < 320) {
			width = 320;
		}

		Params.width = width;
		window.setAttributes(Params);

	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View layout = inflater.inflate(
				com.zaltatro.ktv.resource.R.layout.ktv_invite_dialog_layout, null);
		return layout;
	}

	@Override
	public void show() {
		// Nothing is shown until setPlayer has been called.
		if(player!=null){
			if (currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			// Skips showing when the host activity is finishing, so no dialog window is attached
			// to an activity that is going away.
			if (!((Activity) context).isFinishing()) {

				super.show();
			}
		}
	}

	public void bindViews() {
		headImage = (NetworkImageView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_head_img);
		nickNameText = (TextView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_nick_name);
		songNameText = (TextView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_song_name);
		distanceText = (TextView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_distance);
		opusTipsText = (TextView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_opus_tips);

		playImage = (ImageView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_play_image);
		pauseImage = (ImageView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_pause_image);
		loadingImage = (ImageView) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_loading_image);

		cancelButton = (Button) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_cancel_btn);
		inviteButton = (Button) findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_invite_btn);
		contentLayout = findViewById(com.zaltatro.ktv.resource.R.id.ktv_invite_dialog_opus_layout);

		// The head image is drawn round and uses the same default picture while loading and when
		// loading fails.
		headImage.setImageRound(true);
		headImage.setDefaultImageResId(com.zaltatro.ktv.resource.R.drawable.ktv_shake_dialog_head_default);
		headImage.setErrorImageResId(com.zaltatro.ktv.resource.R.drawable.ktv_shake_dialog_head_default);
		emptyView = (KtvEmptyView)findViewById(com.zaltatro.ktv.resource.R.id.ktv_empty_view);
		// The mask starts hidden. Its error view retries through reload, which repeats the fetch
		// with the same player.
		emptyView.hideAllView();
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		resizeWindow();
	}

	public void bindListeners() {
		playImage.setOnClickListener(this);
		pauseImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		// Covers any dismissal, including ones that do not go through dismissAndCleanup, so the
		// receiver and call listener are always released when the dialog closes.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisterHeadsetReceiver();
			}
		});
	}

	/**
	 * 设置要显示的用户
	 * 
	 * @param player
	 */
	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	/**
	 * 绑定对方资料
	 */
	private void bindInviteInfo() {
		// Without a player the profile views keep their layout defaults, but the distance and work
		// parts below still read inviteInfo.
		if (player != null) {
			headImage.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
			nickNameText.setText(player.getNickname());
			// Sex value 0 gets the female icon, and every other value gets the male icon.
			if(player.getSex() == 0){
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.zaltatro.ktv.resource.R.drawable.ktv_female_icon, 0);
			}else{
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.zaltatro.ktv.resource.R.drawable.ktv_male_icon, 0);
			}
		}
		// Distance appears only when the device has a location and the other user's coordinates
		// pass the range check; otherwise distanceText keeps whatever visibility the layout gives
		// it.
		if(LbsLocationManager.getInstance(context).hasLocation()){
			if (inviteInfo.getLongitude() >= -180
					&& inviteInfo.getLongitude() <= 180
					&& inviteInfo.getLatitude() > -90
					&& inviteInfo.getLatitude() <= 90) {
				float distance = DistanceUtil
						.calculateDistance(inviteInfo.getLatitude(),
								inviteInfo.getLongitude(), LbsLocationManager.getInstance(context).getLatitude(),
								LbsLocationManager.getInstance(context).getLongitude());
				// The float distance is truncated to int before formatting, so 152.9 formats as
				// 152.
				distanceText.setText(DistanceUtil.formatDistance((int) distance));
				distanceText.setVisibility(View.VISIBLE);
			}
		}

		// Resets to the play button first. If there is no work hash, the play button and song name
		// are then hidden and a tip text is shown instead.
		showPlayButton();
		if (TextUtils.isEmpty(inviteInfo.getOpusHash())) {
			opusTipsText.setText("还没有上传过作品");
			songNameText.setVisibility(View.GONE);
			playImage.setVisibility(View.GONE);
		} else {
			songNameText.setText(inviteInfo.getOpusName());
			songNameText.setVisibility(View.VISIBLE);
			opusTipsText.setText("");
		}
		/* 注册耳机按钮监听器 */
		registerHeadsetReceiver();

	}

	/**
	 * 获取用户资料
	 */
	public void fetchInviteInfo() {
		InviteFriendInfoProtocol protocol = new InviteFriendInfoProtocol(
				context);
		// Dereferences player, so this must not run before setPlayer.
		protocol.queryInviteFriendInfo(player.getPlayerId(), new InviteFriendInfoProtocol.InviteFriendInfoCallback() {
			@Override
			public void onSuccess(InviteFriendInfo object) {
				// A null result leaves the loading mask in place with the content still hidden.
				if (object != null) {
					contentLayout.setVisibility(View.VISIBLE);
					headImage.setVisibility(View.VISIBLE);
					emptyView.hideAllView();
					inviteInfo = object;
					bindInviteInfo();
				}
			}

			// On failure the mask switches to its error view, which the user can tap to retry.
			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				// 网络加载有问题
				showLoadError();
				LogUtil.error("InviteFriendDialog", msg);
				
			}
		});
	}
	
	private void showLoadError(){
		// Picks the service-error text when a network is available and the no-network text
		// otherwise.
		if(NetworkUtils.isNetworkAvailable(context)){
			emptyView.setErrorMessage(context.getResources().getString(R.string.ktv_service_error));
		}else{
			emptyView.setErrorMessage(context.getResources().getString(R.string.ktv_no_network));
		}
		emptyView.showError();
	}

	@Override
	public void onClick(View v) {
		// Clicks within 800 ms of the previous one are dropped, as are all clicks before the
		// invite info has loaded.
		if (inviteInfo == null || ClickThrottle.isFastClick(800))
			return;
		// A player id of 0 is treated as invalid, and the click is ignored.
		if (player == null || player.getPlayerId() == 0) {
			LogUtil.warn("onClick event playerId invalid");
			return;
		}
		int i = v.getId();
		if (i == R.id.ktv_invite_dialog_play_image) {
			KtvStatistics.onEvent(context, "ktv_shake_play");
			// Play status 4 or 2 resumes the current playback; any other status restarts playback
			// of this user's work from the beginning.
			if (PrimaryServiceClient.getInstance().getPlayStatus() == 4
					|| PrimaryServiceClient.getInstance().getPlayStatus() == 2)
				resumePlayback();
			else {
				playOpus(inviteInfo.getOpusHash());
			}
		} else if (i == R.id.ktv_invite_dialog_pause_image) {
			pausePlayback();
		} else if (i == R.id.ktv_invite_dialog_invite_btn) {
			// Each button logs the same event with its own label: "1" for invite, "2" for cancel,
			// "3" for head image and "4" for nickname.
			KtvStatistics.onEvent(context, "ktv_invite_userinfo_toast_click", "1");
			// Cleans up before handing off, so the preview is stopped by the time the invite flow
			// starts.
			dismissAndCleanup();
			InviteSongHelper.handleInviteRequest(fragment, UserSession.getUserId(),
								player.getPlayerId(), player.getSex(),
								player.getNickname(), "");
		} else if (i == R.id.ktv_invite_dialog_cancel_btn) {
			KtvStatistics.onEvent(context, "ktv_invite_userinfo_toast_click", "2");
			dismissAndCleanup();
		} else if (i == R.id.ktv_invite_dialog_head_img
				|| i == R.id.ktv_invite_dialog_nick_name) {
			if (i == R.id.ktv_invite_dialog_head_img) {
				KtvStatistics.onEvent(context, "ktv_invite_userinfo_toast_click", "3");
			} else {
				KtvStatistics.onEvent(context, "ktv_invite_userinfo_toast_click", "4");
			}

			dismissAndCleanup();

			// The fragment is messaged before the zone page opens.
			Message msg = new Message();
			msg.what = messageWhat;
			fragment.getHandler().sendMessage(msg);
			openZone(player.getPlayerId());
		}
	}

	/**
	 * 清理dialog：停止播放，移除监听及广播后关闭
	 */
	private void dismissAndCleanup(){
		// Stops the shared playback, releases the receivers and drops pending runnables, so a
		// delayed refresh or call resume cannot act after the dialog closes.
		PrimaryServiceClient.getInstance().stop();
		unregisterHeadsetReceiver();
		handler.removeCallbacksAndMessages(null);
		dismiss();
	}
	/**
	 * 显示暂停按钮，用户点击时发生的是暂停服务器端的音乐
	 *
	 */
	private void showPauseButton() {
		// The play, pause and loading helpers leave exactly one of the three images visible, and
		// each clears the loading image's animation first.
		playImage.setVisibility(View.GONE);
		pauseImage.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	/**
	 * 显示播放按钮，用户点击时发生的是继续播放或者停止后再开始播放服务器端的音乐
	 *
	 */
	private void showPlayButton() {
		playImage.setVisibility(View.VISIBLE);
		pauseImage.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	/**
	 * 显示播放缓冲的loading，用户点击没效果
	 *
	 */
	private void showLoadingIndicator() {
		playImage.setVisibility(View.GONE);
		pauseImage.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.VISIBLE);
	}

	private void openZone(int playerId) {

		Bundle args = new Bundle();
		// The zone page reads the player id from this argument key.
		args.putInt("zone_player_id", playerId);
		fragment.startFragment(ZoneFragment.class, args);
	}

	/* 播放作品，首次播放或者停止后再次播放 */
	private void playOpus(String opusHash) {
		// An empty hash shows a toast and leaves playback untouched.
		if (TextUtils.isEmpty(opusHash)) {
			ToastUtils.showMessage(context, "作品信息错误");
			return;
		}

		// Stops any current playback on the shared service before starting this work.
		PrimaryServiceClient.getInstance().stop();
		// The button state is refreshed 50 ms after the play call, not straight after it.
		PrimaryServiceClient.getInstance().play(opusHash);

		// 延迟50ms再刷新状态
		handler.postDelayed(new Runnable() {
			public void run() {
				refreshPlayState();
			}
		}, 50);
	}

	/* 继续播放，从暂停状态播放 */
	private void resumePlayback() {
		// Same pattern as playOpus: the service call first, then a refresh 50 ms later.
		PrimaryServiceClient.getInstance().resume();
		handler.postDelayed(new Runnable() {
			public void run() {
				refreshPlayState();
			}
		}, 50);

	}

	/* 暂停播放 */
	private void pausePlayback() {
		PrimaryServiceClient.getInstance().pause();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshPlayState();
			}
		}, 50);
	}

	/* 刷新播放按钮状态 */
	private void refreshPlayState() {
		// Guards against callbacks arriving before the views have been found.
		if (playImage == null || pauseImage == null || loadingImage == null) {
			return;
		}

		// Status 3 shows pause, statuses 4, 6 and 0 show play, and every other status shows
		// loading. For example, status 2 falls into the loading branch.
		if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
			showPauseButton();
		} else if (PrimaryServiceClient.getInstance().getPlayStatus() != 4
				&& PrimaryServiceClient.getInstance().getPlayStatus() != 6
				&& PrimaryServiceClient.getInstance().getPlayStatus() != 0) {
			showLoadingIndicator();
		} else {
			showPlayButton();
		}
	}

	private void registerPlayerCallbacks() {
		// These listeners are installed on the singleton service client when the dialog is built.
		// They are binder stubs that declare RemoteException, so each one posts its view work
		// through runOnUiThread.
		PrimaryServiceClient.getInstance().setPreparedListener(new PreparedListener.Stub() {

			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.debug("onPrepared...");
				// Sets status 2 before refreshing. Because 2 is neither 3 nor 4, 6 or 0, the
				// refresh shows the loading image.
				PrimaryServiceClient.getInstance().setPlayStatus(2);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshPlayState();
					}
				});

			}
		});

		PrimaryServiceClient.getInstance().setCompletionListener(
				new CompletionListener.Stub() {

					@Override
					public void onCompletion() throws RemoteException {
						LogUtil.debug("onCompletion...");

					}
				});

		PrimaryServiceClient.getInstance().setErrorListener(new ErrorListener.Stub() {

			@Override
			public void onError(final int what, int extra) throws RemoteException {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (what == 1) {
							ToastUtils.showToast(context, "");
						} else if (what == 2) {
							ToastUtils.showToast(context, "");
						} else if (what == 104) {
							// For code 104 a toast appears only when no SD card is detected;
							// otherwise this code is silent.
							if (!NetworkUtils.hasSdCard()) {
								ToastUtils.showToast(context, "未检测到SD卡，请检查是否正确插入");
							}
						} else {
							// For other codes, the message depends on connectivity: with a
							// network, a failure text (or the SD card text if none is detected);
							// without one, the no-network text.
							if (NetworkUtils.isNetworkAvailable(context)) {
								String erroMsg = "作品播放失败！";
								if (!NetworkUtils.hasSdCard()) {
									erroMsg = "未检测到SD卡，请检查是否正确插入";
								}
								ToastUtils.showToast(context,
										erroMsg);
							} else {
								ToastUtils.showToastById(context, R.string.ktv_no_network);
							}
						}
					}
				});
			}

		});
		PrimaryServiceClient.getInstance().setPlayerStopListener(new PlayerStopListener.Stub() {

			@Override
			public void onPlayStop(int errorCode) throws RemoteException {
				final int code = errorCode;
				LogUtil.debug("onPlayStop errorCode:" + errorCode);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Only these three stop codes pause playback, and a no-network toast is
						// added when the device is disconnected.
						if (code == 109
								|| code == 116
								|| code == 118) {
							PrimaryServiceClient.getInstance().pause();
							if (com.zaltatro.common.utils.NetworkUtils
									.isNetworkConnected(context)) {
								LogUtil.debug("onPlayStop networkConnected");

							} else {
								ToastUtils.showToastById(context, R.string.ktv_no_network);
							}
						}

					}
				});

			}
		});

		PrimaryServiceClient.getInstance().setPlayControlListener(new PlayControlListener.PlayControlListenerStub() {

			@Override
			public void onPlayStateChanged() throws RemoteException {
				LogUtil.debug("");
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Every state change reported by the service recomputes the buttons from
						// the current status.
						refreshPlayState();
					}
				});

			}
		});
		PrimaryServiceClient.getInstance().setPlayerBufferListener(new PlayerBufferListener.Stub() {

			@Override
			public void onBufferingUpdate(int percent) throws RemoteException {

			}

			@Override
			public void onBufferEnd() throws RemoteException {
				LogUtil.debug("onBufferEnoughStart()");
				((Activity) (context)).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//从loading状态刷新成正常播放状态
						if (loadingImage.getVisibility() == View.VISIBLE)
							showPauseButton();
					}
				});
			}

			@Override
			public void onBufferStart() throws RemoteException {
				LogUtil.debug("onBufferNotEnoughPause()");
				((Activity) (context)).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Shows loading only when it is not already visible, so it does not
						// restart the loading state repeatedly.
						if (loadingImage.getVisibility() == View.GONE)
							showLoadingIndicator();
					}

				});
			}
		});

	}

	/**
	 * Reacts to the "command" extra: both toggle commands pause when status is 3 and resume when
	 * status is 2 or 4, and "pause" pauses only when status is 3.
	 */
	private class HeadsetControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, ACTION_HEADSET_CONTROL)) {
				String cmd = intent.getStringExtra("command");

				if ("togglepause".equals(cmd)
						|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
								.equals(cmd)) {
					if (PrimaryServiceClient.getInstance()
							.getPlayStatus() == 3)
						pausePlayback();
					else if (PrimaryServiceClient.getInstance().getPlayStatus() == 2
							|| PrimaryServiceClient.getInstance().getPlayStatus() == 4)
						resumePlayback();
				} else if ("pause".equals(cmd)) {
					if (PrimaryServiceClient.getInstance().getPlayStatus() == 3)
						pausePlayback();
				} else if ("stop".equals(cmd)) {
				}
			}

		}
	};

	private void registerHeadsetReceiver() {

		// The call-state listener is registered together with the headset receiver, and
		// unregisterHeadsetReceiver releases both.
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// Unregisters a receiver left by an earlier bind, so a reload that binds again does not
		// leave two receivers registered.
		if (headsetReceiver != null) {
			context.unregisterReceiver(headsetReceiver);
		}
		headsetReceiver = new HeadsetControlReceiver();
		IntentFilter iF = new IntentFilter();
		iF.addAction(ACTION_HEADSET_CONTROL);
		context.registerReceiver(headsetReceiver, iF);
	}

	public void unregisterHeadsetReceiver() {

		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// Setting the field to null makes a second call skip this block, because both
		// dismissAndCleanup and the dismiss listener run this method.
		if (headsetReceiver != null) {
			context.unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		// Also cancels a pending resume from the call listener.
		handler.removeCallbacksAndMessages(null);
	}
}
