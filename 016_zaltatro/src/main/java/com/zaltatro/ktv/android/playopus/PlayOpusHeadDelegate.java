/*
 * Drives the header of an opus playback page: it binds the player controls, seek bar, single-row
 * lyric view, owner and inviter info, follow buttons, honor and activity badges, and the comment
 * ("danmu") and gift danmu overlays. The hosting fragment is expected to call bindHeadView and
 * bindDanmuView, then bindOpusInfo and the request methods, and then startPlayer or resumePlay.
 * Playback runs in a remote service reached through PrimaryServiceClient, whose listener callbacks
 * are posted back onto the UI thread. A 300 ms progressUpdater loop reads position and duration
 * from the service and feeds the seek bar, the time labels and the lyrics. Flags such as danmuOn,
 * inviteAreaShown, seeking, pausedByUser and opusType are shared across these paths and decide
 * which overlay shows and how a stop or a completion is handled.
 */
package com.zaltatro.ktv.android.playopus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.player.core.util.CpuInfo;
import com.zaltatro.common.transfer.TransferHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.friend.SGetFocusStatus;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.OpusHonorInfo;
import com.zaltatro.dto.sing.opus.SGetOpusPrivateInfo;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.FocusButton;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.playopus.danmuku.Danmaku;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuView;
import com.zaltatro.ktv.android.playopus.dialog.InviteAnimator;
import com.zaltatro.ktv.android.playopus.dialog.PlayOpusGuideManager;
import com.zaltatro.ktv.android.playopus.giftdanmu.GiftDanmuView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetFocusStatus;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.opus.BindOpusSong;
import com.zaltatro.ktv.android.protocol.opus.GetOpusAppendInfo;
import com.zaltatro.ktv.android.protocol.opus.GetOpusHonorInfo;
import com.zaltatro.ktv.android.protocol.opus.GetOpusPrivateInfo;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.KtvServiceClient;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.monitor.EventMonitor;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class PlayOpusHeadDelegate extends com.zaltatro.ktv.android.common.delegate.BaseDelegate implements View.OnClickListener{
	private final String logTag = "PlayOpusHeadDelegate";
	/**
	 * Set once in the constructor and used only in log lines, so that callbacks from different
	 * delegate instances can be told apart in the logs.
	 */
	private long constructTime = 0;
	private Song song;
	private boolean isCustomSong = false;
	private long opusId = 0;
	private int songId = 0;
	/**
	 * Default hash that bindOpusInfo compares against: any other song hash, including null, sets
	 * isCustomSong, and only then do the progress paths drive the lyrics.
	 */
	private String songHash = "kgsingqc";
	private long lyricTimeOffset;//歌词进度偏移

	private KtvBaseTitleFragment fragment;
	private SingleRowLyricView lyricView;
	private LyricManager lyricManager;
	private ImageLoader imageLoader;
	private Dialog dialog;
	private ImageView playImage;
	private ImageView pauseImage;
	private KGSeekBar seekBar;
	private TextView startTimeText;
	private TextView endTimeText;
	private View bottomLayout;
	private View headViewRoot;
	private View loadingView;
	String outShareContext;

	private NetworkImageView userHeadImage;
	private TextView nicknameText;
	private ImageView sexImage;
	private TextView honorText;
	private View fxAuthIcon;
	private View starAuthIcon;
	private FocusButton followButton;
	private TextView describeText;
	private TextView createTimeText;
	private OpusBaseInfo opusBaseInfo;
	
	private NetworkImageView singUserHeadImage;
	private NetworkImageView inviterUserHeadImage;
	private ImageView inviteShapeImage;
	private TextView singNicknameText;
	private TextView inviterNicknameText;
	private FocusButton singFollowButton;
	private FocusButton inviterFollowButton;
	private View invitePersonLayout;
	private View ownerInfoLayout;
	private TextView inviteHonorText;
	private TextView activityRankText;
	private String activityIconText;
	private String shareContext;
	private String activityIndexUrl;
	int channelId;
	private PhotoSwitchHelper photoSwitchHelper;
	private PlayOpusGuideManager followPraiseHelper;
	private DanmuView danmuView;
	private GiftDanmuView giftDanmuView;
	private TextView danmuButton;
	private GiftDanmuPresenter giftDanmuHelper;
	
	/**
	 * Filled in onPrepared with the duration reported by the service, not with a position.
	 */
	private long preparedPosition = 0;
	private int opusOwnerId = 0;
	private int ownerType = 0;
	/**
	 * Position saved in onPlayStop when the stop was not caused by the user. retryPlayCurrentSong
	 * resumes from it, and while it is non-zero, updateProgress ignores position readings of 0.
	 */
	private long lastPlayPosition = 0;
	/**
	 * Lets onPrepared reset the progress and the lyrics only on the first prepare of this
	 * delegate; later prepares keep the current progress.
	 */
	private boolean firstPlay = true;
	/**
	 * resumePlay does nothing while this is true, so a freshly opened opus goes through
	 * startPlayback rather than through resume.
	 */
	private boolean newSong = true;
	/**
	 * Set by stopPlay so that the next onPlayStop callback knows the stop was requested and skips
	 * the automatic retry. onPlayStop clears it after every stop.
	 */
	private boolean pausedByUser = false;
	private boolean danmuOn = true;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch. It stops progressUpdater from
	 * moving the thumb under the user's finger and lets the seek listener drive the lyrics
	 * instead.
	 */
	private boolean seeking = false;
	private boolean headHidden = false;
	/**
	 * True while the invite overlay covers the lyric area. Danmu resume paths check it so that
	 * comments do not scroll over that overlay.
	 */
	private boolean inviteAreaShown = false;
	
	private View inviteAreaView;
	private NetworkImageView singHeadImage;
	private NetworkImageView inviteHeadImage;
	private View giftView;
	private TextView inviteGiftNameText;
	private NetworkImageView inviteGiftImage;
	private TextView inviterNameText;
	private int activityChannelId = 0; // 活动频道ID
	
	private boolean rankEnded;
	
	private InviteAnimator inviteHelper;

	private int opusType = 0;// 原创;邀约作品
	private int inviterId = 0;
	/**
	 * 0 means the viewer does not follow the owner. Any other value is drawn as followed by
	 * updateFollowButtons.
	 */
	private int focusStatus = 0;
	private int inviterFocusStatus = 0;

	/**
	 * Tri-state cache for supportsGiftDanmu: -1 means not computed yet, 1 means the screen and CPU
	 * checks passed, 0 means they failed.
	 */
	private int giftDanmuSupport = -1;
	
	/**
	 * Cache time taken from the last honor response. showHonorPopup falls back to 2 when this is 0
	 * or negative.
	 */
	private int honorCacheTime;

	/**
	 * Receives the downloaded lyric file from SongHelper and installs it in both the LyricManager
	 * and the view. lyricManager is nulled in onDestroy, so the null check drops results that
	 * arrive after destruction.
	 */
	private SongHelper.LyricListener lyricLoadListener = new SongHelper.LyricListener() {

		@Override
		public void onLyricReady(final String krcFilePath,
				final String extendLyric) {
				LogUtil.e(logTag,"loadLyric success filePath:"+krcFilePath);
				if (lyricManager != null) {
					LyricInfo info = null;
					// Parsing a large lyric file can run out of memory or hit a missing class.
					// Either error abandons this lyric silently instead of crashing the page.
					try {
						info = lyricManager.loadLyric(krcFilePath);
					} catch (NoClassDefFoundError ncdf) {
						return;
					} catch (OutOfMemoryError oom) {
						return;
					}
					if (info != null) {
						LyricData lyricData = info.lyricData;
						// A LyricInfo without lyricData means the parse failed. The user gets a
						// toast and the errorLine fields are only traced to the log.
						if(lyricData == null){
							ToastUtils.show(activity, "歌词解析失败");
							LogUtil.trace("loadLyric parse fail errorLine:"+info.errorLine);
							LogUtil.trace("loadLyric parse fail errorLineNum:"+info.errorLineNum);
							return;
						}else{
							lyricManager.setLyricData(lyricData);
							lyricView.setLyricData(lyricData);
							// Keeps the comment overlay above the lyric row by reserving the lyric
							// view's current height as bottom padding.
							if(danmuOn)
								danmuView.setPaddingBottom(lyricView.getHeight());
						}
					}
					
					// The per-song lyric adjustment is added to every playback time before the
					// lyrics are synced, in both progressUpdater and the seek listener.
					if(song!=null){
						lyricTimeOffset = SongHelper.getLyricAdjust(song.getHashKey());
						//设置歌词进度偏移值
					}
				}
		}

		@Override
		public void onFailure() {
            //歌词下载失败
				
		}

	};

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		// Last progress reported by the seek bar, user-driven or not. onStopTrackingTouch seeks to
		// this value.
		int lastProgress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The service only seeks when the drag ends; intermediate progress only moves the time
			// label and the lyrics.
			PrimaryServiceClient.getInstance().seekTo(lastProgress);
			seeking = false;
			LogUtil.trace("onStopTrackingTouch lastProgress:"+lastProgress);
			LogUtil.trace("onStopTrackingTouch max:"+seekBar.getMax());
			// When the player is in status 4 and the thumb is released exactly at max, a plain
			// seek would leave it at the end, so the source is restarted and the gift danmu is
			// synced to the new play time.
			if (PrimaryServiceClient.getInstance().getPlayStatus() == 4
					&& lastProgress == seekBar.getMax()) {// 拖到最后重新开始播放
				startPlayback();
				if(giftDanmuHelper!=null)
					giftDanmuHelper.syncPlayTime();
				
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			lastProgress = progress;
			if (startTimeText != null) {
				startTimeText.setText(String.format("%s",
						TimeUtils.formatMillisHms(progress)));
			}
			// While the user drags, progressUpdater is paused, so the lyrics follow the thumb
			// here, offset by lyricTimeOffset in the same way the updater applies it.
			if (seeking&&isCustomSong) {
				lyricManager.syncTime(progress+lyricTimeOffset);
				lyricManager.refresh();
			}
		}
	};

	/**
	 * Self-rescheduling 300 ms poll of the service's position and duration. It runs until the
	 * fragment is no longer alive or removeProgressUpdater or removeCallbacks drops it, so callers
	 * remove it before posting it again to avoid two loops.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the loop for good once the fragment is gone.
			if (!fragment.isAlive())
				return;

			long position = PrimaryServiceClient.getInstance()
					.getPlayPositionMs();
			// While dragging, neither the seek bar nor the play state is touched, but the loop
			// still reposts itself.
			if (!seeking) {
				if(isCustomSong){
					lyricManager.syncTime(lyricTimeOffset+position);
					lyricManager.refresh();
				}
				updateProgress(
						(int) PrimaryServiceClient.getInstance()
								.getPlayDurationMs(), (int) position);
				updatePlayState();
			}

			// Reposted on every pass, including the seeking ones, so polling resumes as soon as
			// the drag ends.
			postDelayed(this, 300);
		}
	};

	/**
	 * The opus id is fixed per delegate. ownerType selects between two host variants: ownerType 1
	 * skips the focus and praise requests and the play report, and ownerType 0 also makes the
	 * invite shape clickable.
	 */
	public PlayOpusHeadDelegate(KtvBaseTitleFragment mFragment,ImageLoader imageLoader,long opusId,int delegateOwner) {
		super(mFragment);
		this.fragment =  mFragment;
		this.imageLoader = imageLoader;
		this.opusId = opusId;
		this.ownerType = delegateOwner;
		this.lyricManager = LyricManager.getInstance();
		constructTime = System.currentTimeMillis();
		// The guide manager is created here, so it exists before bindOpusInfo and
		// refreshFocusAndPraise use it.
		initPraiseHelper();
	}
	
	public Song getSong() {
		return song;
	}

	/**
	 * The host sets this to false when playback of the same opus should continue, which enables
	 * resumePlay.
	 */
	public void setNewSong(boolean newSong) {
		this.newSong = newSong;
	}
	
	private String playHash;
	public void setOpusHash(String opusHash){
		this.playHash = opusHash;
	}
	
	public boolean isDanmuOn() {
		return danmuOn;
	}

	/**
	 * 隐藏作品顶部头布局
	 */
	public void hideHeadViews(){
		// Hides the bottom bar, switches danmu off without saving the preference, hides the
		// inviter and singer follow buttons, and sets headHidden so that openZone ignores clicks.
		// Needs bindDanmuView to have run, because danmuButton is dereferenced.
		if(bottomLayout!=null){
			bottomLayout.setVisibility(View.GONE);
		}
		headHidden = true;
		danmuOn = false;
		danmuButton.setVisibility(View.INVISIBLE);
		ViewCompat.setLayerType(lyricView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
		if(singFollowButton!=null)
			singFollowButton.setVisibility(View.GONE);
		if(inviterFollowButton!=null)
			inviterFollowButton.setVisibility(View.GONE);
	}
	
	public View getLoadingView(){
		return loadingView;
	}
	
	public DanmuView getDanmuView() {
		return danmuView;
	}

	/**
	 * Assumes bindDanmuView already created danmuView. The gift danmu is optional and only exists
	 * when supportsGiftDanmu passed.
	 */
	public void pauseDanmu(){
		getDanmuView().pause();
		if(giftDanmuHelper!=null)
			giftDanmuHelper.stop();
	}
	
	public void resumeDanmu(){
		getDanmuView().resume();
		if(giftDanmuHelper!=null)
			giftDanmuHelper.resume();
	}
	
	public TextView getDanmuButton() {
		return danmuButton;
	}

	/**
	 * Only acts once an invite opus has created inviteHelper. Codes 1002 and 1003 step its
	 * animation and 1004 fades the invite area out; any other code is ignored.
	 */
	public void handleMessage(Message msg){
		if(msg!=null&&inviteHelper!=null){
			switch (msg.what) {
			case 1002:
				inviteHelper.playSwitch();
				break;
			case 1003:
				inviteHelper.playExit();
				break;
			case 1004:
				hideInviteArea();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Software layering is applied to the lyric view only for SDK levels from HONEYCOMB up to, but
	 * not including, KITKAT_WATCH.
	 */
	private void updateLayerType(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB&&Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH){
			ViewCompat.setLayerType(lyricView,ViewCompat.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * Must run before setPhotoOwner, because setPhotoOwner and stopPhotoSwitch do nothing while
	 * the helper is null.
	 */
	public void initPhotoSwitcher(Activity activity,ImageLoader mImageLoader,View photo_switch_layout,ImageSwitcher photo_switcher){
		photoSwitchHelper = new PhotoSwitchHelper(activity,mImageLoader, photo_switch_layout, photo_switcher);
	}

	/**
	 * A tap on a follow guide reuses onFollowClick as a follow request (follow 0) for the guide's
	 * target, with isInviter false.
	 */
	public void initPraiseHelper() {
		followPraiseHelper = new PlayOpusGuideManager(getActivity(), imageLoader);
		followPraiseHelper.setGuideListener(new PlayOpusGuideManager.OnGuideButtonClickListener() {

			@Override
			public void onGuideClick(View v, int targetId) {
				onFollowClick(v, false, targetId, 0);
			}
		});
	}
	
	public void setPhotoOwner(int userId){
		if(photoSwitchHelper!=null)
			photoSwitchHelper.start(userId);
	}
	public void stopPhotoSwitch(){
		if(photoSwitchHelper!=null)
			photoSwitchHelper.stop();
	}
	/**
	 * Creates the danmu views but does not attach them; layoutDanmuViews adds them to the
	 * container later. The initial on or off state comes from the DANMU_SWITCH preference, which
	 * defaults to 1 (on).
	 */
	public void bindDanmuView(View view) {

		danmuButton = (TextView) view.findViewById(R.id.ktv_danmu_btn);
		danmuButton.setOnClickListener(this);
		danmuButton
				.setMaxHeight(fragment.getTitleBar().getTitleBarView().getHeight());
		
		danmuView = new DanmuView(fragment.getActivity());
		
		// The gift danmu view and its presenter exist only on devices that pass supportsGiftDanmu;
		// every other use checks giftDanmuHelper for null.
		if(supportsGiftDanmu()){
			giftDanmuView = new GiftDanmuView(getActivity());
			giftDanmuHelper = new GiftDanmuPresenter(giftDanmuView);
		}
		
		// Preference values: 1 is on and 2 is off, as written by toggleDanmu. Any value other than
		// 1 counts as off.
		int DANMU_SWITCH = PreferenceUtils.getInt("DANMU_SWITCH", 1);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 版本小于ICS,弹幕控件不做显示
			updateDanmuButton(false);
			danmuOn = false;
			danmuButton.setVisibility(View.INVISIBLE);
			ViewCompat.setLayerType(lyricView, ViewCompat.LAYER_TYPE_SOFTWARE,
					null);
		} else if (DANMU_SWITCH == 1) {
			danmuOn = true;
			updateDanmuButton(true);
		} else {
			danmuOn = false;
			updateDanmuButton(false);
		}
	}

	public void hideDanmuButton(){
		if(danmuButton!=null)
			danmuButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * Shared by bindDanmuView for the initial state. Besides the label and background it logs a
	 * statistics event tagged "1" for a normal opus and "2" for an invite opus, and starts or
	 * pauses the overlay.
	 */
	private void updateDanmuButton(boolean on) {
		if (on) {// 开
			KtvStatistics.onEvent(activity, "ktv_click_trylisten_barrage_on",opusType==0?"1":"2");
			danmuButton.setText("弹幕ON");// 功能文本
			danmuButton
					.setBackgroundResource(R.drawable.ktv_danmu_on);
			showDanmu();
		} else {// 关
			KtvStatistics.onEvent(activity, "ktv_click_trylisten_barrage_off",opusType==0?"1":"2");
			danmuButton.setText("弹幕OFF");
			danmuButton
					.setBackgroundResource(R.drawable.ktv_danmu_off);
			danmuView.pause();
		}
	}

	/**
	 * Flips the flag and saves it to DANMU_SWITCH, so the choice survives into the next
	 * bindDanmuView. Turning off also releases the gift presenter and clears pending comments.
	 */
	public void toggleDanmu() {
		danmuOn = !danmuOn;
		if (!danmuOn) {// 关
			KtvStatistics.onEvent(activity, "ktv_click_trylisten_barrage_off",opusType==0?"1":"2");
			danmuButton.setText("弹幕OFF");// 功能文本
			danmuButton
					.setBackgroundResource(R.drawable.ktv_danmu_off);
			PreferenceUtils.putInt("DANMU_SWITCH", 2);
			danmuView.pause();
			if(giftDanmuHelper!=null)
				giftDanmuHelper.release();
			danmuView.clearDanmu();
		} else {// 开
			KtvStatistics.onEvent(activity, "ktv_click_trylisten_barrage_on",opusType==0?"1":"2");
			danmuButton.setText("弹幕ON");
			danmuButton.setBackgroundResource(R.drawable.ktv_danmu_on);
			PreferenceUtils.putInt("DANMU_SWITCH", 1);
			// Both resume paths run: the first also starts the gift danmu when no invite area is
			// shown, and the second checks opusType.
			showDanmuIfNotInvite();
			showDanmuIfEnabled();
		}
	}

	/**
	 * Resumes only the comment view. Type 0 always resumes, and type 1 resumes only while the
	 * invite area is hidden; any other opusType value resumes nothing.
	 */
	public void showDanmuIfEnabled(){
		if (danmuOn) {
			if(opusType == 1&&!inviteAreaShown){
				danmuView.resume();
			}else if(opusType == 0){
				danmuView.resume();
			}
		}
	}
	
	/**
	 * Unlike showDanmuIfNotInvite, this resumes the gift presenter rather than starting it.
	 */
	public void showDanmu() {
		if (danmuOn) {
			showDanmuIfEnabled();
			if(giftDanmuHelper!=null)
				giftDanmuHelper.resume();	
		}
	}

	/**
	 * Nothing is paused when danmu is already off, because the off paths have already paused or
	 * released the overlays.
	 */
	public void hideDanmu() {
		if (danmuOn) {
			if(danmuView!=null)
				danmuView.pause();
			if(giftDanmuHelper!=null)
				giftDanmuHelper.stop();
		}
	}

	/**
	 * 设置弹幕显示尺寸
	 */
	public void layoutDanmuViews() {
		// Below ICE_CREAM_SANDWICH no overlay is attached, matching bindDanmuView, which disables
		// danmu there. The paddings copy the current heights of the title bar and the lyric view,
		// so it is meant to run after both are laid out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			FrameLayout viewGroup = (FrameLayout)headViewRoot.findViewById(R.id.ktv_danmu);
			viewGroup.bringToFront();
			
			danmuView.loadOpusDanmu(opusId);
			danmuView.setPaddingBottom(lyricView.getHeight());
			danmuView.setPaddingTop(
					fragment.getTitleBar().getTitleView().getHeight());
			danmuView.setOpusOwnerId(opusOwnerId);
			// The container is emptied first so that calling this again does not stack duplicate
			// overlay views.
			if(viewGroup.getChildCount()>0){
				viewGroup.removeAllViews();
			}
			viewGroup.addView(danmuView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			
			// The gift view is added after the comment view, so it draws above it, with the same
			// top and bottom insets.
			if(supportsGiftDanmu()){
				giftDanmuView.setPadding(0, fragment.getTitleBar().getTitleView().getHeight(), 0,
						lyricView.getHeight());
				viewGroup.addView(giftDanmuView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	
	/**
	 * hasDevotes is read before the new list is shown, so the overlay is started only when the
	 * first devotes arrive while danmu is on; later lists do not restart it.
	 */
	public void setFansDevotes(List<FansDevote> fansDevotes){
		if(giftDanmuHelper!=null){
			boolean added = giftDanmuHelper.hasDevotes();
			giftDanmuHelper.showDevotes(fansDevotes);
			if(danmuOn&&!added)
				showDanmuIfNotInvite();
		}
			
	}
	/**
	 * The x position is the screen width plus 20 dp, so a new devote starts just off the right
	 * edge, for example 1080 + 60 = 1140 px on a 1080 px wide, 3x density screen. The y position
	 * comes from getGiftDanmuTop.
	 */
	public void addDevote(FansDevote devote){
		if(giftDanmuHelper!=null)
			giftDanmuHelper.addDevoteAt(devote, DeviceUtils
					.getScreenWidth(KGCommonApplication.getContext()) + DeviceUtils.dip2px(KGCommonApplication.getContext(), 20),getGiftDanmuTop());
	}
	
	/**
	 * Adds a locally posted comment built from the current session user. The owner's own comments
	 * get the first background and everyone else's the second. Dropped when danmu is off.
	 */
	public void addDanmu(String msg,String userName,String replyUserName){
		if (danmuOn) {
			Danmaku item = new Danmaku();
			if(UserSession.getUserId() == opusOwnerId)
				item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_1);
			else
				item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_2);
			
			item.setIconPath(UserSession.getCurrentUser().headImg);

			item.setUserId(UserSession.getUserId());
			item.setText(msg);
			item.setReplyUserName(replyUserName);
			item.setUserName(userName);
			item.setLevel(1);
			danmuView.addDanmu(item);
		}

	}
	
	/**
	 * Only an invite opus with the invite area shown hides the button; every other case makes it
	 * visible.
	 */
	public void updateDanmuButtonVisibility(){
		if(opusType == 1&&inviteAreaShown){
			danmuButton.setVisibility(View.INVISIBLE);
		}else if(opusType == 1){
			danmuButton.setVisibility(View.VISIBLE);
		}else{
			danmuButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only acts when the area is currently GONE, so repeated calls do not replay the entrance
	 * animation. The lyric row is hidden while the area is shown.
	 */
	public void showInviteArea() {
		if (inviteAreaView != null&&inviteAreaView.getVisibility() == View.GONE&&lyricView!=null) {
			inviteHelper.playEntrance();
			inviteAreaView.setVisibility(View.VISIBLE);
			lyricView.setVisibility(View.INVISIBLE);
			inviteAreaShown = true;
			if(danmuOn&&danmuButton!=null){
				danmuButton.setVisibility(View.INVISIBLE);
				// The overlays are paused and cleared only if the saved switch is on as well as
				// the in-memory flag.
				int DANMU_SWITCH = PreferenceUtils.getInt("DANMU_SWITCH", 1);
				if(DANMU_SWITCH==1){
					danmuView.pause();
					danmuView.clearDanmu();
					if(giftDanmuHelper!=null){
						giftDanmuHelper.stop();
					}
				}
			}
		}
	}

	/**
	 * Visibility changes are delayed until the fade-out ends, so the lyric row reappears only
	 * after the invite area is gone. Requires inviteHelper-related views from initInviteArea.
	 */
	public void hideInviteArea() {
		if (inviteAreaView != null&&inviteAreaView.getVisibility() == View.VISIBLE&&lyricView!=null) {
			Animation outAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.ktv_one_second_fade_out);
			outAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					inviteAreaView.setVisibility(View.GONE);
					lyricView.setVisibility(View.VISIBLE);
					inviteAreaShown = false;
					if (danmuOn&&getDanmuButton()!=null) {
						updateDanmuButtonVisibility();
						int DANMU_SWITCH = PreferenceUtils.getInt("DANMU_SWITCH", 1);
						if(DANMU_SWITCH==1)
							showDanmuIfNotInvite();
					}
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			// A fade already in progress is left alone, so repeated hide messages do not restart
			// it.
			Animation preAnimation = inviteAreaView.getAnimation();
			if (preAnimation == null) {
				inviteAreaView.startAnimation(outAnimation);

			} else if (preAnimation.hasEnded()) {
				inviteAreaView.startAnimation(outAnimation);
			}
		}
	}
	
	/**
	 * A handler is required because the invite animation helper runs on it. Without an inviter,
	 * the danmu resumes instead.
	 */
	public void updateInviteVisibility() {
		if (inviterId > 0 && getHandler()!=null) {
			showInviteArea();
		}else{
			showDanmuIfNotInvite();
		}
	}

	
	/**
	 * 获取用户关注状态
	 */
	public void requestFocusState(int currentId, int friendId) {
		// Focus state is fetched between the two given users and written to focusStatus, which
		// drives the owner and singer buttons. Failures are only logged.
		LogUtil.e(logTag,"getFocusState");
		GetFocusStatus focusProtocol = new GetFocusStatus(
				activity);
		focusProtocol.fetchFocusStatus(currentId, friendId,
				new GetFocusStatus.Callback() {

					@Override
					public void onSuccess(SGetFocusStatus object) {
						LogUtil.e(logTag,"getFocusState success");
						if (object != null) {
							focusStatus = object.getIsFocus();
							updateFollowButtons();
						}
					}

					@Override
					public void onFail(int errCode, String msg, ErrorType errorType) {
						LogUtil.e(logTag,"getFocusState fail:"+msg);
					}
				});
	}

	/**
	 * The returned Song is stored for later lyric fallbacks. The default lyric is loaded only if
	 * the lyric view has no data yet, so it never replaces an opus-specific lyric that arrived
	 * first.
	 */
	public void requestSongInfo(int songId, String songHash) {
		LogUtil.e(logTag,"getSongInfo");
		SongSpecifyProtocol songProtocol = new SongSpecifyProtocol(activity);
		songProtocol.requestSongSpecifyWithHash(songId, songHash,
				new SongSpecifyProtocol.Callback() {

					@Override
					public void onSuccess(RespSongSpecify object) {
						LogUtil.e(logTag,"getSongInfo success");
						if (object != null) {
							song = object.getSong();
							if (lyricView != null) {
								LyricData data = lyricView.getLyricData();
								if (data == null) {
									loadLyric(song.getSingerName(),
											song.getSongName(),
											song.getPlayTime(),
											song.getHashKey());
								}
							}
						}
					}

					@Override
					public void onFail(int errCode, String msg, ErrorType errorType) {
						LogUtil.e(logTag,"getSongInfo fail:"+msg);
					}
				});
	}

	/**
	 * 获取作品扩展信息
	 */
	public void requestOpusInfo(long opusId,boolean reload) {
		// With reload true, only the activity rank text is refreshed. Otherwise this chooses the
		// lyric source, stores the share context and channel, and binds the activity badge.
		GetOpusAppendInfo protocol = new GetOpusAppendInfo(
				activity);
		protocol.getOpusAppendInfo(opusId,
				new GetOpusAppendInfo.GetOpusAppendInfoCallback() {

					@Override
					public void onSuccess(OpusAppendInfo object) {
						if (object!=null) {
							if (reload) {
								if(object.getActivityInfo()!=null)
									updateActivityRank(object.getActivityInfo());
							}else{
								
								SOpusLyric opusLrc = object.getOpusLrc();
								// An opus-specific lyric is downloaded only when both a non-zero
								// lyric id and a non-empty token are present; otherwise the song's
								// default lyric is used if the song is already known.
								if (opusLrc != null && opusLrc.getLrcId() != 0
										&& !TextUtils.isEmpty(opusLrc.getToke())) {
									SongHelper.requestDownloadLyric(activity,
											String.valueOf(opusLrc.getLrcId()),
											opusLrc.getToke(), lyricLoadListener);
								} else {
									if (song != null) {
										loadLyric(song.getSingerName(),
												song.getSongName(), song.getPlayTime(),
												song.getHashKey());
									}
								}

								outShareContext = object.getOutShareContext();
								if (opusLrc != null)
									channelId = opusLrc.getChannelId();
								bindActivityInfo(object.getActivityInfo());
							}
						}
					}

					// On failure, the lyric still falls back to the default for the song, but only
					// if requestSongInfo has already filled song.
					@Override
					public void onFail(int errCode, String msg, ErrorType errorType) {
						if (song != null) {
							loadLyric(song.getSingerName(),
									song.getSongName(), song.getPlayTime(),
									song.getHashKey());
						}
					}
				});
	}

    /**
     * Shows the activity badge only for an ended activity or a ranking of 10 or better. For
     * example, running with ranking 5 shows it in orange, and running with ranking 11 shows
     * nothing.
     */
    private void bindActivityInfo(OpusActivityInfo activityInfo) {
        if (activityInfo != null) {
            int ranking = activityInfo.getRanking();
            int isEnd = activityInfo.getIsEnd();
            if(isEnd!=0||ranking<=10){
			ViewStub viewStub = (ViewStub) headViewRoot.findViewById(R.id.ktv_playopus_activity_channel_view_stub);
			// A ViewStub is removed from the hierarchy once inflated, so on later calls
			// findViewById returns null and the already inflated views are reused.
			if (viewStub != null) viewStub.inflate();

            activityRankText = (TextView) headViewRoot.findViewById(R.id.ktv_activity_channel_rank);
            TextView rankDescText = (TextView) headViewRoot.findViewById(R.id.ktv_activity_channel_rank_des);
            TextView activityNameText = (TextView) headViewRoot.findViewById(R.id.ktv_activity_channel_name);
            ImageView activityIconImage = (ImageView) headViewRoot.findViewById(R.id.ktv_activity_channel_icon);
            activityIconImage.setOnClickListener(this);

            // Only isEnd == 1 shows the ranking description and marks rankEnded, which enables the
            // activity channel and share text in getChannelId and getShareContext. Other non-zero
            // values take the running branch.
            if (isEnd == 1) {
                rankDescText.setText(activityInfo.getRankingStr());
                rankDescText.setVisibility(View.VISIBLE);
                rankEnded = true;
            } else {
                activityRankText.setTextColor(Color.parseColor("#ffab09"));
                rankDescText.setVisibility(View.GONE);
            }

            activityIndexUrl = activityInfo.getIndexUrl();
            activityRankText.setText(activityInfo.getDifferStr());
            activityIconText = activityInfo.getIconText();
            activityNameText.setText(activityIconText);

            activityChannelId = activityInfo.getChannelId();
            shareContext = activityInfo.getShareContext();
            }
        }
    }

    private void updateActivityRank(OpusActivityInfo activityInfo) {
        int isEnd = activityInfo.getIsEnd();
        // A reload updates only the text of an ended activity, and only when activityRankText
        // was bound by bindActivityInfo.
        if (isEnd != 0 && activityRankText != null)
            activityRankText.setText(activityInfo.getDifferStr());
    }

	/**
	 * Uses the songId stored by bindOpusInfo, not a parameter. The result arrives through
	 * lyricLoadListener.
	 */
	private void loadLyric(String singerName, String songName, int playTime,
			String hashKey) {
		LogUtil.e(logTag,"loadLyric");
		SongHelper.getDefaultLyric(activity, songId, singerName, songName,
				playTime, hashKey, lyricLoadListener);
	}

	/**
	 * Only skin types 0 and 2 re-skin the seek bar.
	 */
	public void onSkinChanged(int skinType) {
		if(skinType==2 || skinType==0){
        	if(seekBar!=null)
        		seekBar.onSkinChanged(activity);
		}
	}

	/**
	 * Must run before the other bind methods: it stores headViewRoot, which every later
	 * findViewById uses, and binds the lyric view to the LyricManager.
	 */
	public void bindHeadView(final View headViewPlayer) {
		headViewRoot = headViewPlayer;
		int width = DeviceUtils.getScreenWidth(activity);

		View playerLayout = headViewPlayer.findViewById(R.id.playopus_player_layout);
		// The player area is sized to a 4:3 ratio of the screen width, for example 1080 px wide
		// gives a height of 810 px.
		playerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 3 / 4));

		loadingView = headViewPlayer.findViewById(R.id.play_loading_view);
		loadingView.setVisibility(View.VISIBLE);
		TextView playLoadingTextView = (TextView)headViewPlayer.findViewById(R.id.ktv_opus_loading_text);
		if(UnicomManager.isFreeFlowEnabled()){
			playLoadingTextView.setText("免流量加载中...");
		}else {
			playLoadingTextView.setText("加载中...");
		}

		lyricView = (SingleRowLyricView) headViewPlayer
				.findViewById(R.id.lyric_view);
		lyricView.setRowMargin(NetworkUtils.dip2px(activity, 10));
		lyricView.setTextSize(NetworkUtils.dip2px(activity, 20));
		lyricView.setFrontColor(fragment.getResources().getColor(
				R.color.ktv_common_yellow));
		lyricView.setBackgroundColor(Color.WHITE);
		// From here on the LyricManager drives this view, so lyric syncing in the progress paths
		// repaints it.
		lyricManager.bindView(lyricView);
		playImage = (ImageView) headViewPlayer.findViewById(R.id.play_img);
		pauseImage = (ImageView) headViewPlayer.findViewById(R.id.pause_img);
		startTimeText = (TextView) headViewPlayer.findViewById(R.id.start_tv);
		endTimeText = (TextView) headViewPlayer.findViewById(R.id.end_tv);
		seekBar = (KGSeekBar) headViewPlayer
				.findViewById(R.id.play_seek);
		seekBar.onSkinChanged(activity);
		seekBar.setOnSeekBarChangeListener(seekListener);

		playImage.setOnClickListener(this);
		pauseImage.setOnClickListener(this);

		bottomLayout = headViewPlayer.findViewById(R.id.ktv_playopus_head_bottom_layout);

		userHeadImage = (NetworkImageView) headViewPlayer.findViewById(R.id.user_head_img);
		userHeadImage.setDefaultImageResId(R.drawable.ktv_circular_head_size_148);
		userHeadImage.setErrorImageResId(R.drawable.ktv_circular_head_size_148);
		nicknameText = (TextView) headViewPlayer.findViewById(R.id.nickname_text);
		sexImage = (ImageView) headViewPlayer.findViewById(R.id.sex_img);
		honorText = (TextView) headViewPlayer.findViewById(R.id.ktv_opus_honor_tv);
		followButton = (FocusButton) headViewPlayer
				.findViewById(R.id.follow_btn);
		describeText = (TextView) headViewPlayer.findViewById(R.id.user_describe);
		createTimeText = (TextView) headViewPlayer.findViewById(R.id.create_time);
		fxAuthIcon = headViewPlayer.findViewById(R.id.ktv_auth_icon_fx);
		starAuthIcon = headViewPlayer.findViewById(R.id.ktv_auth_icon_star);

		userHeadImage.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
		followButton.setOnClickListener(this);
		honorText.setOnClickListener(this);
		// Called last, after lyricView is assigned, because it changes that view's layer type.
		updateLayerType();
	}
	
	/**
	 * Inflates the invite overlay stub once. On a repeat call the stub is gone, and views are
	 * looked up again only if an earlier call already set inviteAreaView.
	 */
	private void initInviteArea(){

		ViewStub viewStub = (ViewStub) headViewRoot.findViewById(R.id.ktv_playopus_invite_player_area_view_stub);
		if (viewStub != null) viewStub.inflate();
		else if (inviteAreaView == null) return;

		inviteAreaView = headViewRoot
				.findViewById(R.id.ktv_playopus_invite_player_area_view);
		singHeadImage = (NetworkImageView) headViewRoot
				.findViewById(R.id.ktv_playopus_play_area_sing_head_img);
		inviteHeadImage = (NetworkImageView) headViewRoot
				.findViewById(R.id.ktv_playopus_play_area_invite_head_img);
		giftView = headViewRoot
				.findViewById(R.id.ktv_playopus_play_area_gift_view);
		inviteGiftNameText = (TextView) headViewRoot
				.findViewById(R.id.ktv_playopus_play_area_invite_gift_name);
		inviteGiftImage = (NetworkImageView) headViewRoot
				.findViewById(R.id.ktv_playopus_play_area_invite_gift_img);
		inviterNameText = (TextView) headViewRoot
				.findViewById(R.id.ktv_playopus_play_area_inviter_name);
	}
	
	/**
	 * Same one-time inflate pattern for the singer and inviter info row. It ends by switching the
	 * owner layout for the current opusType, so opusType must already be set.
	 */
	private void initInvitePerson(){
		
		ViewStub viewStub = (ViewStub) headViewRoot.findViewById(R.id.ktv_playopus_invite_person_info_view_stub);
		if (viewStub != null) viewStub.inflate();
		else if (singUserHeadImage== null) return;

		singUserHeadImage = (NetworkImageView) headViewRoot.findViewById(R.id.user_head_sing_img);
		inviterUserHeadImage = (NetworkImageView) headViewRoot
				.findViewById(R.id.user_head_inviter_img);
		inviteShapeImage = (ImageView) headViewRoot.findViewById(R.id.ktv_playopus_invite_shape_img);
		singNicknameText = (TextView) headViewRoot
				.findViewById(R.id.ktv_playopus_sing_nickname_text);
		inviterNicknameText = (TextView) headViewRoot
				.findViewById(R.id.ktv_playopus_inviter_nickname_text);
		singFollowButton = (FocusButton) headViewRoot
				.findViewById(R.id.ktv_sing_follow_btn);
		inviterFollowButton = (FocusButton) headViewRoot
				.findViewById(R.id.ktv_inviter_follow_btn);
		invitePersonLayout = headViewRoot
				.findViewById(R.id.ktv_playopus_invite_person_layout);
		ownerInfoLayout = headViewRoot
				.findViewById(R.id.ktv_playopus_owner_info_layout);
		inviteHonorText = (TextView) headViewRoot.findViewById(R.id.ktv_invite_opus_honor_tv);

		// The invite shape is clickable only in the ownerType 0 host.
		if(ownerType == 0)
		inviteShapeImage.setOnClickListener(this);
		singUserHeadImage.setOnClickListener(this);
		inviterUserHeadImage.setOnClickListener(this);
		singFollowButton.setOnClickListener(this);
		inviterFollowButton.setOnClickListener(this);
		inviteHonorText.setOnClickListener(this);
		
		updateOwnerLayout(opusType);
	}
	
	/**
	 * Type 1 swaps the single-owner row for the singer and inviter row and gives the description a
	 * background; any other type shows the owner row with no background.
	 */
	private void updateOwnerLayout(int opusType){
		if(opusType == 1){
			ownerInfoLayout.setVisibility(View.GONE);
			invitePersonLayout.setVisibility(View.VISIBLE);
			describeText.setBackgroundResource(R.drawable.ktv_playopus_opus_desc);
		}else{
			ownerInfoLayout.setVisibility(View.VISIBLE);
			invitePersonLayout.setVisibility(View.GONE);
			describeText.setBackgroundResource(0);
		}
	}

	/**
	 * Entry point once the opus base info arrives; info without a player is only logged. It fixes
	 * opusType and opusOwnerId, which most other methods depend on, then starts the focus, inviter
	 * focus, guide and honor requests.
	 */
	public void bindOpusInfo(OpusBaseInfo opusBaseInfo) {
		if ((opusBaseInfo != null)&&(opusBaseInfo.getPlayer()!=null)) {
			this.opusBaseInfo = opusBaseInfo;
			songId = opusBaseInfo.getSongId();
			songHash = opusBaseInfo.getSongHash();
			// Any hash other than the default marks the song as one whose lyrics should follow
			// playback.
			isCustomSong = !"kgsingqc".equals(songHash);//是否可识别的歌曲
			// A non-zero inviter id makes this an invite opus (type 1) and sets inviteAreaShown up
			// front, which holds the danmu back until the invite area is hidden.
			if (opusBaseInfo.getInviterPlayer() != null && opusBaseInfo.getInviterPlayer().getPlayerId() != 0) {
				inviteAreaShown = true;
				inviterId = opusBaseInfo.getInviterPlayer().getPlayerId();
				opusType = 1;
			} else {
				opusType = 0;
			}

			PlayerBase pb = opusBaseInfo.getPlayer();
			opusOwnerId = pb.getPlayerId();
			nicknameText.setText(pb.getNickname());
			HeadImageLoader.load(userHeadImage, imageLoader, pb.getHeadImg(), R.drawable.ktv_circular_head_size_148);
			// The star flag takes priority over the fx icon; the else branch hides both icons only
			// when neither applies.
			if(FlagUtil.isFlagSet(pb.getIsStar())){
				starAuthIcon.setVisibility(View.VISIBLE);
			}else if(FlagUtil.isFxIconShown(pb.getIsFx(),pb.getShowFxIcon())){
				fxAuthIcon.setVisibility(View.VISIBLE);
			}else{
				starAuthIcon.setVisibility(View.GONE);
				fxAuthIcon.setVisibility(View.GONE);
			}

			int drawableId;
			if (pb.getSex() == 0) {
				drawableId = R.drawable.ktv_female_icon;
				sexImage.setImageResource(drawableId);
			} else {
				drawableId = R.drawable.ktv_male_icon;
				sexImage.setImageResource(drawableId);
			}
			// The owner cannot follow themselves, so the button is hidden for them.
			if (UserSession.getUserId() == opusOwnerId) {
				followButton.setVisibility(View.GONE);
			}

			PlayerBase inviterPlayer = opusBaseInfo.getInviterPlayer();
			// The invite views are inflated and the animator is created before any invite field is
			// filled in, because the animator takes these views.
			if(inviterPlayer!=null&&inviterPlayer.getPlayerId()!=0){
				initInviteArea();
				initInvitePerson();
				inviteHelper = new InviteAnimator(
						activity, getHandler(), inviteAreaView, singHeadImage,
						inviteHeadImage, giftView, inviterNameText);

				if(inviterPlayer.getSex()==0)
					drawableId = R.drawable.ktv_female_icon;
				else 
					drawableId = R.drawable.ktv_male_icon;
				inviterNicknameText.setText(inviterPlayer.getNickname());
				inviterNicknameText.setCompoundDrawablesWithIntrinsicBounds(
						null, null, fragment.getResources().getDrawable(drawableId),
						null);
				inviterNameText.setText("谢谢你的礼物，这首歌送给你");
				
				if(pb.getSex()==0)
					drawableId = R.drawable.ktv_female_icon;
				else 
					drawableId = R.drawable.ktv_male_icon;
				singNicknameText.setText(pb.getNickname());
				singNicknameText.setCompoundDrawablesWithIntrinsicBounds(
						null, null, fragment.getResources().getDrawable(drawableId),
						null);
				// 显示邀约作品邀请礼物
				InviteGift gift = null;
				// A missing gift is replaced by an empty InviteGift, so the caption is built from
				// its default values instead of failing.
				if (opusBaseInfo.getInviteGift() != null) {
					gift = opusBaseInfo.getInviteGift();
				} else {
					gift = new InviteGift();
				}
				inviteGiftNameText.setText("送你" + gift.getNum() + "个\u201c"
						+ gift.getName() + "\u201d" + "\n约你唱首歌");

				HeadImageLoader.load(singUserHeadImage, imageLoader,
						pb.getHeadImg(), R.drawable.ktv_circular_head_size_148);

				HeadImageLoader.load(
						inviterUserHeadImage,
						imageLoader,
						inviterPlayer.getHeadImg(),
						R.drawable.ktv_circular_head_size_148);
				
				HeadImageLoader.load(singHeadImage, imageLoader,
						pb.getHeadImg(), R.drawable.ktv_circular_head_size_148);
				
				HeadImageLoader.load(inviteHeadImage,
						imageLoader,inviterPlayer.getHeadImg(),
						R.drawable.ktv_circular_head_size_148);
				
				imageLoader.a(ImageUrlUtils.getImageUrl(gift.getIcon()),
						new ImageLoader.ImageListener() {

							@Override
							public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
								Bitmap bitmap = response.getBitmap();
								// Only a live, non-recycled bitmap is shown; then the caption's
								// icon is swapped for the transparent gift drawable so the image
								// appears once.
								if (bitmap != null
										&&!bitmap.isRecycled()
										) {
									inviteGiftNameText
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.ktv_playopus_invite_transparent_gift,
													0);
									inviteGiftImage.setImageBitmap(bitmap);
									inviteGiftImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
				// Hides the singer or inviter follow button when the viewer is that person.
				updateInviterFollowVisibility();
			}

			String descStr = opusBaseInfo.getDescr();
			EmoticonHelper.setEmoticonText(activity,describeText, descStr);
			createTimeText.setText(TimeUtils.formatRelative(opusBaseInfo
					.getCreateTime()));
			refreshFocusAndPraise();
			// The inviter's focus state is fetched only for invite opuses and only when the viewer
			// is not the inviter.
			if(opusType == 1&&opusBaseInfo.getInviterPlayer()!=null&&opusBaseInfo.getInviterPlayer().getPlayerId()!=UserSession.getUserId())
				refreshInviterFocus(UserSession.getUserId(), inviterId);
			
			followPraiseHelper.showHeadImage(pb.getHeadImg());
			followPraiseHelper.recordOpus(pb.getPlayerId(),opusBaseInfo.getOpusId());
			// Honor info is requested last, after opusType is fixed, because its callback picks
			// the badge by opusType.
			requestHonorInfo(opusBaseInfo.getOpusId());
		} else {
			LogUtil.e(logTag,"handleOpusInfo baseInfo is null");
		}
	}
	
	/**
	 * Fills either the invite honor badge or the normal one, depending on opusType. Rank 0 hides
	 * the badge and returns before the cache time is stored.
	 */
	private void requestHonorInfo(long opusId){
		GetOpusHonorInfo protocol = new GetOpusHonorInfo(activity);
		protocol.getOpusHonorInfo(opusId, new GetOpusHonorInfo.GetOpusHonorInfoCallback() {
			
			@Override
			public void onSuccess(OpusHonorInfo object) {
				if (object != null) {
					if(opusType == 1&&opusBaseInfo.getInviterPlayer()!=null){
						// For an invite opus, rank 0 uses GONE, while the normal badge below uses
						// INVISIBLE and keeps its space.
						if (object.getRank() == 0) {
							
							inviteHonorText.setVisibility(View.GONE);
							return;
						} else {
							inviteHonorText.setVisibility(View.VISIBLE);
							String tag = "";
							if (object.getRank() == 1) {
								tag = "歌王";
								singUserHeadImage.setBackgroundResource(R.drawable.ktv_invite_opus_head_bg_honor_no_1);
								inviteHonorText.setBackgroundResource(R.drawable.ktv_invite_opus_honor_bg_no_1);
							} else if (object.getRank() == 2) {
								tag = "第二";
								singUserHeadImage.setBackgroundResource(R.drawable.ktv_invite_opus_head_bg_honor_no_2);
								inviteHonorText.setBackgroundResource(R.drawable.ktv_invite_opus_honor_bg_no_2);
							} else if (object.getRank() == 3) {
								tag = "第三";
								singUserHeadImage.setBackgroundResource(R.drawable.ktv_invite_opus_head_bg_honor_no_3);
								inviteHonorText.setBackgroundResource(R.drawable.ktv_invite_opus_honor_bg_no_3);
							}
							inviteHonorText.setText(object.getViewCityName() + tag);
						}
					}else{
						if (object.getRank() == 0) {
							honorText.setVisibility(View.INVISIBLE);
							return;
						} else {
							honorText.setVisibility(View.VISIBLE);
							String tag = "";
							if (object.getRank() == 1) {
								tag = "歌王";
								honorText.setBackgroundResource(R.drawable.ktv_opus_honor_bg_no_1);
							} else if (object.getRank() == 2) {
								tag = "第二";
								honorText.setBackgroundResource(R.drawable.ktv_opus_honor_bg_no_2);
							} else if (object.getRank() == 3) {
								tag = "第三";
								honorText.setBackgroundResource(R.drawable.ktv_opus_honor_bg_no_3);
							}
							honorText.setText(object.getViewCityName() + tag);
						}
					}

					// Reached only for a non-zero rank. Ranks above 3 still show the badge, with
					// the city name alone and no rank tag or new background.
					honorCacheTime = object.getCacheTime();
				}
			}
			
			@Override
			public void onFail(int errCode, String msg, ErrorType errorType) {
				
			}
		});
	}
	
	/**
	 * With no inviter, nothing changes, because the singer and inviter buttons only matter for
	 * invite opuses.
	 */
	private void updateInviterFollowVisibility() {
		if (inviterId != 0) {			
			if (UserSession.getUserId() == opusOwnerId) {
				singFollowButton.setVisibility(View.GONE);
			}
			if (UserSession.getUserId() == inviterId) {
				inviterFollowButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks other players to stop, then registers the five service listeners. resumePlay calls it
	 * again, so each call replaces the previous listeners. Every callback arrives through a binder
	 * stub, so UI work is posted with runOnUiThread.
	 */
	public void startPlayer() {
		PrimaryServiceClient.getInstance().askOtherStop();
		LogUtil.e(logTag,"initPlayer"+constructTime);
		PrimaryServiceClient.getInstance().setPreparedListener(
				new PreparedListener.Stub() {
					@Override
					public void onPrepared() throws RemoteException {
						LogUtil.e(logTag,"setOnPreparedListener..."+constructTime);
						// Also bails when lyricManager is null, which onDestroy sets, so a late
						// prepare does nothing after the page is gone.
						if (getActivity() == null || getHandler() == null||lyricManager==null) {
							LogUtil.log(logTag,"setOnPreparedListener callback fragment have destroyed");
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked again inside the runnable, because the delegate can be
								// destroyed between posting and running.
								if (destroyed || !attached) {
									return;
								}
								updateMediaNotification();
								PrimaryServiceClient.getInstance().setCurrentPlayer(2);
								preparedPosition = PrimaryServiceClient.getInstance().getPlayDurationMs();
								LogUtil.e(logTag,"setOnPreparedListener:"+preparedPosition);
								// Progress and lyrics are reset only on the first prepare; later
								// prepares keep what the seek bar shows.
								if (firstPlay) {
									resetProgress();
									firstPlay = false;
								}
								// Removing before posting keeps a single updater loop even when
								// prepare fires more than once.
								removeCallbacks(progressUpdater);
								postDelayed(progressUpdater,300L);
								updateInviteVisibility();
							}

						});
						// In the ownerType 0 host, the play is reported 5 seconds after prepare
						// through reportOpusPlay.
						if(ownerType == 0)
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								reportOpusPlay();
							}
						}, 5000L);
						
						EventMonitor.markSuccess(getActivity(), 10023);
					}

				});

		PrimaryServiceClient.getInstance().setCompletionListener(
				new CompletionListener.Stub() {
					@Override
					public void onCompletion() throws RemoteException {
						LogUtil.e(logTag,"playOnCompletion");
						// On completion the opus is started again from its source, and the danmu
						// overlays are reset so that comments replay from the start.
						if (destroyed || !attached) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (destroyed || !attached) {
									return;
								}
								startPlayback();
								hideDanmuOnComplete();
							}
						});
						EventMonitor.markSuccess(getActivity(), 10024);
					}
				});

		PrimaryServiceClient.getInstance().setErrorListener(
				new ErrorListener.Stub() {
					@Override
					public void onError(final int what, int extra)
							throws RemoteException {
						LogUtil.d(logTag,"Player Error:what=" + what + ",extra=" + extra);
						if (destroyed || !attached) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Error 104 without an SD card gets the SD card message. Otherwise
								// the message depends on the network: with a network the loading
								// view is hidden, and without one it stays shown.
								if(what==104&&!DeviceUtils.hasSdCard()){
									ToastUtils.showMessage(activity, "未检测到SD卡，请检查是否正确插入");
								}else if (DeviceUtils.isNetworkAvailable(getActivity())) {
									String content = "作品播放失败！";
									if(!DeviceUtils.hasSdCard()){
										content = "未检测到SD卡，请检查是否正确插入";
									}
									ToastUtils.showMessage(activity, content);
									if(loadingView.getVisibility() == View.VISIBLE){
										loadingView.setVisibility(View.GONE);
									}
								} else {
									ToastUtils.showMessageRes(activity, R.string.ktv_no_network);
									loadingView.setVisibility(View.VISIBLE);
								}
							}

						});
						EventMonitor.markFailure(getActivity(), 10023);
					}
				});

		PrimaryServiceClient.getInstance().setPlayerBufferListener(
				new PlayerBufferListener.Stub() {
					@Override
					public void onBufferEnoughStart() throws RemoteException {
						LogUtil.e(logTag,"onBufferEnoughStart()");
						if (destroyed || !attached) {
							return;
						}
						// Buffer callbacks only toggle the loading view: it is hidden when
						// buffering is enough to play and shown when playback pauses for data.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(loadingView.getVisibility() == View.VISIBLE){
									loadingView.setVisibility(View.GONE);
								}
							}

						});
					}

					@Override
					public void onBufferNotEnoughPause() throws RemoteException {
						LogUtil.e(logTag,"onBufferNotEnoughPause()");
						if (destroyed || !attached) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(loadingView.getVisibility() == View.GONE){
									loadingView.setVisibility(View.VISIBLE);
								}
							}

						});
					}

					@Override
					public void onBufferProgress(int progress) throws RemoteException {

					}
				});
		// 流停止
		PrimaryServiceClient.getInstance().setPlayerStopListener(
				new PlayerStopListener.Stub() {

					@Override
					public void onPlayStop(int errorCode) throws RemoteException {
						LogUtil.e(logTag,"onPlayStop errorCode:"+errorCode);
						if (destroyed || !attached) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A stop the user did not request saves the position and retries
								// from it when the network is connected. With a stop from
								// stopPlay, nothing but the flag reset happens.
								if (!pausedByUser) {
									lastPlayPosition = PrimaryServiceClient
											.getInstance().getPlayPositionMs();
									hideDanmu();
									if(NetworkUtils.isNetworkConnected(activity)){
										playWithNetworkCheck();
									}else{
										ToastUtils.showMessageRes(activity, R.string.ktv_no_network);
									}
								}
								// Cleared after every stop, so one stopPlay call suppresses
								// exactly one retry.
								pausedByUser = false;
							}

						});
					}
				});
	}

	
	/**
	 * Clears the overlays at the end of playback so that they can replay from the start with the
	 * next play.
	 */
	private void hideDanmuOnComplete(){
		if (danmuOn) {
			danmuView.reset();		
			if(giftDanmuHelper!=null)
				giftDanmuHelper.resetDanmu();	
		}
	}
	
	/**
	 * Unlike showDanmu, this starts the gift presenter rather than resuming it, and it does
	 * nothing while the invite area is shown.
	 */
	private void showDanmuIfNotInvite(){
		if (!inviteAreaShown&&danmuOn) {
			danmuView.resume();
			if(giftDanmuHelper!=null)
				giftDanmuHelper.start();
		}
	}
	/**
	 * Service status 3 shows the pause button and also hides the loading view; every other status
	 * shows the play button. Does nothing until bindHeadView has set the views.
	 */
	public void updatePlayState() {
		if (playImage != null&&pauseImage != null&&loadingView!=null) {
			if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
				playImage.setVisibility(View.GONE);
				pauseImage.setVisibility(View.VISIBLE);
				if(loadingView.getVisibility() == View.VISIBLE){
					loadingView.setVisibility(View.GONE);
				}
			} else {
				playImage.setVisibility(View.VISIBLE);
				pauseImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The inner check runs only for songs with synced lyrics. Lyrics restart at the seek bar's
	 * current progress plus the offset, then the bar is zeroed.
	 */
	private void resetProgress() {
		if(isCustomSong)
			if (lyricManager != null) {
				lyricManager.reset();
				lyricManager.syncTime(seekBar.getProgress()+lyricTimeOffset);
				lyricManager.refresh();
			}
		updateProgress(0, 0);
		updatePlayState();
	}

	private void updateProgress(int total, int current) {
		// A reading is skipped when it is a 0 position after a stop has saved a position, for
		// example lastPlayPosition 45000 and current 0, or when a position arrives with a duration
		// of 0, so the bar does not jump back to 0 or get a max of 0.
		if ((lastPlayPosition != 0 && current == 0) || (total == 0 && current != 0)) {

		} else {
			seekBar.setProgress(current);
			seekBar.setMax(total);
			endTimeText.setText(String.format("%s",
					TimeUtils.formatMillisHms(total)));
		}
	}

	/**
	 * The notification shows the owner's nickname and the opus name, and is skipped while
	 * opusBaseInfo or the nickname is missing. Always posted to the UI thread, because callers
	 * include binder callbacks.
	 */
	public void updateMediaNotification() {
		final Activity activity = getActivity();
		if (activity != null&&opusBaseInfo!=null) {
			final Runnable action = new Runnable() {
				@Override
				public void run() {
					if(opusBaseInfo.getPlayer()!=null&&opusBaseInfo.getPlayer().getNickname()!=null){
						String headImg = ImageUrlUtils.getImageUrl(opusBaseInfo.getPlayer()
								.getHeadImg());
						String desc = opusBaseInfo.getPlayer().getNickname()
								+ " - " + opusBaseInfo.getOpusName();
						KtvNotificationManager.getInstance().showNotification(imageLoader,
								desc, headImg, true);
					}
				}
			};
			activity.runOnUiThread(action);
		}
	}
	
	/**
	 * Reports the play with the opusId, songId and songHash stored on this delegate; no callback
	 * is passed, so the result is ignored.
	 */
	private void reportOpusPlay(){
		BindOpusSong protocol = new BindOpusSong(activity);
		protocol.bindOpusSong(opusId, songId, songHash, null);
	}

	/**
	 * Passes exit true, so declining the data-usage prompt here closes the fragment, unlike the
	 * retry and play-button paths.
	 */
	public void startPlayback() {
		if(NetworkUtils.shouldShowFlowTips(activity)){
			showPlayConfirm(true,new Runnable() {
				
				@Override
				public void run() {
					playCurrent();
				}
			});
		}else{
			playCurrent();
		}
	}

	/**
	 * Does nothing for a new song. The 1 second delay runs after the page is resumed, and the
	 * destroyed and alive checks cover a page closed during that delay.
	 */
	public void resumePlay() {
		if(!newSong)
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (destroyed || !fragment.isAlive()) {
						return;
					}
					LogUtil.e(logTag,"resumePlay");
					startPlayer();
					// Listeners are registered again first, then the service status picks the
					// path: status 3 restarts the updater, status 4 resumes and restarts the
					// updater, and any other status loads the source again.
					if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {// 正在播放则直接开始播放
						LogUtil.e(logTag,"resumePlay playing continue play"+constructTime);
						PrimaryServiceClient.getInstance().startPlay();
						updateMediaNotification();
						removeCallbacks(progressUpdater);
						postDelayed(progressUpdater, 300L);
					} else if (PrimaryServiceClient.getInstance().getPlayStatus() == 4) {//暂停则继续播放
						LogUtil.e(logTag,"resumePlay pause continue play"+constructTime);
						resumeAfterPause();
						removeCallbacks(progressUpdater);
						postDelayed(progressUpdater, 300L);
					} else {//否则则重新进行播放流程
						LogUtil.e(logTag,"resumePlay restart play"+constructTime);
						startPlayback();
					}
				}
			}, 1000);
	}

	/**
	 * Needs setOpusHash to have supplied a non-empty hash; otherwise nothing plays. A player in
	 * status 3 is paused before the new source is set.
	 */
	private void playCurrent() {
		if (!TextUtils.isEmpty(playHash) ) {
			LogUtil.e(logTag,"play:" + playHash);
			if (PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
				PrimaryServiceClient.getInstance().pausePlay();
			}
			PrimaryServiceClient.getInstance().setPlaySource(playHash);
			 updateMediaNotification();
		}
	}

	/**
	 * Confirming turns data-usage prompts off in the account settings before running the action.
	 * Cancelling runs nothing and closes the fragment only when exit is true.
	 */
	private void showPlayConfirm(final boolean exit, final Runnable okAction) {
		FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(activity,
				new FlowTipsDialog.FlowTipsListener() {

					@Override
					public void onCancel(Dialog dialog, View contentView) {
						dialog.dismiss();
						if (exit) {
							fragment.finish(true);
						}
					}

					@Override
					public void onConfirm(Dialog dialog, View contentView) {
						dialog.dismiss();
						AccountManager.getInstance().setFlowTipsEnabled(false);
						if (okAction != null)
							okAction.run();
					}

				});
		ktvFlowTipsDialog.setTipText("\u64ad\u653e");
		ktvFlowTipsDialog.show();
	}

	public void removeProgressUpdater() {
		removeCallbacks(progressUpdater);
	}

	/**
	 * Forces the owner button visible and both statuses to unfollowed.
	 * updateInviterFollowVisibility may hide the singer or inviter button again before the buttons
	 * are redrawn.
	 */
	public void resetFocusState() {
		followButton.setVisibility(View.VISIBLE);
		focusStatus = 0;
		updateInviterFollowVisibility();
		inviterFocusStatus = 0;
		updateFollowButtons();
	}
	/**
	 * Meant for after a login change: it re-evaluates whether the viewer is the owner or the
	 * inviter and fetches fresh focus states. Nothing happens for a logged-out user or before
	 * bindOpusInfo sets the ids.
	 */
	public void refreshFollowState(){
		if(UserSession.isLoggedIn()&&opusOwnerId>0){
			if (UserSession.getUserId() == opusOwnerId) {
				followButton.setVisibility(View.GONE);
				followPraiseHelper.hideGuide();
			}else{
				followButton.setVisibility(View.VISIBLE);
			}
			refreshFocusAndPraise();
		}
		
		if(UserSession.isLoggedIn()&&inviterId>0){
			updateInviterFollowVisibility();
			refreshInviterFocus(UserSession.getUserId(), inviterId);
		}
	}
	/**
	 * Releasing and nulling lyricManager also makes onPrepared and lyricLoadListener skip their
	 * work after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lyricManager != null) {
			lyricManager.release();
			lyricManager = null;
		}
		super.onDestroy();
	}

	/**
	 * The play state is redrawn 50 ms later, giving the service time to change status before
	 * getPlayStatus is read.
	 */
	public void pausePlay() {
		PrimaryServiceClient.getInstance().pausePlay();
		hideDanmu();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePlayState();
			}
		}, 50L);
	}

	/**
	 * Also resumes both danmu overlays and refreshes the notification; the 50 ms delay serves the
	 * same purpose as in pausePlay.
	 */
	public void resumeAfterPause() {
		PrimaryServiceClient.getInstance().startPlay();
		showDanmu();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePlayState();
			}
		}, 50L);
		updateMediaNotification();
	}

	/**
	 * Marks the stop as user-requested before calling the service, so the resulting onPlayStop
	 * skips its retry.
	 */
	public void stopPlay() {
		pausedByUser = true;
		PrimaryServiceClient.getInstance().stopPlay();
	}

	/**
	 * In offline mode the retry waits for the offline dialog and runs only if the user switched
	 * back to online mode when it closed.
	 */
	public void playWithNetworkCheck() {
			if (!UserEnvironment.isOnlineMode()) {
				showOfflineDialog(new Runnable() {
					@Override
					public void run() {
						retryPlayCurrentSong();
					}
				});
			} else {
				retryPlayCurrentSong();
			}
	}

	/**
	 * A new offline dialog is shown unless an offline dialog is already showing, and any other
	 * visible dialog is dismissed first. The action runs on dismissal only if the app is online by
	 * then.
	 */
	private void showOfflineDialog(final Runnable action) {
		if (dialog == null||!dialog.isShowing()||!(dialog instanceof OfflineSettingDialog)) {
			OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(
					activity);
			dialogOfflineSetting
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface v) {
							if (UserEnvironment.isOnlineMode() && action != null) {
								action.run();
							}
						}
					});
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = dialogOfflineSetting;
			dialog.show();
		}
	}

	/**
	 * 当流没拿到暂停时继续播放
	 */
	private void retryPlayCurrentSong() {
		// Retries only when onPlayStop saved a non-zero position, converting it to int
		// milliseconds for the service client. The data-usage prompt uses exit false, so declining
		// keeps the page open.
		if(NetworkUtils.shouldShowFlowTips(activity)){
			showPlayConfirm(false,new Runnable() {
				
				@Override
				public void run() {
					if (lastPlayPosition != 0) {
						LogUtil.log(logTag,"retryPlayCurrentSong1");
						KtvServiceClient.retryPlayCurrentSong((int)lastPlayPosition);
					}
				}
			});
		}else{
			if (lastPlayPosition != 0) {
				LogUtil.log(logTag,"retryPlayCurrentSong2");
				KtvServiceClient.retryPlayCurrentSong((int) lastPlayPosition);
			}
		}
	}

	/**
	 * The play button needs a network connection. In online mode it may show the data-usage prompt
	 * first; offline mode goes through the offline dialog. All paths end in resumeAfterPause.
	 */
	private void onPlayClick() {
		if(!NetworkUtils.isNetworkConnected(activity)){
			ToastUtils.showMessageRes(activity, R.string.ktv_no_network);
		}else if(UserEnvironment.isOnlineMode()){
			if(NetworkUtils.shouldShowFlowTips(activity)){
				showPlayConfirm(false,new Runnable() {
					
					@Override
					public void run() {
						resumeAfterPause();
					}
				});
			}else{
				resumeAfterPause();
				updateMediaNotification();
			}
		}else{
			showOfflineDialog(new Runnable() {
				@Override
				public void run() {
					resumeAfterPause();
				}
			});
		}
	}

	/**
	 * follow is 0 for a follow request and 1 for an unfollow request, as the toasts show. The
	 * view's clickable tag blocks repeated taps while a request is in flight, and both callbacks
	 * clear it.
	 */
	private void onFollowClick(final View view, final boolean isInviter,
			final int targetId, final int follow) {
		if(opusBaseInfo!=null&&opusBaseInfo.getPlayer()!=null){
			Object tag = view.getTag(R.id.ktv_view_clickable_tag);
			// A tag of 0 means a request from this view is still pending; a missing tag or 1 lets
			// the click through.
			if(tag != null && (tag instanceof Integer) && (Integer)tag == 0){
	            return;
	         }
			
			view.setTag(R.id.ktv_view_clickable_tag, 0);
			PlayerBase pb = opusBaseInfo.getPlayer();
			int isStar = pb.getIsStar();
			int isFx = pb.getIsFx();
			// The star and fx statistics events are counted only for follow requests and are based
			// on the owner's flags, even when the target is the inviter.
			if(isStar==1 && follow==0){
				StatisticsReporter.onCountEvent(activity, "ktv_star_follow");
			}else if(isFx==1 && follow==0){
				StatisticsReporter.onCountEvent(activity, "ktv_anchor_follow");
			}
			
			// No request is sent when the target is the viewer.
			if (UserSession.getUserId() != targetId) {
				LogUtil.print("关注："+follow);
				FocusFriend focusProtocol = new FocusFriend(activity);
				focusProtocol.addFocusEvent("ktv_av_follow");
				if(opusType == 1){
					focusProtocol.setInviteSong(true);
				}
				focusProtocol.focusFriend(targetId, follow,
						new FocusFriend.Callback() {

							@Override
							public void onSuccess(SFocus object) {
								view.setTag(R.id.ktv_view_clickable_tag, 1);
								if (object != null && object.getResult() == 0) {
									if (follow == 1) {
										ToastUtils.showMessage(activity, "取消关注成功");
									} else {
										ToastUtils.showMessage(activity, "关注成功");
									}
									if (isInviter) {
										inviterFocusStatus = object
												.getIsFocus();
										// When the owner and the inviter are the same person, the
										// other status is mirrored so that both buttons agree.
										if (opusOwnerId == targetId) {
											focusStatus = inviterFocusStatus;
										}

									} else {
										focusStatus = object.getIsFocus();
										if (inviterId == targetId) {
											inviterFocusStatus = focusStatus;
										}
									}
									updateFollowButtons();			
								} else {
									if (follow == 1) {
										ToastUtils.showMessage(activity, "取消关注失败");
									}
								}
							}

							@Override
							public void onFail(int errCode, String msg,
									ErrorType errorType) {
								view.setTag(R.id.ktv_view_clickable_tag, 1);
								if (follow == 1) {
									ToastUtils.show(activity,
											TextUtils.isEmpty(msg) ? "" : msg);
								} else {
									ToastUtils.show(activity,
											TextUtils.isEmpty(msg) ? "" : msg);
								}
							}
						});
			}
		}
		
	}
	/**
	 * Skipped in the ownerType 1 host. A logged-in viewer's focus state decides whether the follow
	 * guide shows; a logged-out viewer always gets the guide. Needs opusBaseInfo, because the
	 * guide target is its player.
	 */
	public void refreshFocusAndPraise(){
		if (ownerType == 1)
			return;
		if(UserSession.isLoggedIn()){
			LogUtil.e(logTag,"getFocusAndPraiseState()");
			GetOpusPrivateInfo getOpusPrivateInfoProtocol = new GetOpusPrivateInfo(
					activity);
			getOpusPrivateInfoProtocol.getOpusPrivateInfo(opusId, UserSession.getUserId(),
					new GetOpusPrivateInfo.GetOpusPrivateInfoCallback() {

						@Override
						public void onSuccess(SGetOpusPrivateInfo object) {
							LogUtil.e(logTag,"getFocusAndPraiseState() success");
							if (object != null) {
								focusStatus = object.getIsFocus();
								updateFollowButtons();
								
								if (focusStatus == 0) {
									followPraiseHelper.showGuide(opusBaseInfo.getPlayer().getPlayerId());
								} else {
									followPraiseHelper.hideGuide();
								}
							}
						}

						@Override
						public void onFail(int errCode, String msg,
								ErrorType errorType) {
							LogUtil.e(logTag,"getFocusAndPraiseState() fail:"+msg);
						}
					});
		}else {
			followPraiseHelper.showGuide(opusBaseInfo.getPlayer().getPlayerId());
		}
	}
	/**
	 * Skipped in the ownerType 1 host, for logged-out viewers and for a non-positive inviter id.
	 * The result only updates inviterFocusStatus.
	 */
	public void refreshInviterFocus(int playerId, int inviterId) {
		if (ownerType == 1)
			return;
		if (UserSession.isLoggedIn()&&inviterId>0){
			GetFocusStatus focusProtocol = new GetFocusStatus(activity);
			focusProtocol.fetchFocusStatus(playerId, inviterId, new GetFocusStatus.Callback() {
				
				@Override
				public void onSuccess(SGetFocusStatus object) {
					LogUtil.e(logTag,"getInviterFocusState success");
					if(object!=null){
						inviterFocusStatus = object.getIsFocus();
						updateFollowButtons();
					}
				}
				
				@Override
				public void onFail(int errCode, String msg, ErrorType errorType) {
					LogUtil.e(logTag,"getInviterFocusState fail:"+msg);
				}
			});
		}
	}
	/**
	 * Any non-zero focus status is drawn as status 3, for example 1 or 2 both become 3. The singer
	 * and inviter buttons are touched only for invite opuses, because they exist only after
	 * initInvitePerson.
	 */
	public void updateFollowButtons() {
		followButton.setBigFocusButtonStatus(focusStatus == 0 ? 0 : 3);
		if (inviterId > 0) {
			singFollowButton.setFocusStatus(focusStatus == 0 ? 0 : 3);
			inviterFollowButton.setFocusStatus(inviterFocusStatus == 0 ? 0
					: 3);
		}
	}

	/**
	 * Single click handler for every view this delegate registers. Follow buttons go through the
	 * login check and then either follow, when not yet followed, or open a chat.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.user_head_img){
			openZone(opusOwnerId);
		}else if(id == R.id.nickname_text){
			openZone(opusOwnerId);
		}else if(id == R.id.play_img){
			onPlayClick();
		}else if(id == R.id.pause_img){
			pausePlay();
		}else if(id == R.id.follow_btn){
			LoginChecker.checkLogin(activity,
					new Runnable() {
						@Override
						public void run() {
							if (focusStatus == 0) {
								onFollowClick(followButton, false, opusOwnerId, 0);
							} else {
								openChat(opusOwnerId);
							}
						}
					});
		}else if(id == R.id.ktv_sing_follow_btn){
			LoginChecker.checkLogin(activity,
					new Runnable() {
						@Override
						public void run() {
							if (focusStatus == 0) {
								onFollowClick(singFollowButton, false, opusOwnerId, 0);
							} else {
								openChat(opusOwnerId);
							}
						}
					});
		}else if(id == R.id.ktv_inviter_follow_btn){
			LoginChecker.checkLogin(activity,
					new Runnable() {
						@Override
						public void run() {
							if (inviterFocusStatus == 0) {
								onFollowClick(inviterFollowButton, true,
										inviterId, 0);
							} else {
								// Chat with the inviter opens only when the opus still has a
								// non-zero inviter.
								if (opusBaseInfo.getInviterPlayer() != null&&opusBaseInfo.getInviterPlayer().getPlayerId()!=0) {
									openChat(inviterId);
								}
							}
						}
					});
		}else if(id == R.id.ktv_danmu_btn){
			// Exceptions thrown while toggling are printed and swallowed.
			try {
				toggleDanmu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(id == R.id.user_head_sing_img){
			openZone(opusOwnerId);
		}else if(id == R.id.user_head_inviter_img){
			openZone(inviterId);
		}else if(id == R.id.ktv_playopus_invite_shape_img){
			showInviteConfirm();
		}else if(id == R.id.ktv_opus_honor_tv){
			showHonorPopup(false);
		}else if(id == R.id.ktv_invite_opus_honor_tv){
			showHonorPopup(true);
		}else if (id == R.id.ktv_activity_channel_icon) {
			if (!TextUtils.isEmpty(activityIndexUrl)) {
				openWebUrl(activityIndexUrl);
			}
		}
	}

	/**
	 * The web fragment is looked up by class name at run time. If that lookup or the start fails,
	 * TransferHelper is started instead.
	 */
	private void openWebUrl(String url) {
		try {
            Class<Fragment> cls = (Class<Fragment>) Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
            Bundle data = new Bundle();
            data.putString("web_url", url);
            startFragment(cls, data);
        } catch (Exception e) {
            TransferHelper.with(getActivity()).start();
        }
	}

	/**
	 * The same cache-time string is shown for both kinds of badge; the popup is anchored under the
	 * invite badge or the normal badge.
	 */
	private void showHonorPopup(boolean isInviteOpus){
		View popupView;
		if(isInviteOpus){
			popupView = activity.getLayoutInflater().inflate(
					R.layout.ktv_invite_opus_honor_rule_dialog, null);
		}else{
			popupView = activity.getLayoutInflater().inflate(
					R.layout.ktv_opus_honor_dialog, null);
		}
		TextView cacheTime = (TextView) popupView.findViewById(R.id.ktv_honor_cache_time);
		// Falls back to 2 when no positive cache time has arrived, for example before
		// requestHonorInfo succeeds or when it returned rank 0.
		int time = 2;
		if (honorCacheTime > 0)
			time = honorCacheTime;
		
		cacheTime.setText(activity.getResources().getString(R.string.
				ktv_opus_honor_cache_time, time));

		PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		if(isInviteOpus){
			popup.showAsDropDown(inviteHonorText, -DeviceUtils.dip2px(activity, 35), 0);
		}else{
			// The negative y offset moves the popup up by the badge height plus 40 dp, for example
			// a 60 px badge at 3x density gives -(60 + 120) = -180 px.
			popup.showAsDropDown(honorText, -DeviceUtils.dip2px(activity, 35), -(honorText.getHeight()+DeviceUtils.dip2px(activity, 40)));
		}
	}
	/**
	 * Logs a private-message statistics event, then opens a chat with the given user through
	 * startFragment, which also pauses the overlays.
	 */
	private void openChat(int userId) {
		KtvStatistics.onEvent(activity, "ktv_send_private_message","1");
		Bundle bundle = ChatFragment.createArguments(userId);
		startFragment(ChatFragment.class, bundle);
	}

	/**
	 * Needs the owner id from bindOpusInfo. Taps within 3 seconds of the last accepted one are
	 * rejected with a toast, for example taps at 0 ms and 2500 ms reject the second, while a tap
	 * at 3100 ms passes.
	 */
	public void sendInvite() {
		if (opusOwnerId == 0) {
			LogUtil.d(logTag,"click invite " + "opusOwnerId is 0");
			return;
		}
		if (System.currentTimeMillis() - lastInviteClickTime < 3000){
			ToastUtils.show(activity, "点的太频繁啦");
			return;
		}
        // The click time is recorded before the login check, so the 3 second window starts even if
        // the user then cancels the login.
        lastInviteClickTime = System.currentTimeMillis();
		LoginChecker.checkLogin(activity, new Runnable() {
			@Override
			public void run() {
				int gender = 0;
				String nickname = "";
				if (opusBaseInfo != null&&opusBaseInfo.getPlayer()!=null) {
					gender = opusBaseInfo.getPlayer().getSex();
					nickname = opusBaseInfo.getPlayer()
							.getNickname();
				}
				InviteSongHelper.handleInviteRequest(fragment, UserSession.getUserId(), opusOwnerId, gender,
						nickname, "1");
			}
		});
	}
	private long lastInviteClickTime = 0;
	/**
	 * The confirm dialog is kept in the shared dialog field, which showOfflineDialog may later
	 * dismiss and replace.
	 */
	private void showInviteConfirm() {
		
		dialog = DialogFactory.showConfirmDialog(
				activity,
				activity.getString(R.string.ktv_invite_dialog_content),
				activity.getString(R.string.ktv_invite_dialog_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendInvite();
						dialog.dismiss();
					}
				},
				activity.getString(R.string.ktv_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Ignores ids below 1, such as an unset owner, and every tap while the head views are hidden.
	 */
	private void openZone(int playerId) {
		if (playerId < 1||headHidden)
			return;
		Bundle extra = new Bundle();
		extra.putInt("zone_player_id", playerId);
		extra.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, extra);
	}

	/**
	 * Stops the photo switcher and hides the danmu before navigating, so neither keeps running
	 * behind the new fragment.
	 */
	public void startFragment(Class<? extends Fragment> cls, Bundle args) {
		stopPhotoSwitch();
		hideDanmu();
		fragment.startFragment(cls, args);
	}

	/**
	 * True only when bindActivityInfo saw an ended activity (isEnd 1) with a positive channel id.
	 */
	public boolean isRankShown(){
		return activityChannelId>0&&rankEnded;
	}

	/**
	 * Needs both a positive channel from the opus lyric info and a non-empty share text from
	 * requestOpusInfo.
	 */
	public boolean hasChannel(){
		return channelId>0&&!TextUtils.isEmpty(outShareContext);
	}
	/**
	 * The activity channel is used when isRankShown holds; otherwise the opus lyric channel.
	 * getShareContext follows the same rule.
	 */
	public int getChannelId() {
		return isRankShown()?activityChannelId:channelId;
	}
	
	public String getShareContext(){
		return isRankShown()?shareContext:outShareContext;
	}

	/**
	 * Splits the view's inner height into five rows and returns the middle of the third. Returns 0
	 * when there is no gift view.
	 */
	public int getGiftDanmuTop(){
		
		int top = 0;
		if(giftDanmuView!=null){
			int height = giftDanmuView.getHeight();
			int paddingTop = giftDanmuView.getPaddingTop();
			int paddingBottom = giftDanmuView.getPaddingBottom();
			int blockHeight = (height - paddingTop-paddingBottom) / 5;
			
			// For example, height 1000 with paddings 100 and 100 gives blockHeight 800 / 5 = 160
			// and top 320 + 80 + 100 = 500.
			top = blockHeight *2 + blockHeight/2 + paddingTop;
		}
		return top;		

	}
	/**
	 * Computes the device check once and caches it in giftDanmuSupport. The SDK level is checked
	 * on every call, so levels below 14 never get gift danmu.
	 */
	public boolean supportsGiftDanmu(){
		if(giftDanmuSupport==-1){
			int[] wh = NetworkUtils.getScreenSize(activity);
			int mWidth = wh[0];
			int mHeight = wh[1];
			int level = CpuInfo.getCpuType();
			// Needs a screen of at least 720 by 1080 and a CPU type of 3, 4 or 5, for example 720
			// by 1280 with type 4 passes, while 1080 by 1920 with type 2 fails.
			giftDanmuSupport = mWidth>=720 && mHeight>=1080
					&& (level==3|| level==4 || level==5) ?1:0;
		}
		if(giftDanmuSupport!=1||Build.VERSION.SDK_INT<14)
			return false;
		else 
			return true;
	}

}
