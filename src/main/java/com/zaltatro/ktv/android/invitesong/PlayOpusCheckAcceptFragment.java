/*
 * Shows a song recording sent in reply to a sing invitation, and lets the receiver accept it or
 * refuse it with a reason. The opus id from the arguments drives a query for the invite's opus
 * data. The reply fills fields that the OpusInfoProvider getters expose to the six presenters
 * built with this fragment, and then an OpusInfoLoadedEvent is posted on EventBus. Accepting or
 * refusing sends a check-accept request; its result either shows a result dialog or falls into the
 * same status handling used when the load reply already carries a non-zero status. The shared
 * NetPlayer is stopped when the view is set up and destroyed, and is paused while the phone rings.
 */
package com.zaltatro.ktv.android.invitesong;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.invite.SInviteCheckAccept;
import com.zaltatro.dto.sing.invite.SInviteOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.prefs.PlaybackPrefs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invite.ChorusInviteBus;
import com.zaltatro.ktv.android.invitesong.card.InviteResultDialog;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.presenter.OpusBottomBarPresenter;
import com.zaltatro.ktv.android.playopus.presenter.OpusHeaderPresenter;
import com.zaltatro.ktv.android.playopus.presenter.OpusPlayerPresenter;
import com.zaltatro.ktv.android.playopus.presenter.OpusScorePresenter;
import com.zaltatro.ktv.android.playopus.presenter.OpusSingerPresenter;
import com.zaltatro.ktv.android.playopus.presenter.OpusSongPresenter;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusCallEvent;
import com.zaltatro.ktv.android.playopus.event.NetworkReconnectEvent;
import com.zaltatro.ktv.android.playopus.event.MediaStateEvent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusInfoProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteCheckAcceptProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.service.NetPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 接受歌曲邀请的fragment
 */
public class PlayOpusCheckAcceptFragment extends KtvBaseTitleFragment implements View.OnClickListener,OpusInfoProvider {

	/**
	 * Shows the loading state until the opus data arrives, and the error state with a retry click;
	 * dataContainer is hidden whenever the error state is shown and made visible again by
	 * showContent.
	 */
	private KtvEmptyView emptyView;
	private View dataContainer;
	/**
	 * As wired in onClick, cancelButton starts the refusal flow and rejectButton sends the
	 * acceptance; both are hidden when the fragment was opened with isFromReceiver set.
	 */
	private TextView cancelButton;
	private TextView rejectButton;
	/**
	 * Filled in onOpusInfoLoaded with the relative time left until the invite's auto-receive time,
	 * followed by a fixed suffix.
	 */
	private TextView timeoutTips;

	/**
	 * Zero means no opus id was passed: onViewCreated finishes then, and the lifecycle callbacks
	 * below return before calling super.
	 */
	private long opusId = 0;
	private String opusHash = "";
	private int songId = 0;
	/**
	 * Holds this literal until the opus data loads; hasCustomSong is false exactly when the loaded
	 * song hash equals the same literal.
	 */
	private String songHash = "kgsingqc";
	private int playerId = 0;
	private int inviterPlayerId = 0;
	private boolean hasCustomSong = false;
	/**
	 * Set to 1 when the loaded opus names an inviter with a non-zero player id, otherwise 0;
	 * inviterPlayerId is written only in the first case, so otherwise it keeps its earlier value
	 * (0 at start).
	 */
	private int inviterType = 1;
	/**
	 * Chosen row in the refusal reason dialog: 1, 2 or 3 for the three rows, in layout order;
	 * checkAccept sends the text of that row.
	 */
	private int refuseReasonType = 1;
	/**
	 * Taken from a load reply with status 0; checkAccept posts to ChorusInviteBus only when it is
	 * positive.
	 */
	private long inviteId;
	/**
	 * Null until a load reply with status 0 arrives; onClick ignores both buttons while it is
	 * null, so no check-accept request goes out before inviteId is known.
	 */
	private SInviteOpusInfo inviteOpusInfo;
	private OpusBaseInfo opusBaseInfo;
	/**
	 * Wraps opusBaseInfo with an empty player list and is handed out by getOpusInfo; null before
	 * the load.
	 */
	private SGetOpusInfo_V3 opusInfo;
	
