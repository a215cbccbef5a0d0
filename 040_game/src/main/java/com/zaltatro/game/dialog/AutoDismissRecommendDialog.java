/*
 * Full-screen dialog that shows a recommendation picture and can close itself after a countdown.
 * The constructor only stores the activity, bitmap and recommendation info, onCreate builds the
 * views, and show() fades the picture in and starts a CountDownTimer that rewrites the seconds
 * label each second and dismisses the dialog when it finishes. The timer is shared between show(),
 * its own onFinish and the dismiss listener, which cancels it so a manual close stops the
 * countdown. A click on the picture either follows the jump info or launches, installs or
 * downloads the app, reports a statistic, and then dismisses.
 */
package com.zaltatro.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.install.InstallManager;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ImportantRecommendationInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.ClickStatHelper;
import com.zaltatro.game.util.ToastHelper;

/**
 * 实现可以定时消失，展现不同图片的 重要推荐图片弹窗
 * 
 * 
 */
public class AutoDismissRecommendDialog extends Dialog implements
		View.OnClickListener {

	private Activity activity;
	/**
	 * Suffix put after the remaining seconds, so a close time of 5 shows "5S后关闭".
	 */
	private final String closeHint = "S后关闭";
	/**
	 * 关闭按钮，
	 */
	private ImageView closeImage;

	/**
	 * 活动图片
	 */
	private ImageView activeImage;

	/**
	 * 关闭时间
	 */
	private CountDownTimer countDownTimer;
	private TextView countDownText;

	private ImportantRecommendationInfo recommendInfo;

	/**
	 * Shown only if non-null and not recycled; otherwise the layout's own image stays in place.
	 */
	private Bitmap bitmap;

	public AutoDismissRecommendDialog(Activity activity,
			ImportantRecommendationInfo info, Bitmap bitmap) {
		super(activity, R.style.FullScreenDialog);
		this.activity = activity;
		this.bitmap = bitmap;
		this.recommendInfo = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		setContentView(R.layout.game_dialog_important_recommoned_page_auto_dismiss);
		closeImage = (ImageView) findViewById(R.id.iv_close);
		activeImage = (ImageView) findViewById(R.id.iv_active);
		countDownText = (TextView) findViewById(R.id.tv_count_down);

		// A recycled bitmap cannot be drawn, so it is skipped rather than set.
		if (bitmap != null && !bitmap.isRecycled()) {
			activeImage.setImageBitmap(bitmap);
		}
		closeImage.setOnClickListener(this);
		activeImage.setOnClickListener(this);

		// Sets the starting label before the first tick; a close time of zero or less hides the
		// label and no timer is started in show().
		if (recommendInfo.getCloseTime() > 0) {
			countDownText.setText(recommendInfo.getCloseTime() + closeHint);
		} else {
			countDownText.setVisibility(View.GONE);
		}

		// Cancelling here stops the timer when the dialog is closed by a click, so onFinish cannot
		// send the auto-close statistic or dismiss again afterwards.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v == closeImage) {
			GcStatisManager.sendStatistics(144, 22);
			dismiss();
		} else if (v == activeImage) {

			// Jump info takes priority: when it is present, the app info is not looked at, even if
			// it is set.
			if (!TextUtils.isEmpty(recommendInfo.getJumpInfo())) {
				GcStatisManager.sendStatistics(144, 20);
				ClickStatHelper.handleJump(activity, recommendInfo.getJumpInfo(), 1);
			} else {
				AppInfo info = recommendInfo.getAppInfo();
				if (info != null) {
					// The item id records what the click did: 7 launched, 6 install path, 3
					// download started.
					int itemid;

					// 已经安装
					if (AppUtils.isAppInstalled(activity, info.getPackageName())) {
						itemid = 7;
						AppUtils.launchApp(info.getPackageName());
					} else if (DownloadChecker.isDownloaded(info.getFileHash())) {
						itemid = 6;
						// 执行安装
						GameDownloadingInfo gameDownloadingInfo = DownloadManager
								.getDownloadingInfo(info.getFileHash());
						// If no download record is found, nothing is installed, but item id 6 is
						// still reported.
						if (gameDownloadingInfo != null) {
							InstallManager.getInstance().install(
									gameDownloadingInfo.getFilePath());
						}
					} else {
						// 执行下载
						ToastHelper.showToast("开始下载");
						AppUtils.startDownload(activity, info, null);
						itemid = 3;
					}
					GcStatisManager.sendStatistics(
							144, 0, itemid,
							"" + info.getAppId(), "0", "0", "0", 0);
				}
			}

			// Dismisses on every picture click, including when there is neither jump info nor app
			// info.
			dismiss();
		}
	}

	/**
	 * 展现，有定时器，定时消失
	 */
	@Override
	public void show() {
		super.show();
		if (recommendInfo.getCloseTime() > 0) {

			// Cancels any earlier timer so that calling show() again does not leave two timers
			// that both dismiss.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			if (activeImage != null) {
				activeImage.setVisibility(View.VISIBLE);
				startFadeIn(activeImage, 0);
			}
			// Runs for closeTime seconds with a tick each second; for example, 5 gives 5000 ms in
			// 1000 ms steps.
			countDownTimer = new CountDownTimer(
					recommendInfo.getCloseTime() * 1000, 1000) {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division rounds down, so 4980 ms left shows "4S后关闭".
					countDownText.setText(millisUntilFinished / 1000 + closeHint);
				}

				@Override
				public void onFinish() {
					countDownText.setText(0 + closeHint);
					// Cleared before dismiss, so the dismiss listener finds no timer to cancel.
					countDownTimer = null;
					// Event 128 marks an automatic close, while 22 marks a click on the close
					// button.
					GcStatisManager.sendStatistics(144, 128);
					dismiss();
				}
			};
			countDownTimer.start();
		}
	}

	/**
	 * 淡入动画
	 * 
	 * @param childAt
	 * @param offsetTime
	 *            偏移进入的时间
	 */
	protected void startFadeIn(View childAt, long offsetTime) {

		// Returns without animating when there is no context or view.
		Context context = getContext();
		if (context == null || childAt == null) {
			return;
		}
		Animation animationUtils = AnimationUtils.loadAnimation(context,
				R.anim.game_fade_in);

		// A fixed 500 ms duration and a decelerating interpolator override the resource's values;
		// show() passes an offset of 0, so the fade starts at once.
		animationUtils.setDuration(500);
		animationUtils.setStartOffset(offsetTime);
		animationUtils.setInterpolator(new DecelerateInterpolator());

		childAt.startAnimation(animationUtils);
	}

}
