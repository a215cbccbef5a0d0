/*
 * Shows an invited song recording to the person who received it, plays it, and lets them confirm
 * receipt or refuse it with a reason. onViewCreated reads the opus id and sets up the image
 * loader, the PlayOpusHeadDelegate that drives playback and header views, a call-state listener
 * and a broadcast receiver. onFragmentFirstStart then loads the invite through
 * InviteOpusInfoProtocol, and showOpusInfo either opens a status dialog or fills the page and
 * starts playback. Button taps lead to sendCheckAccept, whose reply opens a result or status
 * dialog and sends a local broadcast with the new invite status. inviteOpusInfo and inviteId are
 * set only after a successful load and are read by the tap and submit paths.
 */
package com.zaltatro.ktv.android.invitesong;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.invite.SInviteCheckAccept;
import com.zaltatro.dto.sing.invite.SInviteOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteAcceptResultDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHeadDelegate;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteCheckAcceptProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusInfoProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;

/**
 * checkAccept界面
 */
public class PlayOpusCheckAcceptFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	/**
	 * Placeholder that shows loading until the invite arrives, and the error view with retry when
	 * a load fails.
	 */
	private KtvEmptyView emptyView;
	
	/**
	 * Created in onViewCreated and handed to the delegate; onDestroyView releases it through c()
	 * and f().
	 */
	private ImageLoader imageRequestQueue;
	/**
	 * Owns player start and resume, header photos, the danmu view and song or opus detail
	 * requests; most lifecycle callbacks and handler messages are forwarded to it.
	 */
	private PlayOpusHeadDelegate playOpusController;
	
	// 数据加载成功之后的父容器
	private View dataContainer;
	/**
	 * Filled in showOpusInfo with the relative time left before receipt is confirmed
	 * automatically.
	 */
	private TextView timeoutTips;
	/**
	 * Tapping it opens the refuse confirmation; hidden when fromReceiver is set.
	 */
	private Button cancelButton;
	/**
	 * Tapping it confirms receipt through sendCheckAccept(1, ""); hidden when fromReceiver is set.
	 */
	private Button rejectButton;
	/**
	 * Positioned in code by initViews, not by the layout file.
	 */
	private ImageView watermarkView;
	/**
	 * Read from the PLAY_OPUS_ID_KEY argument; 0 means none, and the lifecycle methods check it
	 * before touching anything set up in onViewCreated.
	 */
	private long opusId;
	/**
	 * Copied from the loaded invite; sent with the check request and put in each status broadcast.
	 */
	private long inviteId;
	/**
	 * Stays null until a load with status 0 succeeds, so onClick ignores the buttons before that.
	 */
	private SInviteOpusInfo inviteOpusInfo;
	/**
	 * Built from inviteOpusInfo by buildOpusBaseInfo and bound to the delegate for the header.
	 */
	private OpusBaseInfo opusBaseInfo;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Selected refusal reason: 1, 2 and 3 match the three reason rows in showRejectReasonDialog.
	 */
	private int refuseReasonType = 1;

	/**
	 * Set from the isFromReceiver argument; when true both action buttons are hidden, so the page
	 * only plays the recording.
	 */
	private boolean fromReceiver = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.ktv_playopus_accept_song_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle argus = getArguments();
		// A missing key yields 0, which closes the page before any listener, receiver or delegate
		// exists.
		opusId = argus.getLong("PLAY_OPUS_ID_KEY", 0L);

		if (opusId == 0L) {
			closeFragment();
			return;
		}
		
		if(AppState.isReady()==false){
			closeFragment();
		}

		fromReceiver = argus.getBoolean("isFromReceiver", false);

		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered here and removed in onDestroyView, which only does so when opusId is
		// non-zero, matching the early return above.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		imageRequestQueue = new ImageLoader(activity, "ktv_image");
		imageRequestQueue.b(R.drawable.ktv_circular_head_size_148);
		// Must be built before initViews, because initViews binds the danmu and head views to this
		// delegate.
		playOpusController = new PlayOpusHeadDelegate(this, imageRequestQueue, opusId, 1);

		initViews(view);
		bindListeners();
		playOpusController.startPlayer();//开始播放器
		PrimaryServiceClient.getInstance().stopPlay();
		registerNetworkReceiver();
		// Makes the hardware volume keys adjust the music stream while this page is showing.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// A new bundle for a fragment that is no longer alive only closes it.
		if (!isAlive()) {
			closeFragment();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The load runs once, on first start; later attempts come from the error view's retry tap.
		if (opusId != 0L) {
			loadOpusInfo(opusId);
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (opusId != 0L) {
			// The player is null-checked because resume can run before the first load returns.
			if (inviteOpusInfo!=null && inviteOpusInfo.getPlayer()!=null) {
				// Photo switching is stopped in onFragmentPause, so the owner is set again before
				// resuming.
				playOpusController.setPhotoOwner(inviteOpusInfo.getPlayer().getPlayerId());
			}
			playOpusController.resumePlay();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Null-checked because a missing opus id closes the page before the delegate is created.
		if (playOpusController != null) {
			playOpusController.stopPhotoSwitch();
			playOpusController.resumeProgress();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops playback on the shared service when the view goes away.
		PrimaryServiceClient.getInstance().stopPlay();
		if (opusId != 0L) {
			// The receiver is registered only on the path where opusId is non-zero, so
			// unregistering is guarded the same way.
			unregisterNetworkReceiver();
		}
		if (imageRequestQueue != null) {
			imageRequestQueue.c();
			imageRequestQueue.f();
		}
		// Without an opus id, onViewCreated returned before the manager, the receiver and the
		// controller were set up.
		if (opusId != 0L) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// Also drops the delayed startPlay the call-state listener may have posted, so it cannot
		// fire after the view is gone.
		handler.removeCallbacksAndMessages(null);
		if (playOpusController != null) {
			playOpusController.stopPhotoSwitch();
		}
	}

	@Override
	protected void onSkinChanged(int skinId) {
		super.onSkinChanged(skinId);
		playOpusController.onSkinChanged(skinId);
	}

	@Override
	protected void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onScreenStateChanged(int type) {
        super.onScreenStateChanged(type);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		playOpusController.handleMessage(msg);
	}

	/**
	 * 初始化views
	 */
	private void initViews(View parent) {
		initTitleBar();
		getTitleBar().applyDefaultStyle();
		getTitleBar().getTitleView().setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
		getTitleBar().getTitleView().bringToFront();

		emptyView = (KtvEmptyView) parent.findViewById(R.id.ktv_playopus_accept_song_loading);
		// Loading is shown first; showContentView or showLoadError replaces it.
		emptyView.showLoading();
		
		dataContainer = parent.findViewById(R.id.ktv_data_container);
		cancelButton = (Button) parent.findViewById(R.id.ktv_playopus_accept_song_cancel_btn);
		rejectButton = (Button) parent.findViewById(R.id.ktv_playopus_accept_song_reject_btn);
		timeoutTips = (TextView) parent.findViewById(R.id.ktv_playopus_accept_timeout_tips);
        watermarkView = (ImageView) parent.findViewById(R.id.ktv_playopus_accept_song_watermark);

		if (fromReceiver) {
			cancelButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
		}
		
		parent.findViewById(R.id.ktv_common_title_share).setVisibility(View.GONE);
		
		int widgh = NetworkUtils.getScreenWidth(activity);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Integer arithmetic, for example width 1080 px and 68 dp at density 3 (204 px): 1080 * 3
		// / 4 - 204 = 606 px from the top.
		lp.topMargin = widgh * 3 / 4 - NetworkUtils.dip2px(activity, 68.0F);
		lp.rightMargin = NetworkUtils.dip2px(activity, 13.0F);
		watermarkView.setLayoutParams(lp);

		View headView = parent.findViewById(R.id.ktv_playopus_head_layout);
		// The same head layout backs both the danmu view and the header; the danmu button stays
		// hidden on this page.
		playOpusController.bindDanmuView(headView);
		playOpusController.hideDanmuButton();
		playOpusController.bindHeadView(headView);
	}

	/** 绑定监听器 */
	private void bindListeners() {
        cancelButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When offline, the tap does nothing and the error view stays.
				if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)==false) {
					return;
				}
				loadOpusInfo(opusId);
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Taps before a successful load are dropped, since the submit path reads inviteOpusInfo
		// and inviteId.
		if (inviteOpusInfo == null)
			return;
		// Returns early when ClickThrottle reports a tap inside the 2000 ms window, so a quick
		// double tap does not open two dialogs or send two requests.
		if (ClickThrottle.isFastClick(2000)) {
			return;
		}
		int id = view.getId();
		if (id == R.id.ktv_playopus_accept_song_cancel_btn) {
			KtvStatistics.onEvent(activity, "ktv_click_recsong_refuse_receive");
			showRefuseDialog();
		} else if (id == R.id.ktv_playopus_accept_song_reject_btn) {
			// The portal argument is passed as the statistics extra; it is null when the caller
			// did not supply it.
			KtvStatistics.onEvent(activity, "ktv_invitesing_finished_recsong", getArguments().getString("portal"));
			rejectInvite();
		}
	}

	/**
	 * 弹出拒收确认框
	 */
	private void showRefuseDialog() {
		DialogFactory.showConfirmDialog(activity, "录首歌不容易，真的要狠心拒收吗？", "我再想想", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KtvStatistics.onEvent(activity, "ktv_click_recsong_refuserecv_cancel");
				dialog.dismiss();
			}
		}, "狠心拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KtvStatistics.onEvent(activity, "ktv_click_recsong_refuserecv_refuse");
				dialog.dismiss();
				showRejectReasonDialog();
			}
		});
	}

	/**
	 * 确认收首歌
	 */
	private void rejectInvite() {
		sendCheckAccept(1, "");
	}


	/** 显示错误 */
	private void showLoadError(String errorMsg) {
		LogUtil.debug("PlayOpusAcceptSongFragment", errorMsg);
		dataContainer.setVisibility(View.GONE);
		if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
			if (TextUtils.isEmpty(errorMsg)) {
				emptyView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
			} else {
				emptyView.setErrorMessage(errorMsg);
			}
		} else {
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_service_error_1));
		}
		emptyView.showError();
	}

	/**
	 * 加载作品信息
	 */
	private void loadOpusInfo(long opusId) {
		emptyView.showLoading();
		InviteOpusInfoProtocol protocol = new InviteOpusInfoProtocol(activity);
		protocol.queryInviteOpusInfo(opusId, new InviteOpusInfoProtocol.InviteOpusInfoCallback() {

			@Override
			public void onSuccess(SInviteOpusInfo object) {
				LogUtil.debug("PlayOpusAcceptSongFragment", "getOpusInfo success");
				if (!isAlive()) {
					LogUtil.debug("PlayOpusAcceptSongFragment", "getOpusInfo isAlive false");
					// Success on a dead page finishes it instead of drawing into views that are
					// gone.
					finish();
				} else {
					showOpusInfo(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ErrorType errorType) {
				LogUtil.log("getOpusInfo fail:" + msg);
				if (!isAlive()) {
					return;
				}
				showLoadError(msg);
			}
		});
	}

	/**
	 * 显示作品信息
	 * 
	 * @param object 邀请作品信息
	 */
	private void showOpusInfo(SInviteOpusInfo object) {
		if (object == null) {
			// getOpusinfo,object为null，没有相关提示
			showLoadError("");
		} else {
			// 判断object中的status的值，根据值处理相应的业务
			if (object.getStatus() != 0) {
				// A non-zero status leaves the content hidden and inviteOpusInfo null; the refuse
				// reason is empty because nothing has been submitted yet.
				showStatusDialog(object.getStatus(), object.getReason(), object.getOpusId(), "");
				return;
			} 
			showContentView();//显示内容布局
			// status==0，执行正常流程：解析object，初始化界面数据
			inviteOpusInfo = object;
			opusBaseInfo = buildOpusBaseInfo(inviteOpusInfo);
			inviteId = inviteOpusInfo.getInviteId();
			timeoutTips.setText(TimeUtils.formatRelative(inviteOpusInfo.getAutoReceiveTime())+"后将自动确认收歌");
			String opusHash = inviteOpusInfo.getOpusHash();
			playOpusController.setOpusHash(opusHash);
			// Playback only starts when the reply carries an opus hash; otherwise a toast is shown
			// and the page stays silent.
			if (!TextUtils.isEmpty(opusHash)) {
				playOpusController.startPlayback();
			} else {
				ToastUtils.showTextToast(activity, "获取作品信息失败!");
			}

			getTitleBar().setTitle(inviteOpusInfo.getOpusName());

			int songId = inviteOpusInfo.getSongId();
			String songHash = inviteOpusInfo.getSongHash();
			// Song and opus details are requested only when songHash differs from that literal.
			if (!"kgsingqc".equals(songHash)) {
				playOpusController.requestSongInfo(songId, songHash);
				playOpusController.requestOpusInfo(opusId, false);
			}
			playOpusController.setPhotoOwner(inviteOpusInfo.getPlayer().getPlayerId());
			playOpusController.bindOpusInfo(opusBaseInfo);
			playOpusController.hideHeadViews();
			playOpusController.getDanmuView().refresh();
		}

	}

	/**
	 * 构建作品消息实体类
	 */
	private OpusBaseInfo buildOpusBaseInfo(SInviteOpusInfo inviteOpusInfo) {
		OpusBaseInfo opusInfo = new OpusBaseInfo();

		if (inviteOpusInfo.getPlayer() != null) {
			PlayerBase playerBase = inviteOpusInfo.getPlayer();
			PlayerBase appPlayerBase = new PlayerBase();
			appPlayerBase.setPlayerId(playerBase.getPlayerId());
			appPlayerBase.setNickname(playerBase.getNickname());
			appPlayerBase.setSex(playerBase.getSex());
			appPlayerBase.setHeadImg(playerBase.getHeadImg());
			appPlayerBase.setIsStar(playerBase.getIsStar());
			appPlayerBase.setIsFx(playerBase.getIsFx());
			appPlayerBase.setShowFxIcon(playerBase.getShowFxIcon());
			appPlayerBase.setAuthExplain(playerBase.getAuthExplain());

			opusInfo.setPlayer(playerBase);
		}

		if (inviteOpusInfo.getInviterPlayer() != null) {
			PlayerBase inviterBase = inviteOpusInfo.getInviterPlayer();
			PlayerBase appInviterBase = new PlayerBase();
			appInviterBase.setPlayerId(inviterBase.getPlayerId());
			appInviterBase.setNickname(inviterBase.getNickname());
			appInviterBase.setSex(inviterBase.getSex());
			appInviterBase.setHeadImg(inviterBase.getHeadImg());
			appInviterBase.setIsStar(inviterBase.getIsStar());
			appInviterBase.setIsFx(inviterBase.getIsFx());
			appInviterBase.setShowFxIcon(inviterBase.getShowFxIcon());
			appInviterBase.setAuthExplain(inviterBase.getAuthExplain());
			opusInfo.setInviterPlayer(inviterBase);
		}

		if (inviteOpusInfo.getInviteGift() != null) {
			opusInfo.setInviteGift(inviteOpusInfo.getInviteGift());
		}

		opusInfo.setOpusId(inviteOpusInfo.getOpusId());
		opusInfo.setSongHash(inviteOpusInfo.getSongHash());
		opusInfo.setOpusName(inviteOpusInfo.getOpusName());
		opusInfo.setOpusHash(inviteOpusInfo.getOpusHash());
		opusInfo.setCreateTime(inviteOpusInfo.getCreateTime());
		opusInfo.setDescr(inviteOpusInfo.getDescr());
		opusInfo.setSongId(inviteOpusInfo.getSongId());
		opusInfo.setStatus(1);
		return opusInfo;
	}

	private void showContentView() {
		// Hides both the loading and error views before showing the data container.
		emptyView.hideAllView();
		dataContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 弹出拒绝原因选择框
	 */
	private void showRejectReasonDialog() {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.ktv_invite_reject_or_accept_dialog_layout, null);
		final Dialog dialog = DialogFactory.showCustomDialog(activity, dialogView);
		final TextView luanChang = (TextView) dialogView.findViewById(R.id.ktv_invite_reject_reason_luachang);
		final TextView noSing = (TextView) dialogView.findViewById(R.id.ktv_invite_reject_reason_no_sing);
		final TextView badLanguage = (TextView) dialogView.findViewById(R.id.ktv_invite_reject_reason_bad_language);
		// Reset with the highlight so the submitted reason always matches the checked row when the
		// dialog opens.
		refuseReasonType = 1;
		setReasonSelected(luanChang, true);
		setReasonSelected(noSing, false);
		setReasonSelected(badLanguage, false);
		// These ids belong to the dialog layout; here the cancel id only dismisses and the reject
		// id submits the refusal with status 0.
		dialogView.findViewById(R.id.ktv_playopus_accept_song_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.ktv_playopus_accept_song_reject_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// refuseReasonType is a field, not a local. It is reset to the first reason each
				// time the dialog opens, matching the highlighted item. Values outside 1 to 3
				// submit nothing.
				if (refuseReasonType == 1) {
					sendCheckAccept(0, luanChang.getText().toString());
				} else if (refuseReasonType == 2) {
					sendCheckAccept(0, noSing.getText().toString());
				} else if (refuseReasonType == 3) {
					sendCheckAccept(0, badLanguage.getText().toString());
				}
			}
		});

		luanChang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseReasonType = 1;
				setReasonSelected(luanChang, true);
				setReasonSelected(noSing, false);
				setReasonSelected(badLanguage, false);
			}
		});
		noSing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseReasonType = 2;
				setReasonSelected(luanChang, false);
				setReasonSelected(noSing, true);
				setReasonSelected(badLanguage, false);
			}
		});
		badLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseReasonType = 3;
				setReasonSelected(luanChang, false);
				setReasonSelected(noSing, false);
				setReasonSelected(badLanguage, true);
			}
		});
	}

	/**
	 * 提交收首歌
	 * 
	 * @param status 1收歌，0拒收
	 */
	private void sendCheckAccept(final int status, final String reason) {
		final InviteCheckAcceptProtocol protocol = new InviteCheckAcceptProtocol(activity);
		protocol.checkInviteAccept(UserSession.getUserId(), inviteId, opusId, reason, status,
				new InviteCheckAcceptProtocol.InviteCheckAcceptCallback() {
					@Override
					public void onSuccess(final SInviteCheckAccept object) {
						if (object != null) {
							// The player's sex is turned into a name passed to the result dialog.
							String surname = KeywordUtils.getSexName(inviteOpusInfo.getPlayer().getSex());
							if (object.getResult() == 1) {
								if (status == 1) {
									// Type 1 carries the returned opus id, so accepting in the
									// dialog opens that opus through inviteResultListener.
									InviteAcceptResultDialog resultDialog = new InviteAcceptResultDialog(activity, 1, object.getOpusId(),surname);
									resultDialog.setResultListener(inviteResultListener);
									resultDialog.show();
								} else if (status == 0) {
									// Type 2 for a refusal passes 0 as the opus id, and its
									// onRejected path finishes the page.
									InviteAcceptResultDialog resultDialog = new InviteAcceptResultDialog(activity, 2, 0L,surname );
									resultDialog.setResultListener(inviteResultListener);
									resultDialog.show();
								}
								// The broadcast is skipped when inviteId is 0 or negative.
								if (inviteId > 0L) {
									Intent intent = new Intent("com.zaltatro.ktv.action.update.invite.status");
									intent.putExtra("status", status);
									intent.putExtra("reason", reason);
									intent.putExtra("inviteId", inviteId);
									intent.putExtra("opusId", object.getOpusId());
									localBroadcastManager.sendBroadcast(intent);
								}
								// Refreshes the red-dot store after a successful accept or
								// refusal.
								DynamicRedTipStore.getInstance(activity).refresh();
							} else if (object.getResult() == 0) {
								// result为0，做对应的status处理
								showStatusDialog(object.getStatus(), object.getReason(), object.getOpusId(), reason);
							}
						}
					}

					@Override
					public void onFail(int code, String msg, ErrorType errorType) {
						// Failures only show the message; the page stays open so the user can try
						// again.
						ToastUtils.showToast(activity, msg);
					}
				});

	}

	
	/**
	 * Routes the result dialog: accepting replaces this page with the player, refusing finishes
	 * it.
	 */
	private InviteAcceptResultDialog.ResultListener inviteResultListener = new InviteAcceptResultDialog.ResultListener() {

        @Override
        public void onAccepted(long opusId) {
        	openPlayOpus(opusId);
        }

        @Override
        public void onRejected() {
        	PlayOpusCheckAcceptFragment.this.finish();
        }
    };
    
	/**
	 * 处理status值
	 * @param opusId 当status = 1 的时候跳转播放页要用到
	 */
	private void showStatusDialog(int status, String reason, final long opusId, String refuseReason) {
		Dialog dialog;
		int statusParam;
		// status为1,弹出dialog
		if (status == 1) {
			statusParam = 1;
			dialog = DialogFactory.showConfirmDialog(activity, reason, "现在去听", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					openPlayOpus(opusId);
				}
			}, activity.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			// Returns false so every key, back included, falls through to the dialog's default
			// handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
		} else if (status == 2) {
			statusParam = 0;
			// status为2，弹出dialog，点击“知道了”关闭finish,点击“X”关闭finish
			dialog = DialogFactory.showConfirmDialog(activity, reason, "我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, null, null);
			// Any dismissal finishes the page, whether from the button or from closing the dialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		} else {
			// Other statuses only show the message; the page stays open.
			statusParam = 2;
			DialogFactory.showConfirmDialog(activity, reason, "我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, null, null);
			// 其他status，不关闭当前页面
		}
		Intent intent = new Intent("com.zaltatro.ktv.action.update.invite.status");
		intent.putExtra("status", statusParam);
		intent.putExtra("reason", refuseReason);
		intent.putExtra("inviteId", inviteId);
		intent.putExtra("opusId", opusId);
		localBroadcastManager.sendBroadcast(intent);
		
	}

	private void openPlayOpus(long opusId) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		// Swaps this page for the player, passing the opus id under the same key this page reads.
		replaceFragment(PlayOpusFragment.class, bundle);
	}
	
	/** 设置拒绝原因的选中状态 */
	private void setReasonSelected(TextView textview, boolean isSelect) {
		if (isSelect) {
			textview.setTextColor(SkinResources.getThemeColor(activity));
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_edit_information_checked, 0);
		} else {
			textview.setTextColor(Color.parseColor("#333333"));
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	

	/**
	 * Registered on the activity, so it must be paired with unregisterNetworkReceiver in
	 * onDestroyView.
	 */
	public void registerNetworkReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		localIntentFilter.addAction("com.zaltatro.android.action.net_mode_changed");
		localIntentFilter.addAction("com.zaltatro.ktv.action.service_create");
		activity.registerReceiver(networkReceiver, localIntentFilter);
	}

	public void unregisterNetworkReceiver() {
		activity.unregisterReceiver(networkReceiver);
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(paramIntent.getAction())) {
				// On reconnect, playback is retried through the delegate's network check only when
				// the service reports play status 4.
				if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(paramContext) == true) {
					LogUtil.debug("PlayOpusAcceptSongFragment", "网络连接");
					if (PrimaryServiceClient.getInstance().getPlayStatus() == 4) {
						playOpusController.playWithNetworkCheck();
					}
				} else {
					LogUtil.debug("PlayOpusAcceptSongFragment", "网络断开");
				}

			} else if ("com.zaltatro.android.action.net_mode_changed".equals(paramIntent.getAction())) {
				// A change of network mode is only logged.
				LogUtil.debug("PlayOpusAcceptSongFragment", "联网模式改变");
			} else if ("com.zaltatro.ktv.action.service_create".endsWith(paramIntent.getAction()) && !isDestroyed) {
				// When the play service is created again, playback resumes unless the fragment is
				// already destroyed.
				playOpusController.resumePlay();
			}

		}
	};
	
	
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Remembers whether ringing paused playback, so the return to idle knows whether to
		// restart it.
		boolean resumeAfterCall = false;

		@Override
		public void onCallStateChanged(int state,
				String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (resumeAfterCall) {
					// Playback restarts one second after the call ends, through the fragment's
					// handler, whose pending callbacks onDestroyView clears.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PrimaryServiceClient.getInstance().startPlay();
						}
					}, 1000L);
				}
				playOpusController.updatePlayState();
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				// 来电时如果正在播放则暂停，挂断后恢复
				resumeAfterCall = PrimaryServiceClient.getInstance()
						.getPlayStatus() == 3;
				if (resumeAfterCall) {
					PrimaryServiceClient.getInstance().pausePlay();
				}
				playOpusController.updatePlayState();
				break;
			// Other states, including an answered call, change nothing here.
			default:
				break;
			}
		}
	};
	
}
