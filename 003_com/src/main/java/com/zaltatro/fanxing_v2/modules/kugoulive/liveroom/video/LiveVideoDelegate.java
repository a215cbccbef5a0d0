/*
 * Drives the live-room video area. setView binds the player and overlay views, two chained network
 * requests load the room data, and the stream is started. Control bars, gift layout, danmu view
 * and star-value label are kept in step with full-screen or normal mode. Startup runs startLive,
 * requestRoomInfo, fetchRoomDetail and then onRoomInfoLoaded, storing results in the static
 * LiveRoomSession that the quality spinner and replay paths read later. Player callbacks and
 * timers post to uiHandler, while lifecycle hooks manage the wake lock, the player and the
 * phone-call listener. Outgoing numeric codes go through the inherited sendMessage and incoming
 * ones arrive in onMessage; setView must run before any layout or playback method, since those
 * dereference the views it finds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.network.NetworkStateListener;
import com.zaltatro.common.network.NetworkStateMonitor;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.helper.LiveHelper;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.FxSimpleSpinner;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.common.base.event.KgLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomSession;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.danmu.DanmuView;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.entity.VideoQuality;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftController;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.GetOnlinesSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.BarrageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.EnterRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频播放delegate
 */
@SuppressWarnings("deprecation")
public class LiveVideoDelegate extends BasePresenter implements
		OnClickListener, NetworkStateListener {
	private String logTag = "VideoControllerDelegate";
	/**
	 * Layout params of the whole player container, read in initPlayerLayout and reused by both
	 * screen modes; each mode method builds a MATCH_PARENT set only if this is still null.
	 */
	private LayoutParams playerLayoutParams;
	/**
	 * onStart, the back key, the scale and back buttons and the bar animations all branch on this
	 * flag, and only setFullScreen and setNormalScreen change it.
	 */
	private boolean isFullScreen = false;
	private View playerView = null;
	private LiveVideoView videoView = null;
	/**
	 * Set once the player reports prepared or a video size; replay on code 1022, pause on 1023 and
	 * replay after a phone call all require it, so nothing restarts a stream that never began.
	 */
	private boolean isPrepared = false;
	/**
	 * Replaced by the screen width in initPlayerLayout; the normal player is this wide and 9/16 as
	 * tall, e.g. 1080 gives 1080 * 9 / 16 = 607 after integer division.
	 */
	private int portraitWidth = 480;
	/**
	 * startLive does nothing while this is empty, and requestRoomInfo parses it with Long.valueOf,
	 * so it must hold a decimal long.
	 */
	private String roomId = "";
	/**
	 * Sent with fetchRoomDetail, the barrage request and the click reports, and copied into
	 * LiveRoomSession after the first room request succeeds.
	 */
	private long concertId = 0;

	/** 控制栏隐藏延时 */
	private int controlsHideDelay = 3000;
	/** 是否正在动画中 */
	private boolean isAnimating = false;

	/** 标题layout */
	private View titleBar;
	/** 底部layout */
	private View bottomBar;

	/** 返回按钮 */
	private ImageViewCompat backButton;
	/** 分享按钮 */
	private ImageViewCompat shareButton;
	/** 伸缩按钮 */
	private Button scaleButton;
	/** 弹幕按钮 */
	private Button danmuButton;
	/** 送礼物按钮 */
	private Button sendGiftButton;
	/** 送爱心按钮 */
	private Button sendLoveButton;
	/** 清晰度选择spinner */
	private FxSimpleSpinner qualitySpinner;
	/** 清晰度选择adapter */
	private VideoQualityAdapter qualityAdapter;
	/** 主持人消息 */
	private View hostLayout;
	/** 主持人消息时间 */
	private TextView hostTimeText;
	/** 主持人消息内容 */
	private TextView hostMsgText;

	/** 弹幕开关 */
	private boolean danmuEnabled = true;
	/** 弹幕控件 */
	private DanmuView danmuView = null;
	/**
	 * Gift overlay, shown only in full screen; its bottom margin follows the bottom bar, sitting
	 * the bar height plus 5dp up while the bar shows and 5dp up otherwise.
	 */
	private View giftLayout;

	/**
	 * Set by the danmu, share, gift and love buttons; the next tap on the player surface only
	 * clears it instead of toggling the bars, so that one tap is swallowed.
	 */
	private boolean ignoreNextClick = false;

	/**
	 * Full URL (live client, "/", stream name) last handed to the player; the quality spinner
	 * compares against it so choosing the stream already playing does not reload.
	 */
	String currentStreamName = "";

	/** 直播在线人数layout */
	private View viewerLayout;
	/** 直播在线人数 */
	private TextView viewerCountText;
	/** 人气金额 */
	private TextView starValueText;
	/** 加载条 */
	private View loadingLayout;
	/**
	 * Container whose RelativeLayout rules the screen-mode methods swap: aligned to the parent's
	 * right in normal mode, left of the quality spinner in full screen.
	 */
	private View viewersLayout;
	/** 用户切换网络提示 */
	private View mobileNetTip;
	/** 控制条高度 */
	private int bottomBarHeight = 0;
	/** 全屏宽度 */
	private int landscapeWidth = 0;
	/**
	 * Normal-mode player height, recomputed as portraitWidth * 9 / 16 on every setNormalScreen.
	 */
	private int playerHeight;
	/** 视频背景 */
	private View videoBg;
	/** 播放错误页面 */
	private View videoStateLayout;
	/**
	 * Message on the state page; uiHandler switches it between load failure, no network and
	 * concert ended.
	 */
	private TextView playerStateText;
	/**
	 * Icon on the state page, switched to the no-network image when playback fails without a
	 * connection.
	 */
	private ImageViewCompat playerStateClose;
	/** 观众人气 */
	private long starCoins = 0L;

	/**
	 * Registers on the default EventBus at construction, so the onEvent methods below receive
	 * events from here until clearView unregisters; also builds the wake lock that onStart and
	 * onStop pair up.
	 */
	public LiveVideoDelegate(FxBaseActivity activity) {
		super(activity);
		EventBus.getDefault().register(this);

		PowerManager pm = (PowerManager) activity
				.getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps screen and CPU on while held; it is only created here and
		// acquired later in onStart.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");

		telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Looks up every child view from the given root, then lays out the player and attaches
	 * listeners; initPlayerLayout and initListeners dereference the fields found here, so they
	 * must come after the lookups. The network listener added here is removed in clearView.
	 */
	@Override
	public void setView(View view) {
		super.setView(view);
		NetworkStateMonitor.getInstance().addListener((NetworkStateListener) this);
		NetworkStateMonitor.getInstance().notifyListener((NetworkStateListener) this);
		playerView = view;
		videoView = (LiveVideoView) view
				.findViewById(R.id.video_fragment);
		mobileNetTip = view.findViewById(R.id.mobile_net_tip);
		viewerLayout = view.findViewById(R.id.fx_live_viewer_layout);
		viewerCountText = (TextView) view.findViewById(R.id.fx_live_viewer);
		starValueText = (TextView) view.findViewById(R.id.fx_live_star_value);
		qualitySpinner = (FxSimpleSpinner) view.findViewById(R.id.fx_video_spinner);
		qualityAdapter = new VideoQualityAdapter(activity);
		qualitySpinner.setAdapter(qualityAdapter);
		viewersLayout = view.findViewById(R.id.fx_live_viewers_layout);
		titleBar = view.findViewById(R.id.fx_liveroom_titlebar_layout);
		bottomBar = view.findViewById(R.id.fx_liveroom_bottombar_layout);
		danmuButton = (Button) view.findViewById(R.id.fx_liveroom_danmu);
		backButton = (ImageViewCompat) view.findViewById(R.id.fx_back_btn);
		shareButton = (ImageViewCompat) view.findViewById(R.id.fx_share_image);
		scaleButton = (Button) view.findViewById(R.id.fx_scale_btn);
		loadingLayout = view.findViewById(R.id.fx_loading_layout);
		videoBg = view.findViewById(R.id.videobg);
		videoStateLayout = view.findViewById(R.id.video_state_layout);
		playerStateText = (TextView) view.findViewById(R.id.player_state_text);
		playerStateClose = (ImageViewCompat) view.findViewById(R.id.player_state_close);
		giftLayout = view.findViewById(R.id.fx_live_gift_layout);
		sendGiftButton = (Button) view.findViewById(R.id.fx_live_send_gift);
		sendLoveButton = (Button) view.findViewById(R.id.fx_live_send_love);
		hostLayout = view.findViewById(R.id.fx_kugoulive_host_layout);
		hostTimeText = (TextView) view.findViewById(R.id.fx_kugoulive_host_time);
		hostMsgText = (TextView) view.findViewById(R.id.fx_kugoulive_host_msg);
		danmuView = (DanmuView) findViewIn(R.id.danmuView);
		// Matches the initial danmuEnabled value of true.
		danmuButton.setBackgroundResource(R.drawable.fx_live_danmu_on);

		initPlayerLayout();
		initListeners();
		// Fires modeZero once after 10 * 60 * 1000 = 600000 ms to report a ten-minute stay;
		// clearView removes it if the room closes earlier.
		uiHandler.sendEmptyMessageDelayed(modeZero, 10 * 60 * 1000);
	}

	/**
	 * Re-applies the layout of the current mode, resumes the player, hides the loading bar if
	 * video is already playing and takes the wake lock that onStop releases.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(logTag, "onResume->isFullScreen:" + isFullScreen);
		// 强制设置全屏和非全屏
		if (isFullScreen) {
			setFullScreen();
		} else {
			setNormalScreen();
		}
		if (videoView != null){
			videoView.onHostResume();
		}
		if (videoView.isVideoPlaying()) {//正在播放，取消加载条
			loadingLayout.setVisibility(View.GONE);
		}
		// The wake lock counts references by default, so each acquire here must be matched by the
		// release in onStop.
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	/**
	 * Counterpart of onStart: releases the wake lock and pauses the player on the host side.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Logger.debug(logTag, "onPause->");
		if (wakeLock != null) {
			wakeLock.release();
		}
		if (videoView != null) {
			videoView.onHostPause();
		}
	}

	/**
	 * Call state is watched only while resumed; onPause switches to LISTEN_NONE, so calls during
	 * that time are not seen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (telephonyManager != null) {

			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Tears down what setup built: stops playback, sends the stop code through stopLive, releases
	 * LiveHelper, unregisters from EventBus, clears the room session, removes the network listener
	 * and cancels the ten-minute report.
	 */
	@Override
	public void clearView() {
		super.clearView();
		Logger.debug(logTag, "onDestroy->");
		if (videoView != null) {
			videoView.refreshVideo();
			videoView.stopVideo();
		}
		stopLive();
		LiveHelper.getInstance().release();
		EventBus.getDefault().unregister(this);
		// LiveRoomSession is static, so clearing it drops the room data that the quality spinner
		// and replay paths read.
		LiveRoomSession.clear();
		NetworkStateMonitor.getInstance().removeListener((NetworkStateListener) this);
		uiHandler.removeMessages(modeZero);
	}

	/**
	 * Captures the screen size, shows loading and background until the first video size arrives,
	 * starts in normal mode and installs the tap handler that toggles the bars.
	 */
	private void initPlayerLayout() {
		portraitWidth = DensityUtil.getScreenWidth((Context) activity);
		// The screen height is stored as the full-screen width; setFullScreen passes
		// (landscapeWidth, portraitWidth), so the full-screen box is the screen with its sides
		// swapped.
		landscapeWidth = DensityUtil.getScreenHeight(activity);
		playerLayoutParams = (RelativeLayout.LayoutParams) playerView
				.getLayoutParams();
		loadingLayout.setVisibility(View.VISIBLE);
		videoBg.setVisibility(View.VISIBLE);
		setNormalScreen();
		playerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ignoreNextClick) {
					ignoreNextClick = false;
				} else {
					// Sent on every counted tap, even while a bar animation runs.
					sendMessage(1005);
					// Tap toggling is skipped during a bar animation; a visible title bar means
					// the bars get hidden, otherwise they are shown with animation.
					if (!isAnimating) {
						if (titleBar.getVisibility() == View.VISIBLE) {
							openVipInfo();
						} else {
							showControls(true);
						}
						// A toggling tap also closes an open quality list.
						if (qualitySpinner != null && qualitySpinner.isExpanded()) {
							qualitySpinner.collapse();
						}
					}
				}
			}
		});
	}

	/**
	 * Routes the overlay buttons and the state page to onClick, and turns player callbacks into
	 * uiHandler messages so view changes run on the handler's thread.
	 */
	private void initListeners() {
		danmuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		scaleButton.setOnClickListener(this);
		sendGiftButton.setOnClickListener(this);
		sendLoveButton.setOnClickListener(this);
		videoStateLayout.setOnClickListener(this);
		videoView.setPlayerCallback(new LiveVideoView.PlayerCallback() {
			@Override
			public void onStartLoading() {
				Logger.debug(logTag, "onStartLoading->");
			}

			@Override
			public void onEndLoading() {
				Logger.debug(logTag, "onEndLoading->");
			}

			@Override
			public void onPlayingError() {
				Logger.debug(logTag, "onPlayingError->");
				uiHandler.sendEmptyMessage(modeOne);//发生错误
			}

			@Override
			public void onPlayingDestroyed() {
				Logger.debug(logTag, "onPlayingDestroyed->");
				uiHandler.sendEmptyMessage(modeTwo);//视频流销毁
			}

			@Override
			public void onPlaying() {
				Logger.debug(logTag, "isplaying->");
			}

			@Override
			public void onPlayingFinish() {
				Logger.debug(logTag, "onPlayingFinish->");
				uiHandler.sendEmptyMessage(modeThree);//视频结束
			}

			@Override
			public void onSurfaceChanged() {
				Logger.debug(logTag, "onSurfaceChanged->");
				// A surface change only refreshes the player; no layout is redone here.
				videoView.refreshVideo();
			}

			@Override
			public void onVideoSizeChanged(int width, int height) {
				Logger.debug(logTag, "onVideoSizeChanged->width:" + width
						+ ";height:" + height);

				// Width and height travel in arg1 and arg2 to modeFour, which resizes the surface
				// and hides the loading views.
				Message m = uiHandler.obtainMessage(modeFour);
				m.arg1 = width;
				m.arg2 = height;
				m.sendToTarget();
				// isPrepared is set here at once, before the handler has run modeFour.
				isPrepared = true;
			}

			@Override
			public void onPrepared(MediaPlayer mp) {
				Logger.debug(logTag, "onPrepared->");
				isPrepared = true;
			}
		});
		qualitySpinner
				.setOnItemClickListener(new FxSimpleSpinner.OnItemClickListener() {
					@Override
					public void onItemClick(
							FxSimpleSpinner.SpinnerAdapter spinnerAdapter,
							View view, int position, int oldPosition,
							boolean isClick) {
						// Only a user click that changes position reloads; type 1 maps to the
						// normal stream name, 2 to the HD name and 3 to the super name, each
						// joined to the live client with "/".
						if (isClick) {
							if (position != oldPosition) {
								VideoQuality quality = (VideoQuality) spinnerAdapter
										.getItem(position);
								if (quality != null && LiveRoomSession.liveRoomInfo != null
										&& videoView != null) {
									KugouLiveRoomInfo liveData = LiveRoomSession.liveRoomInfo;
									KugouLiveRoomInfo.RoomInfo room = liveData
											.getRoomInfo();
									if (room != null) {
										Logger.debug(logTag, "playVideo->LiveClient:"
												+ room.getLiveClient()
												+ ";LiveName:"
												+ room.getLiveName());
										// Without a live client no URL can be built, so the choice
										// is ignored.
										if (!TextUtils.isEmpty(room.getLiveClient())) {
											String mediaURL = null;
											// 1: 普通, 2: 高清, 3: 超清
											if (quality.getType() == 1) {
												mediaURL = room.getLiveClient()
														+ "/"
														+ room.getLiveName();
											} else if (quality.getType() == 2) {
												mediaURL = room.getLiveClient()
														+ "/"
														+ room.getHdLiveName();
											} else if (quality.getType() == 3) {
												mediaURL = room.getLiveClient()
														+ "/"
														+ room.getSuperLiveName();
											}
											// An unknown type leaves mediaURL null and is ignored,
											// as is choosing the stream already playing.
											if (!TextUtils.isEmpty(mediaURL)
													&& !mediaURL
															.equals(currentStreamName)) {
												if (loadingLayout != null) {
													loadingLayout
															.setVisibility(View.VISIBLE);
												}
												// Recorded before setVideoURI so later choices
												// compare against the new stream.
												currentStreamName = mediaURL;
												videoView.setVideoURI(Uri
														.parse(currentStreamName));
											}
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 显示控制条动画
	 * 
	 */
	public void showControls(boolean isShowAnimation) {
		// getHeight returns 0 until the bar is laid out, so the height is measured lazily and kept
		// once non-zero.
		if (bottomBarHeight == 0) {
			bottomBarHeight = bottomBar.getHeight();
		}
		// Without animation only the title bar becomes visible here; with animation the bottom bar
		// is made visible in the start callback.
		titleBar.setVisibility(View.VISIBLE);
		if (isShowAnimation) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.fx_show_from_top);
			animation.setDuration(500);
			// isAnimating stays true from start to end of the title animation, blocking tap
			// toggles meanwhile.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimating = true;
					bottomBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			titleBar.startAnimation(animation);
			viewerLayout.startAnimation(animation);

			Animation animation2 = AnimationUtils.loadAnimation(activity,
					R.anim.fx_show_from_bottom);
			animation2.setDuration(500);
			// fillAfter keeps the bottom bar at the animation's end position.
			animation2.setFillAfter(true);
			bottomBar.startAnimation(animation2);
			// In full screen gifts and danmu slide up by the bar height; at the end the offset
			// becomes real layout margins and the animation is cleared, so drawn and laid-out
			// positions agree.
			if (isFullScreen) {
				TranslateAnimation animation4 = new TranslateAnimation(0, 0, 0, -bottomBarHeight);
				animation4.setDuration(500);
				animation4.setFillAfter(true);
				animation4.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						giftLayout.clearAnimation();
						danmuView.clearAnimation();
						LayoutParams params = (LayoutParams) giftLayout.getLayoutParams();
						params.bottomMargin = bottomBarHeight + DensityUtil.dip2px(activity, 5);
						giftLayout.setLayoutParams(params);
						// danmu
						int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
						LayoutParams params2 = (LayoutParams) danmuView.getLayoutParams();
						// A negative top margin of the bar height lifts the danmu view while its
						// height stays the full screen height.
						params2.topMargin = -bottomBarHeight;
						params2.height = screenHeight;
						danmuView.setLayoutParams(params2);
					}
				});
				giftLayout.startAnimation(animation4);
				danmuView.startAnimation(animation4);
			}
		}
		// Runs with or without animation: any pending auto-hide is cancelled and re-posted, so the
		// bars hide controlsHideDelay (3000 ms) after the latest show.
		titleBar.removeCallbacks(hideBarsRunnable);
		titleBar.postDelayed(hideBarsRunnable, controlsHideDelay);
	}

	/**
	 * 隐藏控制条动画
	 * 
	 */
	public void openVipInfo() {
		// Cancelling the auto-hide first keeps it from starting a second hide; title and viewer
		// slide up with the title bar gone at the end, and the bottom bar slides down.
		titleBar.removeCallbacks(hideBarsRunnable);
		if (bottomBarHeight == 0) {
			bottomBarHeight = bottomBar.getHeight();
		}
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.fx_hide_to_top);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleBar.setVisibility(View.GONE);
				isAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		titleBar.startAnimation(animation);
		viewerLayout.startAnimation(animation);

		Animation animation2 = AnimationUtils.loadAnimation(activity,
				R.anim.fx_hide_to_bottom);
		animation2.setDuration(500);
		animation2.setFillAfter(true);
		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fill transform is cleared before GONE so the bar reappears at its layout
				// position next time.
				bottomBar.clearAnimation();
				bottomBar.setVisibility(View.GONE);
			}
		});
		bottomBar.startAnimation(animation2);
		// Full screen moves gifts and danmu back down by the bar height, then resets the danmu top
		// margin to 0.
		if (isFullScreen) {
			TranslateAnimation animation4 = new TranslateAnimation(0, 0, 0, bottomBarHeight);
			animation4.setDuration(500);
			animation4.setFillAfter(true);
			animation4.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					danmuView.clearAnimation();
					int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
					LayoutParams params2 = (LayoutParams) danmuView.getLayoutParams();
					params2.topMargin = 0;
					params2.height = screenHeight;
					danmuView.setLayoutParams(params2);
					// 更改礼物位置
					giftLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The gift margin is reset 30 ms later and only if still in full
							// screen, since setNormalScreen may have run meanwhile; the animation
							// is cleared either way.
							if (isFullScreen) {
								LayoutParams params1 = (LayoutParams) giftLayout.getLayoutParams();
								params1.bottomMargin = DensityUtil.dip2px(activity, 5);
								giftLayout.setLayoutParams(params1);
							}
							giftLayout.clearAnimation();
						}
					}, 30);
				}
			});
			giftLayout.startAnimation(animation4);
			danmuView.startAnimation(animation4);
		}
	}

	/**
	 * Auto-hide body posted on titleBar; it hides only while the bottom bar is visible, so a
	 * manual hide before the timer leaves it nothing to do.
	 */
	final Runnable hideBarsRunnable = new Runnable() {
		@Override
		public void run() {
			if (bottomBar.getVisibility() == View.VISIBLE) {
				openVipInfo();
			}
		}
	};

	/**
	 * Expands the container to MATCH_PARENT, sizes the video surface for the swapped full-screen
	 * box, shows the widgets only used in full screen and places the viewer count beside the
	 * quality spinner.
	 */
	public void setFullScreen() {
		if (playerLayoutParams == null) {
			playerLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		Logger.debug(logTag, "setFullScreen->fullWidth:" + landscapeWidth);
		playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		playerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

		playerView.setLayoutParams(playerLayoutParams);
		setPlayerSize(landscapeWidth, portraitWidth);
		danmuButton.setVisibility(View.VISIBLE);
		giftLayout.setVisibility(View.VISIBLE);
		starValueText.setVisibility(View.VISIBLE);
		qualitySpinner.setVisibility(View.VISIBLE);

		LayoutParams ViewerParams = (LayoutParams) viewersLayout.getLayoutParams();
		// addRule with 0 removes a rule: alignment to the parent's right is dropped and LEFT_OF
		// the spinner added; setNormalScreen does the reverse.
		ViewerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		ViewerParams.addRule(RelativeLayout.LEFT_OF, R.id.fx_video_spinner);

		scaleButton.setBackgroundResource(R.drawable.fx_kugoulive_player_scaldefault_icon);
		isFullScreen = true;
		// Gift margin follows the bar: the bar height plus 5dp up, with the auto-hide restarted,
		// while it shows, otherwise 5dp up.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			LayoutParams params = (LayoutParams) giftLayout.getLayoutParams();
			params.bottomMargin = bottomBarHeight + DensityUtil.dip2px(activity, 5);
			giftLayout.setLayoutParams(params);
			titleBar.removeCallbacks(hideBarsRunnable);
			titleBar.postDelayed(hideBarsRunnable, controlsHideDelay);
		} else {
			LayoutParams params = (LayoutParams) giftLayout.getLayoutParams();
			params.bottomMargin = DensityUtil.dip2px(activity, 5);
			giftLayout.setLayoutParams(params);
		}
		// Code 1018 goes out only while danmu is enabled; setNormalScreen sends 1019 every time.
		if (danmuEnabled) {
			sendMessage(1018);
		}
	}

	/**
	 * Sets the container to portraitWidth by a 16:9 height, e.g. 720 wide gives 720 * 9 / 16 =
	 * 405, and hides the widgets only used in full screen.
	 */
	public void setNormalScreen() {
		if (playerLayoutParams == null) {
			playerLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		playerHeight = portraitWidth * 9 / 16;
		playerLayoutParams.height = playerHeight;
		playerLayoutParams.width = portraitWidth;
		playerView.setMinimumHeight(playerHeight);
		playerView.setLayoutParams(playerLayoutParams);
		setPlayerSize(portraitWidth, playerHeight);

		danmuButton.setVisibility(View.GONE);
		giftLayout.setVisibility(View.GONE);
		starValueText.setVisibility(View.GONE);
		qualitySpinner.setVisibility(View.GONE);

		LayoutParams ViewerParams = (LayoutParams) viewersLayout.getLayoutParams();
		ViewerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ViewerParams.addRule(RelativeLayout.LEFT_OF, 0);

		scaleButton.setBackgroundResource(R.drawable.fx_kugoulive_player_scalfull_icon);
		isFullScreen = false;
		sendMessage(1019);
	}

	/**
	 * 设置房间号
	 * 
	 * @param roomId
	 *            roomId
	 */
	public void setRoomId(String roomId) {
		// Only stored; it takes effect at the next startLive.
		this.roomId = roomId;
	}

	/**
	 * 设置演唱会id
	 * 
	 * @param concertId
	 *            演唱会id
	 */
	public void setConcertId(long concertId) {
		// Copied into LiveRoomSession only after requestRoomInfo succeeds.
		this.concertId = concertId;
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent keyEvent) {
		boolean result;
		// Back in full screen is consumed and sends 1009; Home grabs a frame through
		// getVideoBitmap and then falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen) {
			sendMessage(1009);
			result = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				videoView.getVideoBitmap();
			}
			result = super.onKey(keyCode, keyEvent);
		}
		return result;
	}

	@Override
	public void onMessage(BasePresenter handler, Message msg) {
		super.onMessage(handler, msg);
		// Code 1008 carries a SocketMessageEvent in obj; replay (1022) and pause (1023) act only
		// once isPrepared is set.
		if (msg != null) {
			switch (msg.what) {
			case 1001:
				startLive();
				break;
			case 1002:
				stopLive();//销毁
				break;
			case 1003:// 显示流量提示
				mobileNetTip.setVisibility(View.VISIBLE);
				break;
			case 1004:// 使用流量播放
				mobileNetTip.setVisibility(View.GONE);
				break;
			case 1008:
				handleSocketMessage(msg);
				break;
			case 1022:
				Logger.debug(logTag,
						"handleMessage->MSG_ROOM_VIDEO_ONRESUME:->isPrepared:"
								+ isPrepared);
				if (isPrepared) {
					// Replay uses the normal-quality stream, since playCurrentStream always builds
					// its URL from the normal stream name.
					playCurrentStream();
				}
				break;
			case 1023:
				if (videoView != null && isPrepared) {
					videoView.pauseVideo();
				}
				break;
			}
		}
	}

	public void startLive() {
		// With an empty roomId nothing happens. Every other path ends in requestRoomInfo: a user
		// with a positive id in the first GlobalUser check but none in the second logs in first
		// and requests in the callback; a missing user record starts updateUserInfo without
		// waiting for it; anyone else requests directly.
		if (!TextUtils.isEmpty(roomId)) {
			if (GlobalUser.getKugouId() > 0) {
				if (GlobalUser.getFanxingId() <= 0) {
					Logger.debug(logTag, "startCurrentLive->tryLogin...");
					GlobalUser.tryLoginIgnoreError(activity, new Runnable() {
						@Override
						public void run() {
							requestRoomInfo();
						}
					});
				} else {
					if (!GlobalUser.isFanxingUserExist()) {
						Logger.debug(logTag,
								"startCurrentLive->getFanxingId>0.  isFanxingUserExist is false..");
						GlobalUser.updateUserInfo(activity);
						requestRoomInfo();
					} else {
						requestRoomInfo();
					}
				}
			} else {
				Logger.debug(logTag, "startCurrentLive->游客...");
				requestRoomInfo();
			}
		}
	}

	public void stopLive() {
		// Stops the player and sends 1007; onMessage code 1002 and clearView call it.
		if (videoView != null) {
			videoView.stopVideo();
		}
		sendMessage(1007);
	}

	private void requestRoomInfo() {
		// The session roomId is set before the request, so fetchRoomDetail normally finds it
		// non-empty and merges.
		LiveRoomSession.roomId = roomId;
		EnterRoomProtocol calc = new EnterRoomProtocol(activity);
		// Long.valueOf throws NumberFormatException for a non-numeric roomId before any request is
		// made.
		calc.requestEnterRoom(Long.valueOf(roomId),
				new ProtocolCallback<KugouLiveRoomInfo>() {
					@Override
					public void onSuccess(KugouLiveRoomInfo object) {
						// Success stores roomId, concertId and the result in LiveRoomSession and
						// chains to fetchRoomDetail; a null result or a failure shows a dialog,
						// and known codes get fixed texts.
						if (object != null) {
							LiveRoomSession.roomId = roomId;
							LiveRoomSession.concertId = concertId;
							LiveRoomSession.liveRoomInfo = object;
							Logger.debug(logTag, "startLive->success...");
							fetchRoomDetail();
						} else {
							showMessageDialog("加载房间信息失败");
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError errorType) {
						try {
							if (code == 1103009) {
								showMessageDialog("很抱歉，您已经被禁止进入房间");
							} else if (code == 1003013) {
								showMessageDialog(msg);
							} else if (code == 100035042) {
								showMessageDialog("系统维护中，网站停服");
							} else if (code == 1108008
									|| code == 1108009) {
								showErrorDialog(code,
										"此演唱会仅限VIP会员观看，请前往设置-会员中心开通。");
							} else if (code == 1103015) {
								showMessageDialog("很抱歉，您已经被禁止进入房间");
							} else {
								if (TextUtils.isEmpty(msg)) {
									msg = "加载房间信息失败";
								}
								showMessageDialog(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void fetchRoomDetail() {
		// Second request, keyed by concertId; with a session roomId set it copies only roomInfo,
		// socketInfo and starNum into the existing session object and keeps the rest of the first
		// response, otherwise it installs the whole result.
		EnterRoomProtocol protocol = new EnterRoomProtocol(activity);
		protocol.requestEnterRoomInfo(concertId,
				new ProtocolCallback<KugouLiveRoomInfo>() {

					@Override
					public void onSuccess(KugouLiveRoomInfo object) {
						if (object != null) {
							if (TextUtils.isEmpty(LiveRoomSession.roomId)) {
								LiveRoomSession.roomId = roomId;
								LiveRoomSession.liveRoomInfo = object;
							} else {
								LiveRoomSession.roomId = roomId;
								LiveRoomSession.liveRoomInfo.roomInfo = object.roomInfo;
								LiveRoomSession.liveRoomInfo.socketInfo = object.socketInfo;
								LiveRoomSession.liveRoomInfo.starNum = object.starNum;
							}
							Logger.debug(logTag, "getRoomInfo->success...");
							onRoomInfoLoaded();
						} else {
							showMessageDialog("加载房间信息失败");
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError errorType) {
						try {
							if (code == 1103009) {
								showMessageDialog("很抱歉，您已经被禁止进入房间");
							} else if (code == 1003013) {
								showMessageDialog(msg);
							} else if (code == 100035042) {
								showMessageDialog("系统维护中，网站停服");
							} else if (code == 1108008
									|| code == 1108009) {
								// Unlike requestRoomInfo, the member-only codes and 1103015 here
								// prefer the server message when one is given.
								showErrorDialog(code,
										TextUtils.isEmpty(msg) ? "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。"
												: msg);
							} else if (code == 1103015) {
								showMessageDialog(msg);
							} else {
								showMessageDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败"
										: msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void onRoomInfoLoaded() {
		// Runs once both requests succeed, in this order: two notify codes, star total, quality
		// options, normal-quality playback, gift list, code 1006, LiveHelper init and barrage
		// config.
		sendMessage(1020);
		sendMessage(1013);
		if (LiveRoomSession.liveRoomInfo != null) {
			// starCoins only grows: with 5000 shown, a starNum of 4000 is ignored and 6000
			// replaces it; gift messages follow the same rule.
			if (starCoins < LiveRoomSession.liveRoomInfo.starNum) {
				starCoins = LiveRoomSession.liveRoomInfo.starNum;
				updateStarCount();
			}
		}
		setupQualityOptions();
		playCurrentStream();
		GiftController.getInstance().requestGiftList(activity, LiveRoomSession.concertId, null);
		sendMessage(1006);
		LiveHelper.getInstance().init(activity);
		requestBarrageConfig();
	}

	private void requestBarrageConfig() {
		// Posts the fetched settings on the EventBus, where onEvent applies the speed to
		// danmuView; a failure changes nothing.
		BarrageProtocol protocal = new BarrageProtocol(getActivity());
		protocal.requestBarrage(new ProtocolCallback<KgLiveBarrageEntity>() {
			@Override
			public void onSuccess(KgLiveBarrageEntity object) {
				if (object != null) {
					EventBus.getDefault().post(
							new BarrageConfigEvent(object));
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errorType) {

			}
		}, concertId);
	}

	private void setupQualityOptions() {
		// With room data it lists three entries in the order normal (1), high (2), super (3),
		// matching the types the spinner listener maps to stream names, each flag true only when
		// that stream name is non-empty; without room data the adapter stays empty but is still
		// notified.
		qualityAdapter.clear();
		if (LiveRoomSession.liveRoomInfo != null) {
			KugouLiveRoomInfo.RoomInfo room = LiveRoomSession.liveRoomInfo.getRoomInfo();
			if (room != null) {
				List<VideoQuality> dataList = new ArrayList<>();
				Resources resources = activity.getResources();
				if (!TextUtils.isEmpty(room.getLiveName())) {
					dataList.add(new VideoQuality(
							resources.getString(R.string.fx_video_type_normal),
							1, true));
				} else {
					dataList.add(new VideoQuality(
							resources.getString(R.string.fx_video_type_normal),
							1, false));
				}
				if (!TextUtils.isEmpty(room.getHdLiveName())) {
					dataList.add(new VideoQuality(
							resources.getString(R.string.fx_video_type_high),
							2, true));
				} else {
					dataList.add(new VideoQuality(
							resources.getString(R.string.fx_video_type_high),
							2, false));
				}
				if (!TextUtils.isEmpty(room.getSuperLiveName())) {
					dataList.add(new VideoQuality(
							resources.getString(R.string.fx_video_type_super),
							3, true));
				} else {
					dataList.add(new VideoQuality(
							resources.getString(R.string.fx_video_type_super),
							3, false));
				}
				qualityAdapter.addAll(dataList);
			}
		}
		qualityAdapter.notifyChanged();
	}

	private void playCurrentStream() {
		// Plays the normal stream whatever the spinner shows, records it in currentStreamName and
		// shows the bars without animation, which arms the auto-hide; it does nothing without
		// session room info, a room object or a live client.
		if (LiveRoomSession.liveRoomInfo != null && videoView != null) {
			KugouLiveRoomInfo liveData = LiveRoomSession.liveRoomInfo;
			KugouLiveRoomInfo.RoomInfo room = liveData.getRoomInfo();
			if (room != null) {
				Logger.debug(logTag,
						"playVideo->LiveClient:" + room.getLiveClient()
								+ ";LiveName:" + room.getLiveName());
				if (!TextUtils.isEmpty(room.getLiveClient())) {
					currentStreamName = room.getLiveClient() + "/"
							+ room.getLiveName();
					videoView.setVideoURI(Uri.parse(currentStreamName));
					showControls(false);
				}
			}
		}
	}

	private void handleSocketMessage(Message msg) {
		try {
			// msg.obj must be a SocketMessageEvent; cmd 502 sets the viewer count, 1501 is gift
			// JSON whose content.allCoin may raise the star total, 1502 shows a host message, and
			// any exception, a wrong obj type included, is caught and printed.
			SocketMessageEvent messageEvent = (SocketMessageEvent) msg.obj;
			if (messageEvent != null) {
				switch (messageEvent.cmd) {
				// 收到在线人数
				case 502:
					viewerCountText
							.setText(TextUtils.isEmpty(messageEvent.msg) ? ""
									: messageEvent.msg);
					break;
				case 1501:
					try {
						Gson gson = new Gson();
						KugouLiveGiftMsg giftMsg = gson.fromJson(
								messageEvent.msg, KugouLiveGiftMsg.class);
						// A gift message without a content object throws here and is caught just
						// below, leaving the total unchanged.
						if (starCoins < giftMsg.content.allCoin) {
							starCoins = giftMsg.content.allCoin;
							updateStarCount();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1502:
					showHostMessage(messageEvent);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateStarCount() {
		// Up to 7 digits print as is, 8 digits in units of 10000 with one decimal, 9 or more in
		// units of 100000000 with two; setScale mode 1 is ROUND_DOWN, so values are cut, not
		// rounded. E.g. 12345678 gives 1234.5万, 12300000 gives 1230.0 trimmed to 1230万, and
		// 250000000 gives 2.5亿.
		String starCoinText = String.valueOf(starCoins);
		if (starCoinText.length() > 8) {
			starCoinText = String.valueOf((new BigDecimal(starCoins / 100000000f).setScale(2, 1)).floatValue());
			// When the two decimals are "00", this strips ".00" (three chars) to leave the whole
			// number. The check relies on String.valueOf(float) printing both decimals, which it
			// does not do for a value like 2.0. That value prints "2.0", and its ".0" is stripped
			// by the next branch to leave "2".
			if (starCoinText.endsWith("00")) {
				starCoinText = starCoinText.substring(0, starCoinText.length() - 3);
			} else if (starCoinText.endsWith(".0")) {
				starCoinText = starCoinText.substring(0, starCoinText.length() - 2);
			} else if (starCoinText.endsWith("0")) {
				starCoinText = starCoinText.substring(0, starCoinText.length() - 1);
			}
			starCoinText += "亿";
		} else if (starCoinText.length() > 7) {
			BigDecimal bigDecimal = new BigDecimal(starCoins / 10000f);
			starCoinText = String.valueOf(bigDecimal.setScale(1, 1).floatValue());
			// At one decimal a trailing "0" can only be ".0", so two characters are removed.
			if (starCoinText.endsWith("0")) {
				starCoinText = starCoinText.substring(0, starCoinText.length() - 2);
			}
			starCoinText += "万";
		}
		starValueText.setText("星光票:" + starCoinText);
	}

	private void showHostMessage(SocketMessageEvent messageEvent) {
		try {
			// A new message cancels the previous hide first, so each message gets its full display
			// time.
			hostLayout.removeCallbacks(hideHostRunnable);
			JSONObject jsonObject = new JSONObject(messageEvent.msg);

			// showTime is in seconds and optLong gives 0 when it is absent, so such a message
			// hides almost at once; a missing content object throws and is caught, showing
			// nothing.
			long showTime = jsonObject.getJSONObject("content").optLong(
					"showTime");
			String host = jsonObject.getJSONObject("content").optString(
					"content");

			// The label shows the device's current time, not a time from the message.
			hostTimeText.setText("主持人  " + DateUtils.getCurrentTime("HH:mm:ss"));
			hostMsgText.setText(host);
			hostLayout.setVisibility(View.VISIBLE);
			hostLayout.postDelayed(hideHostRunnable, 1000 * showTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable hideHostRunnable = new Runnable() {
		@Override
		public void run() {
			hostLayout.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		// The danmu, share, gift and love buttons set ignoreNextClick while back and scale do not;
		// back and scale in full screen both send 1009, while in normal mode back calls
		// requestRefresh and scale sends 1010.
		if (v.getId() == R.id.fx_liveroom_danmu) {
			ignoreNextClick = true;
			// Flipping the toggle swaps the icon and sends 1016 to enable or 1017 to disable; only
			// disabling is reported.
			danmuEnabled = !danmuEnabled;
			if (danmuEnabled) {
				danmuButton.setBackgroundResource(R.drawable.fx_live_danmu_on);
				sendMessage(1016);
			} else {
				danmuButton
						.setBackgroundResource(R.drawable.fx_live_danmu_off);
				sendMessage(1017);
				//关闭弹幕统计
				UmsReporter.reportEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_closebarrage");
			}
		} else if (v.getId() == R.id.fx_back_btn) {// 返回
			if (isFullScreen) {
				sendMessage(1009);
			} else {
				requestRefresh();
			}
		} else if (v.getId() == R.id.fx_share_image) {// 分享
			ignoreNextClick = true;
			// Share sends 1012 in full screen and 1011 otherwise, each with its own report event.
			if (isFullScreen) {
				sendMessage(1012);
				//点击分享
				UmsReporter.reportEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_landscape_sharebtn");
			} else {
				sendMessage(1011);
				//点击分享
				UmsReporter.reportEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_sharebtn");
			}
		} else if (v.getId() == R.id.fx_scale_btn) {// 缩放
			if (isFullScreen) {
				sendMessage(1009);
			} else {
				sendMessage(1010);
				UmsReporter.onEventWithValue(activity.getApplicationContext(), "fx_kglive_click_liveroom_full", "" + concertId);
			}
		} else if (v.getId() == R.id.fx_live_send_gift) {// 打开礼物界面
			ignoreNextClick = true;
			sendMessage(1014);
			//点击横屏送礼
			UmsReporter.onEventWithValue(activity.getApplicationContext(), "fx_kglive_click_liveroom_landscape_sendgiftbtn",
					"" + concertId);
		} else if (v.getId() == R.id.fx_live_send_love) {// 送爱心
			ignoreNextClick = true;
			sendMessage(1015);
		} else if (v.getId() == R.id.video_state_layout) {// 重新加载事件
			// Retry needs a network: without one only a toast shows, otherwise the state page
			// gives way to the loading views and startLive runs the whole request chain again; the
			// bars are shown in both cases.
			if (!NetworkUtils.isNetworkAvailable(activity)) {// 判断是否有网
				Toast.makeText(activity, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
			} else {
				// 点击控制条之后，短暂的重新加载条
				videoStateLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				videoBg.setVisibility(View.VISIBLE);
				startLive();
			}
			showControls(true);
		}
	}

	/**
	 * onEventMainThread handlers run on the main thread under this EventBus, so they may touch
	 * views directly.
	 */
	public void onEventMainThread(GetOnlinesSuccessEvent event) {
		if (event != null) {
			viewerCountText.setText(event.onlines + "");
		}
	}

	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {
			// After a login the stop code 1007 goes out and the room is requested again from the
			// first step, refreshing the session for the new user.
			sendMessage(1007);
			requestRoomInfo();
		}
	}

	/**
	 * onEvent runs on the posting thread; cmd 1 is cast to BarrageConfigEvent and only its speed
	 * is applied, other cmds are only logged.
	 */
	public void onEvent(KgLiveEvent kgEvent) {
		if (kgEvent != null) {
			int cmd = kgEvent.getCmd();
			switch (cmd) {
				case 1:
					BarrageConfigEvent configEvent = (BarrageConfigEvent)kgEvent;
					if (danmuView != null && configEvent.getBarrageInfo() != null) {
						danmuView.setSpeedPercent(configEvent.getBarrageInfo().getSpeed());
					}
					break;
			}
			LogUtil.log("KugouliveRoomFragment onEvent cmd= " + cmd);
		}
	}

	@Override
	public void onNetworkChanged(NetworkStateMonitor ev) {

	}

	/**
	 * Fits the video into a viewWidth by viewHeight box by aspect ratio. A wider video keeps the
	 * full width with equal top and bottom margins: 1920x960 into 1080x607 gives height 540 and
	 * margins (607 - 540) / 2 = 33. Otherwise the height stays and the width scales: 640x480 into
	 * 1080x607 gives width 809 and margin -135, so 135 each side. Before a video size is known the
	 * surface just fills the box.
	 */
	private void setPlayerSize(int viewWidth, int viewHeight) {
		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();
		RelativeLayout.LayoutParams xy = new RelativeLayout.LayoutParams(
				viewWidth, viewHeight);
		// addRule with 0 clears centering; it is re-added only inside the aspect branches.
		xy.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		xy.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
			float videoW_H = videoWidth * 1.0f / videoHeight;
			float viewW_H = viewWidth * 1.0f / viewHeight;
			if (videoW_H > viewW_H) {
				int surfaceHeight = (int) (viewWidth * (videoHeight * 1.0f / videoWidth));
				int margin = (viewHeight - surfaceHeight) / 2;
				xy = new RelativeLayout.LayoutParams(viewWidth, surfaceHeight);
				xy.setMargins(0, margin, 0, margin);
				xy.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
			} else {
				int surfaceWidth = (int) (viewHeight * videoW_H);
				// In this branch the surface is never wider than the box, so margin is zero or
				// negative and -margin insets both sides equally.
				int margin = (surfaceWidth - viewWidth) / 2;
				xy = new RelativeLayout.LayoutParams(surfaceWidth, viewHeight);
				xy.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				xy.setMargins(-margin, 0, -margin, 0);
			}
		}

		videoView.setLayoutParams(xy);
	}

	/**
	 * Pauses on a ringing call and, back at idle, replays only if the stream had been prepared,
	 * rebuilding the normal-quality URL; off-hook changes nothing.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 挂电话
				Logger.debug(logTag, "phoneStateListener->挂断电话"
						+ " isPrepared:" + isPrepared);
				if (isPrepared) {
					playCurrentStream();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 来电话
				Logger.debug(logTag, "phoneStateListener->来电话");
				if (videoView != null) {
					videoView.pauseVideo();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 摘电话
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Obtained in the constructor; onResume and onPause check it for null before listening.
	 */
	protected TelephonyManager telephonyManager = null;
	protected WakeLock wakeLock = null;
	// 停留十分钟统计
	final int modeZero = 0;
	// 播放失败
	final int modeOne = 1;
	// video 销毁
	final int modeTwo = 2;
	// play done
	final int modeThree = 3;
	// 首次进入播放
	final int modeFour = 4;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this delegate, and
	 * player callbacks post here to change views; each case runs in a try that prints and swallows
	 * any exception.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case modeZero:// 静态房间，用户10分钟
					UmsReporter.onEventWithValue(getActivity().getApplicationContext(), "fx_kglive_liveroom_10stay", "1");
					break;
				case modeOne:
					playerStateText.setText("视频加载失败");
					videoStateLayout.setVisibility(View.VISIBLE);
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						playerStateText.setText("网络连接失败！");
						playerStateClose.setImageResource(R.drawable.fx_live_no_network);
					}
					// Modes one and two both refresh the player; one shows the error page and
					// hides loading, two brings loading back.
					videoView.refreshVideo();
					loadingLayout.setVisibility(View.GONE);
					videoBg.setVisibility(View.VISIBLE);
					break;
				case modeTwo:
					loadingLayout.setVisibility(View.VISIBLE);
					videoBg.setVisibility(View.VISIBLE);
					videoView.refreshVideo();
					break;
				case modeThree:
					videoStateLayout.setVisibility(View.VISIBLE);
					videoView.getVideoBitmap();
					playerStateText.setText("本场演唱会已经结束！");
					videoView.refreshVideo();
					break;
				case modeFour:// 首次进入播放
					int videoWidth = msg.arg1;
					int videoHeight = msg.arg2;
					// Only a real size hides loading and the state page and resizes the surface;
					// isPrepared is set either way.
					if (videoWidth > 0 && videoHeight > 0) {
						loadingLayout.setVisibility(View.GONE);
						videoBg.setVisibility(View.GONE);
						videoStateLayout.setVisibility(View.GONE);
						if (!isFullScreen) {
							// Same 16:9 box as setNormalScreen, and the swapped box for full
							// screen.
							setPlayerSize(portraitWidth, portraitWidth * 9 / 16);
						} else {
							setPlayerSize(landscapeWidth, portraitWidth);
						}
						videoView.refreshVideo();
					}
					isPrepared = true;
					break;
				}
				;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
