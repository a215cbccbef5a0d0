/*
 * Plays back a concert's recorded MVs in order, after a mobile-data check and, for VIP-gated
 * concerts, a VIP check. onCreate builds the video and info presenters and reads the concert from
 * the intent. Once the data check lets playback continue, the concert is used directly or fetched
 * by ID, and startPlayback fills the info panel, loads the MV list and plays its first entry. Each
 * MV's hash is turned into a video URL through MvUrlRequester, and finishing one MV starts the
 * next, wrapping to the first. Load failures and the VIP refusal open dialogs that close the
 * activity, and stats report entry and stay time.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.PlaybackStateUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.statistics.StatsReporter;
import com.zaltatro.fanxing_v2.common.base.videoview.BaseVideoDelegate;
import com.zaltatro.fanxing_v2.common.base.videoview.RotationLockDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.HomeWatcherManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagWrapper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.BaseKugouLiveActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.HomeWatcherReceiver;
import com.zaltatro.fanxing_v2.modules.kugoulive.netmode.DataUsageHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.videoview.ReviewVideoPresenter;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveMvListEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveMvEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveGetMvListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveConcertProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveVipCheckProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 演唱会回播
 * 
 */
public class KugouliveReviewPlayActivity extends BaseKugouLiveActivity implements BaseVideoDelegate.OnPlaybackCompletedListener,
		HomeWatcherReceiver.HomeKeyListener {

	private ReviewVideoPresenter videoView;
	private KugouliveReviewInfoPanel infoPanel;

	private KugouLiveConcert concert;// 演唱会实体
	private List<KugouliveMvEntity> mvList;// 回播列表
	private KugouliveMvEntity currentMv;// 当前播放的回播

	private TextView starNumText;

	private HomeWatcherManager heartbeat;
	private boolean timerStarted = false;
	private boolean needsReload = false;

	private long enterTime = -1;

	public KugouliveReviewPlayActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fx_kugoulive_review_activity);
		// May be null; resumeOrLoadConcert then fetches the concert by the EXTRA_CONCERT_ID extra
		// instead.
		concert = (KugouLiveConcert) getIntent().getSerializableExtra("kugouliveReviewEntity");
		// Creates videoView and infoPanel; it must run before bindFullScreenViews, which is passed
		// videoView and would otherwise get null.
		unregisterLoginReceiver();
		enableFullScreenManager(true);
		setFullScreenOnResume(true);
		bindFullScreenViews(new RotationLockDelegate(this), videoView);
		// Nothing loads until the mobile-data check answers; see setupPlayerCallbacks.
		setupPlayerCallbacks();
	}

	/**
	 * 加载演唱会实体
	 */
	private void loadConcert(long concertId) {
		new KugouLiveConcertProtocol(getApplicationContext()).getConcert(concertId, new ProtocolCallback<KugouLiveConcert>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(KugouLiveConcert t) {

				// The fetched concert replaces the field, so later steps and the stats in
				// onDestroy read it.
				concert = t;
				getRoomEntity();
			}

			@Override
			public void onFail(int what, String msg, ProtocolError error) {
				showLoadError();
			}
		});
	}

	private void getRoomEntity() {
		// Reached from resumeOrLoadConcert with concert already set, or from loadConcert's success
		// after it is stored.
		Logger.debug("mKugouliveReviewEntity" + concert.title + concert);
		// vipSwitch 1 gates playback behind the VIP check; any other value plays at once.
		if (concert.vipSwitch == 1) {
			checkVipAndPlay();// 判断是否为vip并播放视频
		} else {
			startPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	    PlaybackStateUtil.setState("mv_live_fx",true,500);
	}

	/**
	 * 初始化视频与信息面板视图
	 */
	private void unregisterLoginReceiver() {
		// Only the video presenter is added to getPresenters(); the info panel is kept just in its
		// own field.
		videoView = new ReviewVideoPresenter(this);
		videoView.setRootView(findView(R.id.video_layout));
		videoView.onVideoTypeSelected(this);
		getPresenters().add(videoView);
		infoPanel = new KugouliveReviewInfoPanel(this);
		infoPanel.setRootView(findView(R.id.bottom_layout));

		starNumText = (TextView) findViewById(R.id.shineTV);
	}

	/**
	 * 开始回播
	 */
	private void startPlayback() {
		// Concatenating with an empty string passes text, since TextView.setText(int) would treat
		// the number as a resource ID.
		starNumText.setText("" + concert.starNum);
		infoPanel.fillConcertInfo(concert);
		if (concert != null)
			videoView.setTitle(concert.title);
		// The MV list request starts here, and its first entry begins playing when it arrives.
		loadMvList();
		UmsReporter.onEvent(mActivity, "fx_kglive_enter_reviewvideo");

		// Each call creates and starts a new heartbeat manager that reports home-key presses to
		// this activity.
		heartbeat = new HomeWatcherManager(this);
		heartbeat.setListener(this);
		heartbeat.start();

		// enterTime is set only on the first start, so stay time counts from then even if playback
		// starts again.
		if (enterTime < 0)
			enterTime = System.currentTimeMillis();
		StatsReporter.report(1,"fx_kglive_enter_reviewroom", buildReviewStats());
	}

	private void setupPlayerCallbacks() {
		// onStop closes the activity; onContinue starts loading.
		DataUsageHelper.checkMobileData(this, new DataUsageHelper.DataUsageCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onStop() {
				finish();
			}

			@Override
			public void onContinue() {
				// Posting defers resumeOrLoadConcert to a later message on this thread's looper
				// rather than running it inside the callback.
				new Handler().post(new Runnable() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						resumeOrLoadConcert();
					}
				});
			}
		});
	}

	/**
	 * 已有演唱会实体时直接进入，否则按ID加载
	 */
	private void resumeOrLoadConcert() {
		if (concert != null) {
			getRoomEntity();
		}
		else {
			// Without the extra the ID defaults to 0.
			loadConcert(getIntent().getLongExtra("EXTRA_CONCERT_ID", 0));
		}
	}

	/**
	 * 获取MV列表
	 */
	private void loadMvList() {
		// A concertId of 0 sends no request, so nothing plays and no error is shown.
		if (concert.concertId != 0) {
			new KugouLiveGetMvListProtocol(mActivity).getMvList(concert.getConcertId(), new ProtocolCallback<KugouLiveMvListEntity>() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(KugouLiveMvListEntity wrapper) {
					// A null wrapper shows the error dialog; an empty list keeps mvList but plays
					// nothing.
					if (wrapper != null) {
						mvList = wrapper.getList();
						if (mvList.size() > 0) {
							// mvList is kept so onPlaybackCompleted can advance through it.
							playMv(mvList.get(0));
						}
					} else {
						showLoadError();
					}
				}

				@Override
				public void onFail(int what, String msg, ProtocolError error) {
					Logger.debug("KugouliveReviewPlayActivity", "kugoulive getmvlist error" + msg);
					showLoadError();
				}
			});

		}
	}

	/**
	 * 根据回播实体，播放回播MV
	 */
	private void playMv(KugouliveMvEntity mv) {
		// currentMv is what onPlaybackCompleted looks up to find the next entry.
		currentMv = mv;
		videoView.setTitle(mv.title);
		requestVideoUrl(currentMv.hash);
	}

	private void showLoadError() {

		showMessageDialog("数据加载失败，请稍后再试！");
	}

	/**
	 * 调用接口，根据hash值获取视频的地址
	 */
	private void requestVideoUrl(String hash) {
		// 100 is sent as the request's cmd parameter.
		new MvUrlRequester(mActivity).requestMvUrl(100, hash, new MvUrlRequester.MvUrlCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onUrl(String mvdata) {
				Logger.info("KugouliveReviewPlayActivity", "requestVideoUrl mVideoPath ->" + mvdata);
				// A null URL, which the requester sends for a status 404, or an empty one shows
				// the error dialog.
				if (!TextUtils.isEmpty(mvdata)) {
					videoView.setVideoPath(mvdata);
				} else {
					showLoadError();
				}
			}

			@Override
			public void onError(int what, String message, ProtocolError e) {
				Logger.info("KugouliveReviewPlayActivity", "KugouliveReviewgetMvProtocol errorCode msg->" + message);
				showLoadError();
			}
		});
	}

	public void showMessageDialog(String content) {

		// OK closes the dialog and the activity, swallowing any exception; the cancel path only
		// closes the dialog.
		DialogUtils.showConfirmDialog(mActivity, content, "确定", null, new DialogUtils.DialogClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
					finish();
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 用户必须VIP才能播放回播
	 */
	private void checkVipAndPlay() {
		new KugouliveVipCheckProtocol(mActivity).checkVip(new ProtocolCallback<Boolean>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean isVip) {
				// Non-VIP users and failed checks both get the same VIP dialog with code 1108009.
				if (isVip) {
					startPlayback();
				} else {
					showVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
				}
			}

			@Override
			public void onFail(int what, String message, ProtocolError error) {
				showVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
			}
		});

	}

	/**
	 * 1108008 sets a login button and opens login when not logged in; 1108009 opens the VIP page;
	 * other codes keep the VIP label and only close. Within this class only 1108009 is passed.
	 */
	private void showVipDialog(final int errorCode, String message) {

		String okButtonText = "开通酷狗VIP";
		if (errorCode == 1108008) {
			okButtonText = "登录";
		} else if (errorCode == 1108009) {
			okButtonText = "开通酷狗VIP";
		}
		Dialog dialog = DialogUtils.showConfirmDialog(mActivity, message, okButtonText, "取消", new DialogUtils.DialogClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
					// The activity finishes before any follow-up screen starts; every way out of
					// this dialog closes it.
					finish();
					if (errorCode == 1108008) {
						if (!GlobalUser.isLogin()) {
							Intent it = new Intent(mActivity, KgUserLoginAndRegActivity.class);
							startActivity(it);
						}
					} else if (errorCode == 1108009) {
						openVipInfo();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		});

		// The cancel listener covers dismissal by back press or a touch outside, which also ends
		// the activity.
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	/**
	 * 此方法跳到酷狗VIP界面去开通VIP
	 */
	private void openVipInfo() {
		try {
			// The VIP screen is located by class name at run time; if it cannot be loaded, the
			// stack trace is printed and nothing opens.
			Class<?> vipInfoFragment = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent it = new Intent(mActivity, vipInfoFragment);
			it.putExtra("from_type", 0);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the exit transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// In full screen, back only leaves full screen; the next back press runs the default
		// handling.
		if (getFullScreenManager() != null && getFullScreenManager().isFullScreen()) {
			getFullScreenManager().setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPlaybackCompleted() {
		// Advances to the next MV and wraps: with three entries, index 2 goes to 0 and index 0
		// goes to 1. If currentMv is not found, indexOf gives -1, which becomes 0.
		if (mvList != null && mvList.size() > 0) {
			int index = mvList.indexOf(currentMv);
			if (index >= mvList.size() - 1) {
				index = 0;
			} else {
				index++;
			}
			playMv(mvList.get(index));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the video presenter before normal dispatch, and the dispatch result
		// is unchanged.
		if (videoView != null) {
			videoView.handleTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onHomeKey() {
		// Only one timed task is scheduled per background trip; onRestart clears the flag when
		// it cancels the pending task.
		if (!timerStarted) {
			timerStarted = true;
			// The delay is 5 * 1000 * 60 = 300000 ms, five minutes.
			heartbeat.scheduleTask(1, 5 * 1000 * 60);
		}
	}

	/**
	 * Recent-apps presses are ignored.
	 */
	@Override
	public void onRecentApps() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// heartbeat is null until playback has started.
		if (heartbeat != null) {
			heartbeat.cancelTasks();
			timerStarted = false;
		}
		// needsReload stays true once set, so each later restart also resumes the video.
		if (needsReload) {
			timerStarted = false;
			videoView.onResume();
		}
	}

	/**
	 * 收到事件后暂停播放，回到前台时恢复
	 */
	public void onEventMainThread(FlagWrapper wrapper) {
		// Marks that onRestart must resume the paused video.
		needsReload = true;
		videoView.pausePlayback();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the heartbeat manager, if playback ever created it.
		if (heartbeat != null) {
			heartbeat.stop();
		}
		// Reported only when a concert was loaded, because the stats builder reads its fields,
		// and only once playback has started, so enterTime is set.
		if (concert != null && enterTime >= 0)
			StatsReporter.report(1,"fx_kglive_reviewroom_stay_time", buildStayStats());
	}

	/**
	 * Entry stats with the concert's ID as text and its title; called only from startPlayback,
	 * where concert is set.
	 */
	private Map<String, String> buildReviewStats() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("concertId", "" + concert.getConcertId());
		values.put("concertTitle", concert.getTitle());
		return values;
	}

	private Map<String, String> buildStayStats() {
		Map<String, String> values = new HashMap<String, String>();
		// Stay time in milliseconds since the first playback start; onDestroy calls this only once
		// enterTime is set.
		values.put("P1", "" + (System.currentTimeMillis() - enterTime));
		values.put("concertId", "" + concert.getConcertId());
		values.put("concertTitle", concert.getTitle());
		return values;
	}

}
