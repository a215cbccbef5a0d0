/*
 * Runs a recording screen: a countdown area, then a one-second elapsed timer shown against a
 * limit, a blinking record icon, a stop button with confirmation, and server requests that stop
 * the recording and fetch its result. startRecordingView shows the countdown wheel and registers
 * this fragment with it. refresh posts MSG_COUNTDOWN_FINISH, whose handling notifies recListener,
 * builds the recording views and zeroes recordSeconds. timerRunnable and blinkRunnable each post a
 * message to the shared handler and then reschedule themselves, so every view update runs in
 * handleMessage. setStopRecOuter must be called before initRecordingViews, which makes that view
 * visible.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.activity.mv.ShootMvManager;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.widget.CircleWheel;

import java.util.Date;

public class LiveRoomRecFragment extends BaseFragment implements View.OnClickListener, Refreshable {

	/**
	 * Message codes read by handler: countdown finished, one-second timer tick, and record-icon
	 * blink toggle.
	 */
	final int MSG_COUNTDOWN_FINISH = 100;
	final int MSG_COUNTDOWN_TICK = 101;
	final int MSG_BLINK = 102;
	/**
	 * Set by startRecordingView and initRecordingViews, and cleared by stopTimer,
	 * resetRecordingState and on reaching the limit. stopTimer removes the timer only while this
	 * is true.
	 */
	public boolean recording = false;

	RelativeLayout rootLayout;
	RecordListener recListener;
	RelativeLayout recVideoLayout;
	RelativeLayout videoAreaLayout;
	MarqueeStrokeTextView countdownText;
	RelativeLayout stopRecOuter;
	ImageViewCompat recImage;
	RelativeLayout moveOuterLayout;
	// 计时
	int recordSeconds = 0;
	// 录制最大时长
	private int recordLimitSeconds = 5 * 60;
	/**
	 * Preferences key for the stop hint. Once it is true, initRecordingViews keeps the hint
	 * hidden.
	 */
	private String showStopKey = "show_stop";
	/**
	 * Each blink message toggles the record icon and decrements this until it goes below zero. It
	 * starts at 2 and is reset when a recording's views start, so each recording blinks.
	 */
	private int blinkCount = 2;
	private int moveTopMargin = 0;
	// 昵称最大长度
	private int nameMaxWidth = 69;
	// 图片
	ImageViewCompat mvPicView;
	
	/**
	 * Shown by stopRecording and dismissed in both of its request callbacks.
	 */
	protected Dialog loadingDialog;
	/**
	 * 录制id
	 */
	long recordId;

	public LiveRoomRecFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's XML layout params are not applied. rootLayout is the
		// base for every later findViewById.
		View view = inflater.inflate(R.layout.fx_rec_layout, null);
		rootLayout = (RelativeLayout) view.findViewById(R.id.root);
		return view;
	}

	@Override
	public void onDestroy() {
		// Drops pending ticks, blinks and finish messages so that no queued message touches views
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void setRecordId(String recordId) {
		// Long.valueOf throws NumberFormatException for null or non-numeric text.
		this.recordId = Long.valueOf(recordId);
	}
	
	public String getRecordId(){
		return String.valueOf(recordId);
	}

	public void setRecListener(RecordListener recListener) {
		this.recListener = recListener;
	}

	/**
	 * 设置用户的头像
	 * 
	 * @param url
	 */
	public void setUserAvatar(String url) {
		// Cleared first so the previous avatar does not stay visible while the new one is
		// resolved.
		mvPicView.setImageDrawable(null);
		// url must not be null. This one fixed address maps to the bundled default avatar without
		// any request.
		if (url.equals("http://images.example/fxusercmdavata/system.gif")) {
			mvPicView.setImageResource(R.drawable.icon_user_image_default);
		} else {
			// The listener handles the later network result, and an error falls back to the
			// default avatar.
			ImageLoader.ImageContainer ic = RequestQueueHolder.getQueue().get(url, new ImageLoader.ImageListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					mvPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_image_default));
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response != null) {
						Bitmap bitmap = response.getBitmap();
						// The bitmap is redrawn as a circle with a 3-unit white border before
						// display.
						Bitmap circleBp = ImageUtil.withCircleBorder(bitmap, 3, getResources().getColor(R.color.white));
						mvPicView.setImageBitmap(circleBp);
					}
				}
			});

			// If a container is returned, its bitmap is drawn at once. Otherwise the default is
			// shown until the listener replies.
			if (ic != null) {
				Bitmap bitmap = ic.getBitmap();
				Bitmap circleBp = ImageUtil.withCircleBorder(bitmap, 3, getResources().getColor(R.color.white));
				mvPicView.setImageBitmap(circleBp);
			} else {
				mvPicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_image_default));
			}
		}
	}

	public void setStopRecOuter(RelativeLayout stopRecOuter) {
		this.stopRecOuter = stopRecOuter;
		// onClick reacts only to the R.id.stop_rec_outer id, so the view passed here should carry
		// that id.
		stopRecOuter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// stop rec
		if (v.getId() == R.id.stop_rec_outer) {
			// The hint exists only after the rec_content stub has been inflated, hence the null
			// check.
			RelativeLayout hintLayout = (RelativeLayout) rootLayout.findViewById(R.id.hint);
			if (hintLayout != null) {
				hintLayout.setVisibility(View.GONE);
			}
			// Example: at 20 seconds only the notice appears and recording continues; at 21 the
			// exit confirmation is shown.
			if (recordSeconds <= 20) {// 录制不超过20秒时提示
				showShortRecordDialog();
				return;
			}
			showExitDialog();
		}
	}
	/**
	 * 短时间内选择提示框
	 */
	public void showShortRecordDialog() {
		// The cancel text is empty, and both buttons only dismiss the dialog.
		DialogUtils.showConfirmDialog(getActivity(),
				getString(R.string.fx_mv_rec_20_error), getString(R.string.fx_mv_i_know), "",
				new DialogUtils.DialogClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onOKClick(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
	/**
	 * 退出直播间提示
	 */
	public void showExitDialog() {
		DialogUtils.showConfirmDialog(getActivity(), getString(R.string.fx_mv_sure_exit),
				getString(R.string.ok), getString(R.string.cancel), new DialogUtils.DialogClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onOKClick(Dialog dialog) {
						// stopRecording is asynchronous, so afterRec and markReadyForComposite run
						// before its result arrives.
						dialog.dismiss();
						stopRecording(recordId);
						if (recListener != null) {
							recListener.afterRec();
						}
						ShootMvManager.getInstance().markReadyForComposite(getActivity(),recordId);
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();

					}
				});
	}
	
	
	/**
	 * 开始录制视频
	 */
	public void startRecordingView() {
		// Set before the countdown, so isRecording already reports true while the countdown runs.
		recording = true;
		ViewStub vs = (ViewStub) rootLayout.findViewById(R.id.last_time);
		// The stub is found only on the first call; once inflated it is replaced, so later calls
		// take the else branch and reuse the inflated view.
		if (vs != null) {
			vs.inflate();
			recVideoLayout = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
			// Example: a 1080 px wide screen gives an 810 px tall area.
			int videoAreaHeight = DensityUtil.getScreenWidth(getActivity()) * 3 / 4;
			android.widget.LinearLayout.LayoutParams parms = (android.widget.LinearLayout.LayoutParams) recVideoLayout
					.getLayoutParams();
			parms.height = videoAreaHeight;// 直播区域的高度等于宽度的3/4
			CircleWheel cw = (CircleWheel) rootLayout.findViewById(R.id.loading);//设置完成回调
			// In this branch the wheel only gets its listener; startCountdown is called only in
			// the else branch.
			cw.setFinishListner(this);
		} else {
			recVideoLayout = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
			recVideoLayout.setVisibility(View.VISIBLE);
			CircleWheel cw = (CircleWheel) rootLayout.findViewById(R.id.loading);//设置完成回调
			cw.setFinishListner(this);
			cw.startCountdown();
		}
	}
	/**
	 * 停止计时
	 */
	public void stopTimer() {
		if (recording) {
			handler.removeCallbacks(timerRunnable);
			recording = false;
		}
	}

	/**
	 * 是否录制中
	 * 
	 * @return
	 */
	public boolean isRecording() {
		return recording;
	}

	public void setRecordLimit(int recordLimit) {
		// Zero or negative input falls back to the 300-second default.
		if (recordLimit > 0) {
			recordLimitSeconds = recordLimit;
		} else {
			recordLimitSeconds = 5 * 60;
		}
	}

	/**
	 * 初始化录制中的ui
	 */
	public void initRecordingViews() {
		if (!recording) {
			recording = true;
		}
		// 最后倒数页面
		RelativeLayout recDiv = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
		// Hides the countdown area before the recording layout is shown.
		if (recDiv != null) {
			recDiv.setVisibility(View.GONE);
		}
		ViewStub viewStub = (ViewStub) rootLayout.findViewById(R.id.rec_content);
		if (viewStub != null) {
			viewStub.inflate();
			videoAreaLayout = (RelativeLayout) rootLayout.findViewById(R.id.video_area);
			int videoAreaHeight = DensityUtil.getScreenWidth(getActivity()) * 3 / 4;
			RelativeLayout.LayoutParams parms = (android.widget.RelativeLayout.LayoutParams) videoAreaLayout.getLayoutParams();
			parms.height = videoAreaHeight;// 直播区域的高度等于宽度的3/4
			videoAreaLayout.clearFocus();
		} else {
			videoAreaLayout = (RelativeLayout) rootLayout.findViewById(R.id.video_area);
			videoAreaLayout.setVisibility(View.VISIBLE);
			videoAreaLayout.clearFocus();
		}
		// The flag is written as soon as the hint is shown, so it appears at most once even if
		// never closed.
		boolean have = PrefsManager.getInstance().getBoolean(showStopKey, false);
		final RelativeLayout hintLayout = (RelativeLayout) rootLayout.findViewById(R.id.hint);
		if (!have) {
			hintLayout.setVisibility(View.VISIBLE);
			ImageViewCompat closeBtn = (ImageViewCompat) hintLayout.findViewById(R.id.rec_mv_close);
			PrefsManager.getInstance().putBoolean(showStopKey, true);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					PrefsManager.getInstance().putBoolean(showStopKey, true);
					hintLayout.setVisibility(View.GONE);
				}
			});
		} else {
			hintLayout.setVisibility(View.GONE);
		}

		// 序号显示区域
		moveOuterLayout = (RelativeLayout) rootLayout.findViewById(R.id.move_outer);
		moveTopMargin = ((RelativeLayout.LayoutParams) moveOuterLayout.getLayoutParams()).topMargin;
		LinearLayout nameOuter = (LinearLayout) rootLayout.findViewById(R.id.fx_mv_name_outer);
		TextView disOuter = (TextView) rootLayout.findViewById(R.id.fx_mv_dicouter);
		int mainColor = SkinManager.getInstance().getColor(SkinColor.MAIN_COLOR);//皮肤主色调
		
		//昵称的边框
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(mainColor);// 背景色
		drawable.setCornerRadius(20);
		// The 20-unit stroke uses the fill colour, so it widens the rounded background rather than
		// adding a contrasting border.
		drawable.setStroke(20, mainColor); // 边框粗细及颜色
		nameOuter.setBackgroundDrawable(drawable);// 设置背景
		disOuter.setTextColor(mainColor);
		
		recImage = (ImageViewCompat) rootLayout.findViewById(R.id.rec_image);
		mvPicView = (ImageViewCompat)rootLayout.findViewById(R.id.mv_pic);
		// getUserInfo must return non-null, and its userLogo must be non-null for setUserAvatar.
		FxUserInfoEntity info = GlobalUser.getUserInfo();
		setUserAvatar(info.userLogo);
		TextView nameText = (TextView) rootLayout.findViewById(R.id.fx_mv_name);
		// String.valueOf turns a null nickName into the text "null".
		String name = String.valueOf(info.nickName);
		nameText.setText(name);
		// The width is in dp and compared with nameMaxWidth (69). Example: an 8-character name
		// measuring 80 dp shows its first 5 characters plus an ellipsis. A name of 5 characters or
		// fewer is never cut.
		int len = measureTextWidth(nameText, name);
		// 处理超长昵称显示"..."
		if (len > nameMaxWidth && name.length() > 5) {
			nameText.setText(name.substring(0, 5) + "\u2026");
		}else {
			nameText.setText(name);
		}
		// stop rec
		stopRecOuter.setVisibility(View.VISIBLE);
		countdownText = (MarqueeStrokeTextView) rootLayout.findViewById(R.id.song_music_note);
		countdownText.setStrokeColor("#000000");
		
		// The tick is queued, and MSG_COUNTDOWN_FINISH resets recordSeconds after this method
		// returns, so the first tick handled shows 00:01.
		timerRunnable.run();
		// With 2, the icon toggles at counts 2, 1 and 0, 400 ms apart. The message at -1 forces it
		// visible and stops the loop.
		blinkCount = 2;
		blinkRunnable.run();
		//使录制界面TextView和menu不拿到焦点
		rootLayout.clearFocus();
	}

	@Override
	public void refresh() {
		// Posts to the handler instead of calling directly, so the finish work runs in
		// handleMessage.
		handler.sendEmptyMessage(MSG_COUNTDOWN_FINISH);
	}

	/**
	 * Sends a tick, then reposts itself every 1000 ms until removed with removeCallbacks.
	 */
	Runnable timerRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
			handler.postDelayed(timerRunnable, 1000);
		}
	};

	/**
	 * Same self-reposting pattern as timerRunnable, at a 400 ms interval.
	 */
	Runnable blinkRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_BLINK);
			handler.postDelayed(blinkRunnable, 400);
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, and all
	 * view updates run there.
	 */
	Handler handler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 倒数结束
			case MSG_COUNTDOWN_FINISH:
				if (recListener != null) {
					recListener.countDownFinish();
				}
				initRecordingViews();
				// Reset after initRecordingViews has queued the first tick, so counting starts
				// from zero.
				recordSeconds = 0;
				break;
			// 计时
			case MSG_COUNTDOWN_TICK:
				// Example with limit 300: ticks show 00:01/05:00 up to 05:00/05:00, and then the
				// timer stops and the result is requested.
				recordSeconds++;
				String s = LiveRoomRecFragment.formatRecordTime(recordSeconds, recordLimitSeconds);
				countdownText.setText(s);
				// 计时到限
				if (recordSeconds >= recordLimitSeconds) {
					// Only the timer stops here; blinking runs on its own count.
					recording = false;
					handler.removeCallbacks(timerRunnable);
					checkRecordResult(recordId);
				}
				break;
			// 闪烁
			case MSG_BLINK:
				if (blinkCount < 0) {
					recImage.setVisibility(View.VISIBLE);
					handler.removeCallbacks(blinkRunnable);
				} else {
					if (recImage.getVisibility() == View.VISIBLE) {
						recImage.setVisibility(View.INVISIBLE);
					} else {
						recImage.setVisibility(View.VISIBLE);
					}
					blinkCount--;
				}
				break;
			}
		};
	};

	/**
	 * 测量文本长度
	 * 
	 * @param tv
	 * @param text
	 * @return
	 */
	public int measureTextWidth(TextView tv, String text) {
		Rect rect = new Rect();
		TextPaint tp = tv.getPaint();
		tp.getTextBounds(text, 0, text.length(), rect);
		int w = rect.width();
		// Converts the measured pixel width to dp so it can be compared with nameMaxWidth.
		return pxToDp(getActivity(), w);
	}

	/**
	 * Divides by display density and adds 0.5 so the int cast rounds to nearest for non-negative
	 * input. Example: 139 px at density 2 gives 70.
	 */
	public static int pxToDp(Context c, float dp) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dp / scale + 0.5f);

	}

	/**
	 * Builds "mm:ss/mm:ss". Example: time 75 and max 300 give "01:15/05:00". Minutes are not
	 * capped, so 6000 seconds gives "100:00".
	 */
	private static String formatRecordTime(int time, int maxSeconds) {
		int min = time / 60;
		int sec = time % 60;
		StringBuilder sb = new StringBuilder();
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min).append(":");
		if (sec < 10) {
			sb.append("0");
		}
		sb.append(sec).append("/");
		sb.append(formatTime(maxSeconds));
		return sb.toString();
	}

	/**
	 * Same mm:ss format as the elapsed part, used for the limit.
	 */
	private static String formatTime(int time) {
		int min = time / 60;
		int sec = time % 60;
		StringBuilder sb = new StringBuilder();
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min).append(":");
		if (sec < 10) {
			sb.append("0");
		}
		sb.append(sec);
		return sb.toString();
	}

	/**
	 * 重置录制状态并隐藏录制界面
	 */
	public void resetRecordingState() {
		// Clearing the flag and removing the timer stop ticks, but a blink already running
		// continues.
		recording = false;
		handler.removeCallbacks(timerRunnable);
		// 最后倒数页面
		RelativeLayout recDiv = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
		RelativeLayout videoReg = (RelativeLayout) rootLayout.findViewById(R.id.video_area);
		RelativeLayout hintLayout = (RelativeLayout) rootLayout.findViewById(R.id.hint);
		if (recDiv != null) {
			recDiv.setVisibility(View.GONE);
		}
		if (videoReg != null) {
			videoReg.setVisibility(View.GONE);
		}
		if (hintLayout != null) {
			hintLayout.setVisibility(View.GONE);
		}
		if (stopRecOuter != null) {
			stopRecOuter.setVisibility(View.GONE);
		}
		recordSeconds = 0;
	}

	/**
	 * Requires the hint view to exist, meaning initRecordingViews has inflated it. Marks the hint
	 * as seen before hiding it.
	 */
	private void dismissHint() {
		RelativeLayout hintLayout = (RelativeLayout) rootLayout.findViewById(R.id.hint);
		if (hintLayout.getVisibility() == View.VISIBLE) {
			PrefsManager.getInstance().putBoolean(showStopKey, true);
			hintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询录制结果
	 * 
	 * @param recordId
	 */
	public void checkRecordResult(long recordId) {
		// Status 3 is reported through errorRec, and any other status is saved with updateStatus.
		// Null data notifies nobody.
		RecordMvRequest recordMv = new RecordMvRequest(getActivity());
		recordMv.requestRecordMv(recordId, new ResultCallback<FxRecordMvBack>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(FxRecordMvBack data) {
				if (data != null) {
					FxRecordMv mv = data.getMv();
					dismissHint();
					// afterRec always runs before errorRec or the status update.
					recListener.afterRec();
					if (mv.getStatus() == 3) {
						recListener.errorRec();
					} else {
						// 更新结果
						// 完成录制
						ShootMvManager.getInstance().updateStatus(getActivity(), String.valueOf(mv.getMvId()),
								String.valueOf(mv.getVideoId()), mv.getStatus(), String.valueOf(mv.getDuration()),
								mv.getHash(), mv.getTitle(), String.valueOf(mv.getSize()), mv.getThumbUrl());
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				dismissHint();
				recListener.afterRec();
				recListener.errorRec();
			}
		});
	}
	/**
	 * 停止录制
	 * @param recordId
	 */
	public void stopRecording( long recordId){
		// Blocks the screen until the stop request answers.
		loadingDialog = com.zaltatro.fanxing.information.DialogUtils.showMessageDialogById(getActivity(),R.string.waiting);
		VideoStatusRequest vsr = new VideoStatusRequest(getActivity());
		vsr.requestVideoStatus(recordId, new VideoStatusRequest.VideoStatusCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean data) {
				loadingDialog.dismiss();
				// On success the timer is removed, but the recording flag is left unchanged.
				handler.removeCallbacks(timerRunnable);
				ToastUtils.show(getActivity(), "停止录制成功");
			}

			@Override
			public void onFail(int code, String message, ProtocolError e) {
				loadingDialog.dismiss();
				ToastUtils.show(getActivity(), "停止录制失败");
			}
		});
	}
	/**
	 * 设置录制开始时间
	 * @param startTime
	 */
	public void setRecordStartTime(long startTime) {
		// startTime is in epoch milliseconds. Example: a start 125400 ms ago gives 125. A later
		// MSG_COUNTDOWN_FINISH resets this to 0, so the value holds only if it is set after that
		// message.
		recordSeconds = (int) ((new Date().getTime() - startTime) / 1000);
	}

	
	/**
	 * 跳出动画
	 * @param height
	 */
	public void playShakeAnimation(int height) {
		// Moves moveOuterLayout by height-20 px on Y (positive is down) over 500 ms, holds it
		// there 2500 ms, then returns it over 500 ms: 3500 ms in total. Example: height 100 gives
		// 80 px.
		int startY = 0;
		int endY = height - 20;
		TranslateAnimation upAnimation = new TranslateAnimation(0, 0, startY, endY);
		upAnimation.setDuration(500);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Start and end are equal, so this only holds the view in place, starting each
				// animation from the previous one's end position.
				TranslateAnimation sleepAnimation = new TranslateAnimation(0, 0, endY, endY);
				sleepAnimation.setDuration(2500);
				sleepAnimation.setAnimationListener(new Animation.AnimationListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// startY still reads the outer endY, because the inner endY is declared on
						// the next line, so the view returns from height-20 to 0.
						int startY = endY;
						int endY = 0;
						TranslateAnimation downAnimation = new TranslateAnimation(0, 0, startY, endY);
						downAnimation.setDuration(500);
						if (moveOuterLayout != null) {
							moveOuterLayout.startAnimation(downAnimation);
						}
					}
				});
				if (moveOuterLayout != null) {
					moveOuterLayout.startAnimation(sleepAnimation);
				}
			}
		});
		if (moveOuterLayout != null) {
			moveOuterLayout.startAnimation(upAnimation);
		}
	}
}