	private RelativeLayout rootView;
	
	private ImageLoader imageLoader;
	/**
	 * playerPresenter is an OpusSongPresenter: it receives onMessage and answers isPlayerActive.
	 * songPresenter is an OpusPlayerPresenter and backs getSong and getSongView.
	 */
	private OpusSongPresenter playerPresenter;
	private OpusSingerPresenter singerPresenter;
	private OpusPlayerPresenter songPresenter;
	private OpusHeaderPresenter headerPresenter;
	private OpusScorePresenter scorePresenter;
	private OpusBottomBarPresenter bottomBarPresenter;
	/**
	 * When true, initViews hides the cancel and reject buttons and the bold divider, so this
	 * screen offers no accept or refuse action.
	 */
	private boolean fromReceiver;

	
	/**
	 * Answers the InviteResultDialog shown after a successful check: accept replaces this fragment
	 * with PlayOpusFragment for the opus id the dialog passes back, and reject closes this
	 * fragment.
	 */
	private InviteResultDialog.ResultListener inviteResultListener = new InviteResultDialog.ResultListener() {
		
		@Override
		public void onAcceptClick(long opusId) {
			openPlayOpus(opusId);
		}
		
		@Override
		public void onRejectClick() {
			finish();
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_playopus_accept_song_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments must be set. With an opus id of 0, the fragment finishes before any listener,
		// loader, presenter or receiver is created.
		Bundle argus = getArguments();
		opusId = argus.getLong("PLAY_OPUS_ID_KEY", 0L);
		fromReceiver = argus.getBoolean("isFromReceiver", false);
		if (opusId == 0) {
			finish();
			return;
		}

		if (!AppState.isAvailable()) {
			finish();
			return;
		}
		// Stops whatever the shared NetPlayer is playing before this opus is prepared.
		NetPlayer.getInstance().stopPlay();
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		imageLoader = new ImageLoader(activity, "ktv_playopus");
		imageLoader.setDefaultImage(R.drawable.icon_singer_image_default);
		// Each presenter takes this fragment in both of its first two arguments. All but the
		// bottom bar also share the one imageLoader, which onDestroyView cancels and releases.
		playerPresenter = new OpusSongPresenter(this, this, imageLoader);
		singerPresenter = new OpusSingerPresenter(this, this, imageLoader);
		songPresenter = new OpusPlayerPresenter(this, this, imageLoader);
		headerPresenter = new OpusHeaderPresenter(this, this, imageLoader);
		scorePresenter = new OpusScorePresenter(this, this, imageLoader);
		bottomBarPresenter = new OpusBottomBarPresenter(this, this);
		// initViews must run before setListeners, which attaches listeners to the buttons and
		// emptyView that initViews looks up.
		initViews(view);
		setListeners();

		playerPresenter.initView(view);
		singerPresenter.initView(view);
		songPresenter.initView(view);
		headerPresenter.initView(view);
		scorePresenter.initView(view);
		bottomBarPresenter.initView(view);
		addDelegate(playerPresenter);
		addDelegate(singerPresenter);
		addDelegate(songPresenter);
		addDelegate(headerPresenter);
		addDelegate(scorePresenter);
		addDelegate(bottomBarPresenter);
		registerNetworkReceiver();
		// From here on, the activity's volume keys adjust the music stream.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// A new bundle that reaches a fragment that is no longer alive closes it; nothing here
		// reloads for the new arguments.
		if (!isAlive()) {
			finish();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		// When onViewCreated finished early for a missing id, this skips both super and the load;
		// loadOpusInfo needs emptyView, which is unset then.
		if (opusId == 0) {
			return;
		}
		super.onFragmentFirstStart();
		loadOpusInfo(opusId);

	}

	@Override
	public void onFragmentResume() {
		// Same guard as onFragmentFirstStart, so super.onFragmentResume is reached only after a
		// full view setup.
		if (opusId == 0) {
			return;
		}
		super.onFragmentResume();
	}

	@Override
	public void onFragmentPause() {
		// Same guard for pausing, which keeps resume and pause paired.
		if (opusId == 0) {
			return;
		}
		super.onFragmentPause();
	}

	@Override
	protected void onSetup() {
		super.onSetup();
	}

	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends playback of the opus so it does not keep sounding after the view is gone.
		NetPlayer.getInstance().stopPlay();
		unregisterNetworkReceiver();
		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.release();
		}
		// Must match the listen call in onViewCreated; without it the call-state listener, and
		// through it this fragment, stays registered with the telephony service. Without an
		// opus id onViewCreated returns before the manager is set, so it can be null here.
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// Drops the delayed restart that phoneStateListener posts after a call, so NetPlayer is
		// not started after the view is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
	}

