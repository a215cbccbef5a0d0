/*
 * Recommendation dialog for one app, showing its icon, a close button and a bottom action whose
 * text and image depend on whether the app is installed, downloaded or neither. Views are built
 * and labelled once in onCreate, and the icon loads afterwards. Clicking the icon opens the app's
 * detail page. Clicking the bottom area launches the app, installs the downloaded package or
 * starts a download. Each click dismisses the dialog and, when app info exists, sends event 27
 * with an item id describing what happened.
 */
package com.zaltatro.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.install.InstallManager;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ImportantRecommendationInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.ToastHelper;

/**
 * 重要推荐对话框
 */
public class RecommendDialog extends Dialog implements View.OnClickListener {

	/**
	 * 关闭按钮，
	 */
	private ImageView closeImage;

	/**
	 * magic图片，中间的魔法按钮
	 */
	private ImageView magicImage;

	/**
	 * 中间magic图片的文字
	 */
	private TextView magicText;

	private ImageView appIconImage;

	private View bottomLayout;

	private AppInfo appInfo;

	private ImportantRecommendationInfo recommendInfo;

	public RecommendDialog(Context context,
			ImportantRecommendationInfo importantRecommendationInfo) {
		// appInfo is set only when both the recommendation and its app info are present; otherwise
		// clicks do nothing but dismiss.
		super(context, R.style.CustomDialog);
		recommendInfo = importantRecommendationInfo;
		if (importantRecommendationInfo != null) {
			if (importantRecommendationInfo.getAppInfo() != null) {
				appInfo = importantRecommendationInfo.getAppInfo();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Runs after initViews because the icon view is only found there.
		loadIcon();
	}

	/**
	 * 加载icon图标
	 */
	private void loadIcon() {
		String iconUrl = recommendInfo.getIconUrl();
		// The default image is passed for the icon view while the URL is loaded.
		KGCommonApplication.getImageLoader().loadImage(iconUrl, appIconImage,
				R.drawable.game_default_image);
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		setContentView(R.layout.game_dialog_important_recommoned_page);

		// 获取窗口大小
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics reusable = getContext().getResources()
				.getDisplayMetrics();
		// Width is the screen width less 40 raw pixels, for example 1080 becomes 1040; height
		// wraps the content.
		lp.width = reusable.widthPixels - 40;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

		closeImage = (ImageView) findViewById(R.id.iv_close);
		magicImage = (ImageView) findViewById(R.id.iv_magic);
		appIconImage = (ImageView) findViewById(R.id.iv_app_icon);
		magicText = (TextView) findViewById(R.id.tv_magic);
		bottomLayout = findViewById(R.id.layout_bottom);

		closeImage.setOnClickListener(this);
		appIconImage.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);

		/* app不为空才能设置图片。 */
		if (appInfo != null) {

			// The label is chosen only at creation, so it does not change if the download state
			// changes while the dialog is open.
			if (AppUtils.isAppInstalled(getContext(), appInfo.getPackageName())) {
				magicText.setText("启动游戏");
				magicImage.setImageResource(R.drawable.game_icon_launch);
			} else {
				String fileHash = appInfo.getFileHash();
				GameDownloadingInfo gdi = DownloadManager
						.getDownloadingInfo(fileHash);
				// Needs both a download record and a finished download; a record still in progress
				// falls through to the download label with the file size.
				if (gdi != null && DownloadChecker.isDownloaded(gdi.getFileHash())) {
					magicText.setText("立即安装(安装包已下载)");
					magicImage.setImageResource(R.drawable.game_icon_install);
				} else {
					magicText.setText("下载游戏(" + AppUtils.formatFileSize(appInfo.getFileSize())
							+ ")");
					magicImage
							.setImageResource(R.drawable.game_img_down_important);
				}
			}
		}
	}

	/**
	 * Sends event 27 with the given item id and the app id; the other fields are fixed at "0" or
	 * 0.
	 */
	private void reportStatistics(AppInfo appInfo, int itemId) {
		GcStatisManager.sendStatistics(27, 0,
				itemId, "" + appInfo.getAppId(), "0", "0", "0", 0);
	}

	@Override
	public void onClick(View v) {

		if (v == closeImage) {

			if (appInfo != null) {
				reportStatistics(appInfo, 22);
			}
			dismiss();

		} else if (v == appIconImage) {

			// Dismisses before opening the detail page.
			dismiss();

			if (appInfo != null) {
				FragmentLauncher.startFragment(
						GameDetailFragment.class,
						GameDetailFragment.createArguments(
								recommendInfo.getAppInfo(), 27,0, 0));
				reportStatistics(appInfo, 20);
			}

		} else if (v == bottomLayout) {

			dismiss();
			if (appInfo != null) {

				// Stays 0 when a download is already running or waiting, so that case is reported
				// with item id 0.
				int itemid = 0;
				// 已经安装
				if (AppUtils.isAppInstalled(getContext(), appInfo.getPackageName())) {
					itemid = 7;
					AppUtils.launchApp(appInfo.getPackageName());
				} else {
					String fileHash = appInfo.getFileHash();
					GameDownloadingInfo gameDownloadingInfo = DownloadManager
							.getDownloadingInfo(fileHash);

					if (gameDownloadingInfo != null) {
						int fileState = gameDownloadingInfo.getFileState();

						if (DownloadChecker.isDownloaded(gameDownloadingInfo.getFileHash())) {
							itemid = 6;
							String filePath = gameDownloadingInfo
									.getFilePath();
							InstallManager.getInstance().installApk(filePath);

						} else if (fileState == DownloadState.DOWNLOADING
								|| fileState == DownloadState.WAITING) {
							// An active or waiting download is not started again.
							ToastHelper.showToast("游戏正在下载中");
						} else {
							itemid = 3;
							ToastHelper.showToast("开始下载");
							AppUtils.startDownload(getContext(), appInfo, null);
						}

					} else {
						// With no download record at all, a fresh download starts.
						itemid = 3;
						ToastHelper.showToast("开始下载");
						AppUtils.startDownload(getContext(), appInfo, null);
					}
				}

				reportStatistics(appInfo, itemid);
			}

		}
	}
}