	@Override
	public void onFragmentHide() {
		super.onFragmentHide();
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Messages that arrive while paused or after the fragment is no longer alive are dropped;
		// the rest go only to the song presenter.
		if (paused || !isAlive()) {
			return;
		}
		if (playerPresenter != null) {
			playerPresenter.handleMessage(msg);
		}
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().applyDefaultStyle();
		getTitleBar().getTitleBarView().setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
		rootView = (RelativeLayout) view.findViewById(R.id.ktv_playopus_accept_song_root_view);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_playopus_accept_song_loading);
		// Loading is shown at once; onOpusInfoLoaded or showError replaces it.
		emptyView.showLoading();
		dataContainer = view.findViewById(R.id.ktv_data_container);

		cancelButton = (TextView) view.findViewById(R.id.ktv_playopus_accept_song_cancel_btn);
		rejectButton = (TextView) view.findViewById(R.id.ktv_playopus_accept_song_reject_btn);
		timeoutTips = (TextView) view.findViewById(R.id.ktv_playopus_accept_timeout_tips);
		View boldLine = view.findViewById(R.id.ktv_invite_opus_bold_line);
		CircleFlowIndicator mIndicator = (CircleFlowIndicator) view.findViewById(R.id.ktv_song_detail_indicator);
		if(mIndicator != null){
			mIndicator.setVisibility(View.GONE);
		}
		View needHideView = view.findViewById(R.id.ktv_playopus_head_bottom_layout);
		if(needHideView != null){
			needHideView.setVisibility(View.GONE);
		}
		// Opened from a receiver, the screen only presents the opus; otherwise the accept and
		// refuse buttons are shown.
		if(fromReceiver){
			cancelButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
			boldLine.setVisibility(View.GONE);
		}else {
			cancelButton.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
			boldLine.setVisibility(View.VISIBLE);
		}
		ImageView mWaterMask = (ImageView) view.findViewById(R.id.ktv_playopus_accept_song_watermark);
		int screenWidth = DeviceUtils.getScreenWidth(activity);
		// Pins the watermark to the right edge, with its top at three quarters of the screen width
		// minus dip2px(68). For a 1080-pixel width the first term is 1080*3/4 = 810. The multiply
		// happens before the integer divide, so 1081 gives 3243/4 = 810 as well.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp.topMargin = screenWidth*3/4 - NetworkUtils.dip2px(activity, 68.0F);
		lp.rightMargin = NetworkUtils.dip2px(activity, 13.0F);
		mWaterMask.setLayoutParams(lp);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry only reloads when a network is available; otherwise the click leaves the
				// error view as it is.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					loadOpusInfo(opusId);
				}
			}
		}); 
	}

	@Override
	public void onClick(View v) {
		// Both buttons do nothing until the opus data has loaded, and repeated taps are dropped
		// through ClickThrottle with a 2000 argument.
		if (inviteOpusInfo == null || ClickThrottle.isFastClick(2000)) {
			return;
		}
		int id = v.getId();
		// The cancel button leads through a confirm dialog to the reason dialog and then
		// checkAccept(0, reason); the reject button calls checkAccept(1, "") directly.
		if (id == R.id.ktv_playopus_accept_song_cancel_btn) {
			KtvStatistics.onEvent(activity, "ktv_click_recsong_refuse_receive");
			showRejectConfirm();
		} else if (id == R.id.ktv_playopus_accept_song_reject_btn) {
			// The portal argument goes out as the event value; Bundle.getString gives null when it
			// is absent.
			KtvStatistics.onEvent(activity, "ktv_invitesing_finished_recsong", getArguments().getString("portal"));
			acceptInvite();
		}
	}

	private void showRejectConfirm() {
        // Refusal takes two steps: the first button only records a statistic and dismisses, and
        // only the second opens the reason dialog.
        DialogUtils.showOkCancelDialog(activity,
        		"录首歌不容易，真的要狠心拒收吗？", "我再想想", 
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                    	KtvStatistics.onEvent(activity, "ktv_click_recsong_refuserecv_cancel");
                        dialog.dismiss();
                    }
                }, "狠心拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                    	KtvStatistics.onEvent(activity, "ktv_click_recsong_refuserecv_refuse");
                        dialog.dismiss();
                        showRejectReasonDialog();
                    }
                });
	}

	private void acceptInvite() {
		// Status 1 marks acceptance, and no reason text is sent.
		checkAccept(1, "");
	}

	/**
	 * Picks the error text as follows: offline always gets the no-network string; online with an
	 * empty msg gets the generic load-failure string; online with a non-empty msg shows msg.
	 */
	private void showError(String msg) {
		LogUtil.info("PlayOpusAcceptSongFragment", msg);
		dataContainer.setVisibility(View.GONE);
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (TextUtils.isEmpty(msg)) {
				emptyView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
			} else {
				emptyView.setErrorMessage(msg);
			}
		} else {
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_service_error_no_net));
		}
		emptyView.showError();
	}

	private void loadOpusInfo(long opusId) {
		// Each call builds a new protocol object, so a retry simply issues a fresh request.
		emptyView.showLoading();
		InviteOpusInfoProtocol protocol = new InviteOpusInfoProtocol(activity);
		protocol.queryInviteOpusInfo(opusId, new InviteOpusInfoProtocol.InviteOpusInfoCallback() {

			@Override
			public void onSuccess(SInviteOpusInfo object) {
				LogUtil.info("PlayOpusAcceptSongFragment", "getOpusInfo success");
				// A reply that arrives after the fragment is gone finishes the fragment instead of
				// touching views; a failure in that state is only logged.
				if (!isAlive()) {
					LogUtil.info("PlayOpusAcceptSongFragment", "getOpusInfo isAlive is false");
					finish();
				} else {
					onOpusInfoLoaded(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				LogUtil.error("getOpusInfo fail:" + msg);
				if (!isAlive()) {
					return;
				}
				showError(msg);
			}

		});
	}

	private void onOpusInfoLoaded(SInviteOpusInfo object) {
		// A null reply reaches showError with an empty message, so the generic failure text is
		// shown when online.
		if (object == null) {
			showError("");
		} else if (object.getStatus() != 0) {
			// A non-zero status goes to the status dialogs with an empty refusal reason;
			// showContent is not called, so the loading view stays under the dialog.
			handleCheckResult(object.getStatus(), object.getReason(), object.getOpusId(), "");
		} else {
			// All fields are assigned before OpusInfoLoadedEvent is posted below, so presenters
			// that read the getters on that event see the loaded values.
			showContent();
			inviteOpusInfo = object;
			opusBaseInfo = buildOpusBaseInfo(object);
			opusInfo = buildOpusInfo(opusBaseInfo);
			inviteId = object.getInviteId();
			timeoutTips.setText(TimeFormatter.formatRelativeTime(inviteOpusInfo.getAutoReceiveTime())+"后将自动确认收歌");
			if (opusBaseInfo.getPlayer() != null) {
				PlayerBase pb = opusBaseInfo.getPlayer();
				playerId = pb.getPlayerId();
			}
			if (opusBaseInfo.getInviterPlayer() != null && opusBaseInfo.getInviterPlayer().getPlayerId() != 0) {
				inviterPlayerId = opusBaseInfo.getInviterPlayer().getPlayerId();
				inviterType = 1;
			} else {
				inviterType = 0;
			}
			songId = opusBaseInfo.getSongId();
			songHash = opusBaseInfo.getSongHash();
			opusHash = opusBaseInfo.getOpusHash();
			// The prepare event is posted only when there is an opus hash. Without one a toast is
			// shown instead, yet the title and OpusInfoLoadedEvent are still set and posted.
			if(!TextUtils.isEmpty(opusHash)){
				EventBus.getDefault().post(new MediaStateEvent(MediaStateEvent.STATE_PREPARE));
			}else{
				ToastUtils.show(activity, "获取作品信息失败!");
			}
			LogUtil.debug("PlayOpusAcceptSongFragment", "songHash is " + songHash);
			// Uses a literal-first equals, so a null song hash counts as a custom song.
			if ("kgsingqc".equals(songHash)) {
				hasCustomSong = false;
			} else {
				hasCustomSong = true;
			}
			getTitleBar().setTitle(inviteOpusInfo.getOpusName());
			EventBus.getDefault().post(new OpusInfoLoadedEvent());
		}

	}
	
	private OpusBaseInfo buildOpusBaseInfo(SInviteOpusInfo inviteOpusInfo) {
		// Maps the invite reply onto an OpusBaseInfo. The reply's player and inviter objects are
		// set on it, the gift only when present, and the scalar fields are copied, while status is
		// fixed at 1 whatever the reply says.
		OpusBaseInfo opusBaseInfo = new OpusBaseInfo();
		if (inviteOpusInfo.getPlayer() != null) {
			PlayerBase opusPlayer = inviteOpusInfo.getPlayer();
			PlayerBase player = new PlayerBase();
			player.setPlayerId(opusPlayer.getPlayerId());
			player.setNickname(opusPlayer.getNickname());
			player.setSex(opusPlayer.getSex());
			player.setHeadImg(opusPlayer.getHeadImg());
			player.setIsStar(opusPlayer.getIsStar());
			player.setIsFx(opusPlayer.getIsFx());
			player.setShowFxIcon(opusPlayer.getShowFxIcon());
			player.setAuthExplain(opusPlayer.getAuthExplain());
			opusBaseInfo.setPlayer(opusPlayer);
		}
		if (inviteOpusInfo.getInviterPlayer() != null) {
			PlayerBase inviterPlayer = inviteOpusInfo.getInviterPlayer();
			PlayerBase player = new PlayerBase();
			player.setPlayerId(inviterPlayer.getPlayerId());
			player.setNickname(inviterPlayer.getNickname());
			player.setSex(inviterPlayer.getSex());
			player.setHeadImg(inviterPlayer.getHeadImg());
			player.setIsStar(inviterPlayer.getIsStar());
			player.setIsFx(inviterPlayer.getIsFx());
			player.setShowFxIcon(inviterPlayer.getShowFxIcon());
			player.setAuthExplain(inviterPlayer.getAuthExplain());
			opusBaseInfo.setInviterPlayer(inviterPlayer);
		}
		if(inviteOpusInfo.getInviteGift()!=null){
			opusBaseInfo.setInviteGift(inviteOpusInfo.getInviteGift());
		}
		opusBaseInfo.setOpusId(inviteOpusInfo.getOpusId());
		opusBaseInfo.setSongHash(inviteOpusInfo.getSongHash());
		opusBaseInfo.setOpusName(inviteOpusInfo.getOpusName());
		opusBaseInfo.setOpusHash(inviteOpusInfo.getOpusHash());
		opusBaseInfo.setCreateTime(inviteOpusInfo.getCreateTime());
		opusBaseInfo.setDescr(inviteOpusInfo.getDescr());
		opusBaseInfo.setSongId(inviteOpusInfo.getSongId());
		opusBaseInfo.setStatus(1);
		opusBaseInfo.setOpusType(inviteOpusInfo.getOpusType());
		return opusBaseInfo;
	}

	private SGetOpusInfo_V3 buildOpusInfo(OpusBaseInfo opusBaseInfo) {
		// Gives the wrapper an empty player list, so readers of getOpusInfo get an empty list
		// rather than null.
		SGetOpusInfo_V3 opusInfo = new SGetOpusInfo_V3();
		opusInfo.setBaseInfo(opusBaseInfo);
		opusInfo.setPlayerinfo(new ArrayList<>());
		return opusInfo;
	}
	
	private void showContent() {
		emptyView.hideAllView();
		dataContainer.setVisibility(View.VISIBLE);
	}

	private void showRejectReasonDialog() {
		// The reason rows live in a view inflated without a parent and passed to the option
		// dialog; the text sent to the server is whatever each row displays.
		View view  = LayoutInflater.from(activity).inflate(R.layout.ktv_invite_reject_or_accept_dialog_layout, null);
		final SkinTextWithDrawable luanChang = (SkinTextWithDrawable) view.findViewById(R.id.ktv_invite_reject_reason_luachang);
		final SkinTextWithDrawable noSing = (SkinTextWithDrawable) view.findViewById(R.id.ktv_invite_reject_reason_no_sing);
		final SkinTextWithDrawable badLanguage = (SkinTextWithDrawable) view.findViewById(R.id.ktv_invite_reject_reason_bad_language);
		
		// Only the single "confirm refusal" option sends a request; the negative callback does
		// nothing, and that leaves refuseReasonType as last chosen.
		DialogUtils.showOptionDialog(activity, "选择拒收理由",new String[]{"确定拒收"},
                new DialogCallback() {
                	
                    @Override
                    public void onOptionClick(DialogOption row) {
                    	// refuseReasonType is a field; it is reset to the first reason below each
                    	// time the dialog opens, so it matches the highlighted reason.
                    	if(refuseReasonType == 1){
                    		checkAccept(0, luanChang.getText().toString());
                    	}else if(refuseReasonType == 2){
                    		checkAccept(0, noSing.getText().toString());
                    	}else if(refuseReasonType == 3){
                    		checkAccept(0, badLanguage.getText().toString());
                    	}
                    }

                	@Override
                	public void onNegativeClick() {
                		 
                	}
                },new View[]{view});
		
		// The first reason is shown selected, so it is also the one sent; a choice left from an
		// earlier, cancelled dialog would otherwise be sent under the first one's highlight.
		refuseReasonType = 1;
		setReasonChecked(luanChang, true);
		setReasonChecked(noSing, false);
		setReasonChecked(badLanguage, false);
		
		luanChang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseReasonType = 1;
				setReasonChecked(luanChang, true);
				setReasonChecked(noSing, false);
				setReasonChecked(badLanguage, false);
			}
		});

		noSing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseReasonType = 2;
				setReasonChecked(luanChang, false);
				setReasonChecked(noSing, true);
				setReasonChecked(badLanguage, false);
			}
		});
		badLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseReasonType = 3;
				setReasonChecked(luanChang, false);
				setReasonChecked(noSing, false);
				setReasonChecked(badLanguage, true);
			}
		});
	}

	private void checkAccept(final int status, final String reason) {
		// Status 1 accepts and 0 refuses; inviteId and opusId come from fields that were filled
		// before the buttons became active.
		InviteCheckAcceptProtocol checkProtocol = new InviteCheckAcceptProtocol(activity);
		checkProtocol.checkInviteAccept(UserSession.getUserId(), inviteId, opusId, reason, status, new InviteCheckAcceptProtocol.InviteCheckAcceptCallback() {

			@Override
			public void onSuccess(SInviteCheckAccept object) {
				if (object != null) {
					// The opus player's sex turns into a word for the result dialog's text; this
					// reads inviteOpusInfo, which onClick guarantees is set.
					String sexName = KeywordUtils.getSexName(inviteOpusInfo.getPlayer().getSex());
					// Result 1 means the server took the answer. Dialog mode 1 carries the
					// returned opus id for the listen action, while mode 2 is the refusal notice
					// with 0L.
					if (object.getResult() == 1) {
						if (status == 1) {
							InviteResultDialog dialog =  new InviteResultDialog(activity, 1, object.getOpusId(), sexName);
							dialog.setResultListener(inviteResultListener);
							dialog.show();
						} else if (status == 0) {
							InviteResultDialog dialog =  new InviteResultDialog(activity, 2, 0L, sexName);
							dialog.setResultListener(inviteResultListener);
							dialog.show();
						}
						// The invite bus is only told when there is a real invite id; the status
						// and reason are passed as sent.
						if (inviteId > 0)
							ChorusInviteBus.getInstance().postInvite(status, inviteId, opusId, 0, reason);
						PlaybackPrefs.init(activity);
						PlaybackPrefs.save();
					} else if (object.getResult() == 0) {
						// Result 0 means the server turned the answer down, and its status picks
						// the dialog below. A null reply or any other result does nothing.
						handleCheckResult(object.getStatus(), object.getReason(), object.getOpusId(),reason);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// A failed request only shows the server message, and the buttons stay usable for
				// another try.
				ToastUtils.show(activity, msg);
			}

		});
	}

	/**
	 * Maps the server status onto a dialog and a bus status: 1 offers to open the opus and posts
	 * 1; 2 shows a notice that closes the fragment on dismiss and posts 0; any other value shows a
	 * notice, leaves the fragment open and posts 2. Example: status 2 with reason text R shows R,
	 * and dismissing it calls finish.
	 */
	private void handleCheckResult(int status, String reason, final long opusId,String refuseReason) {
		int statusParam;
		Dialog dialog = null;
		if (status == 1) {
			dialog = DialogUtils.showOkCancelDialog(activity, reason, "现在去听",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Uses the opus id passed in, which shadows the field and can differ
							// from it.
							openPlayOpus(opusId);
						}
					}, activity.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});

			// Returning false leaves every key, Back included, to the dialog's default handling.
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			statusParam = 1;
		} else if (status == 2) {
			dialog = DialogUtils.showOkCancelDialog(activity, reason, "我知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, null, null);
			statusParam = 0;
			// Any dismissal, including Back, finishes the fragment, not just the button.
			dialog.setOnDismissListener(new Dialog.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		} else {
			dialog = DialogUtils.showOkCancelDialog(activity, reason, "我知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, null, null);
			statusParam = 2;
		}
		// Posted for every status, even while inviteId is still 0 because the load reply itself
		// carried a non-zero status.
		ChorusInviteBus.getInstance().postInvite(statusParam, inviteId, opusId, 0,refuseReason);
	}
	
	private void openPlayOpus(long opusId) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		// Replaces this fragment, so going back does not return to the accept screen.
		replaceFragment(PlayOpusFragment.class, bundle);
	}
	
	private void setReasonChecked(SkinTextWithDrawable selectedText,boolean isChecked){
		if(isChecked){
			Drawable drawable = getResources().getDrawable(R.drawable.ktv_dialog_item_checked);
        	// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        	// set to its minimum size; the tint follows the current skin's primary color.
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	SkinManager skinManager = SkinManager.getInstance();
        	int color = skinManager.getColor(SkinColor.PRIMARY);
            drawable.setColorFilter(skinManager.getColorFilter(color));
        	selectedText.setCompoundDrawables(null, null, drawable, null);
		}else{
			// Clearing all four slots removes the check mark from a row that is no longer chosen.
			selectedText.setCompoundDrawables(null, null, null, null);
		}
	}

	//interface---------------------------------------------------------------------------------------------------------------------------

	@Override
	public int getSourceType() {
		// Constant 1 identifies this provider to the presenters as the invite-accept source.
		return 1;
	}

	@Override
	public SGetOpusInfo_V3 getOpusInfo() {
		// Null until a load reply with status 0 arrives, as is getOpusBaseInfo.
		return opusInfo;
	}

	@Override
	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	@Override
	public boolean hasCustomSong() {
		return hasCustomSong;
	}

	@Override
	public int getInviterType() {
		return inviterType;
	}

	@Override
	public long getOpusId() {
		return opusId;
	}

	@Override
	public String getOpusHash() {
		return opusHash;
	}

	@Override
	public int getSongId() {
		return songId;
	}

	@Override
	public Song getSong() {
		// Null when asked before onViewCreated has built the presenters.
		return songPresenter != null ? songPresenter.getSong() : null;
	}

	@Override
	public String getSongHash() {
		return songHash;
	}

	@Override
	public int getPlayerId() {
		return playerId;
	}

	@Override
	public int getInviterPlayerId() {
		return inviterPlayerId;
	}

	@Override
	public boolean isPlayerActive() {
		// False before the presenters exist; otherwise the song presenter's active state.
		return playerPresenter != null && playerPresenter.isActive();
	}

	@Override
	public View getSongView() {
		return songPresenter != null ? songPresenter.getView() : null;
	}

	@Override
	public RelativeLayout getRootLayout() {
		return rootView;
	}
	
	@Override
	public View getTitleView() {
		return getTitleBar().getTitleBarView(); 
	}
	
	//广播
	public void registerNetworkReceiver() {
		// Listens for connectivity changes, network-mode changes and playback service creation;
		// the unregister happens in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.zaltatro.android.action.net_mode_changed");
		filter.addAction("com.zaltatro.ktv.action.service_create");
		BroadcastHelper.registerReceiver(networkReceiver, filter);
	}

	public void unregisterNetworkReceiver() {
		BroadcastHelper.unregisterReceiver(networkReceiver);
	}

	/**
	 * Turns system and app broadcasts into EventBus posts for the presenters; it is registered
	 * only after a full view setup.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					LogUtil.info("PlayOpusAcceptSongFragment", "网络连接");
					// On reconnect, an event goes out only when NetPlayer reports play status 4; a
					// lost connection is only logged.
					if (NetPlayer.getInstance().getPlayStatus() == 4) {
						EventBus.getDefault().post(new NetworkReconnectEvent());
					}
				} else {
					LogUtil.info("PlayOpusAcceptSongFragment", "网络断开");
				}
			} else if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())) {
				LogUtil.info("PlayOpusAcceptSongFragment", "联网模式改变");
			}else if("com.zaltatro.ktv.action.service_create".endsWith(intent.getAction())){
				// Posts the start event only while the fragment is not paused.
				if(!paused){
					EventBus.getDefault().post(new MediaStateEvent(MediaStateEvent.STATE_START));// 服务创建后发送开始事件
				}
			}

		}
	};
	
    /**
     * wasPlaying lives in the listener, so the state recorded at ringing survives until the call
     * ends.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        boolean wasPlaying;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    // Records whether NetPlayer was at play status 3 when the phone rang, and
                    // pauses it only in that case.
                    wasPlaying = NetPlayer.getInstance().getPlayStatus() == 3;
                    if (wasPlaying) {
                        NetPlayer.getInstance().pausePlay();
                    }
                    // PlayOpusCallEvent is posted on both ringing and idle, so presenters can
                    // react to a call starting and ending.
                    EventBus.getDefault().post(new PlayOpusCallEvent());
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// 挂断
                    // resume if it was playing before ringing
                    if (wasPlaying) {
                        // Restarts after 1000 ms through the fragment's handler. Off-hook falls to
                        // default, so ringing, answering and hanging up still resumes, using the
                        // value recorded at ringing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NetPlayer.getInstance().startPlay();
                            }
                        }, 1000);
                    }
                    EventBus.getDefault().post(new PlayOpusCallEvent());
                    break;
                default:
                    break;
            }
        }
    };

}
