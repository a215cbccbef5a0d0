/*
 * Shows a recommended app with its icon and one action button whose label follows the app's
 * install and download state. The views and the label are set up in onCreate, and the icon is
 * loaded from the recommendation's image URL, so the recommendation must be non-null by then. Each
 * click dismisses the dialog; the icon and bottom bar then open the detail page or launch, install
 * or download the app, sending a statistics event whose item id marks the outcome.
 */
package com.zaltatro.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ImportantRecommendationInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;

public class ImportantRecommendDialog extends Dialog implements View.OnClickListener{
	private ImportantRecommendationInfo recommendInfo;
	/**
	 * Null when the recommendation is null. In that case the action label is left unset and the
	 * icon and bottom clicks only dismiss.
	 */
	private AppInfo appInfo;
	private ImageView closeButton,magicImage,appIconImage;
	private TextView actionText;
	private View bottomLayout;

	public ImportantRecommendDialog(Context context, ImportantRecommendationInfo info) {
		super(context, R.style.CustomDialog);
		recommendInfo = info;
		if(info != null){
			appInfo = info.getAppInfo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadIcon();
	}

	private void loadIcon(){
		String iconUrl = recommendInfo.getImageUrl();
		KGCommonApplication.getImageLoader().loadImage(iconUrl, appIconImage, R.drawable.game_default_image);
	}

	private void initViews(){
		setContentView(R.layout.game_dialog_important_recommoned_page);
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dMetrics = getContext().getResources().getDisplayMetrics();
		// The window width is the screen width less 40 px, so a 1080 px screen gives 1040 px; the
		// height wraps the content.
		lp.width = dMetrics.widthPixels - 40;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

		closeButton = (ImageView)findViewById(R.id.iv_close);
		magicImage = (ImageView)findViewById(R.id.iv_magic);
		appIconImage = (ImageView)findViewById(R.id.iv_app_icon);
		actionText = (TextView)findViewById(R.id.tv_magic);
		bottomLayout = findViewById(R.id.layout_bottom);

		closeButton.setOnClickListener(this);
		appIconImage.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);

		if(appInfo != null){
			// An installed app wins over a downloaded file, which wins over downloading. onClick
			// repeats these checks at click time, so the action follows the current state.
			boolean isInstalled = GameUtils.isAppInstalled(getContext(), appInfo.getPackageName());
			if(isInstalled){
				actionText.setText("启动游戏");
				magicImage.setImageResource(R.drawable.game_icon_launch);
			}else{
				String fileHash = appInfo.getFileHash();
				GameDownloadingInfo gdi = DownloadCache.get(fileHash);
				if(gdi != null && DownloadInfoConverter.isDownloaded(gdi.getFileHash())){
					actionText.setText("立即安装(安装包已下载)");
					magicImage.setImageResource(R.drawable.game_icon_install);
				}else{
					actionText.setText("下载游戏(" + GameUtils.formatFileSize(appInfo.getFileSize()) + ")");
					magicImage.setImageResource(R.drawable.game_img_down_important);
				}
			}
		}
	}

	//发送点击统计
	private void sendClickStatistics(AppInfo info, int itemid) {
		// Only the item id and the app id vary; every other argument is the fixed value shown.
		GcStatisManager.sendStatistics(27,0,itemid,""+info.getAppId(),"0","0","0",0);
	}
	@Override
	public void onClick(View v) {
		if(v == closeButton){
			sendClickStatistics(appInfo,22);
			dismiss();
		}else if(v == appIconImage){
			dismiss();
			if(appInfo != null){
				FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(recommendInfo.getAppInfo(), 27,0,0L));
				sendClickStatistics(appInfo,20);
			}
		}else if(v == bottomLayout){
			dismiss();
			if(appInfo != null){
				// itemid stays 0 when the download is already running or pending, and that 0 is
				// still sent.
				int itemid = 0;
				boolean isInstalled = GameUtils.isAppInstalled(getContext(), appInfo.getPackageName());
				if(isInstalled){
					GameUtils.launchApp(appInfo.getPackageName());
					itemid = 7;
				}else{
					String fileHash = appInfo.getFileHash();
					GameDownloadingInfo gdi = DownloadCache.get(fileHash);
					if(gdi != null){
						int state = gdi.getState();
						// A cached entry is installed if its file is complete, left alone with a
						// toast while downloading or pending, and downloaded again in any other
						// state. With no cache entry, a fresh download starts. Item ids are 7 for
						// launch, 6 for install and 3 for download.
						if(DownloadInfoConverter.isDownloaded(gdi.getFileHash())){
							String apkPath = gdi.getFilePath();
							ApkInstallHelper.getInstance().install(apkPath);
							itemid = 6;
						}else if(state == DownloadState.STATE_DOWNLOADING || state == DownloadState.STATE_PENDING){
							ToastUtils.showToastAsync("游戏正在下载中");
						}else{
							ToastUtils.showToastAsync("开始下载");
							GameUtils.downloadApp(getContext(), appInfo, null);
							itemid = 3;
						}
					}else{
						ToastUtils.showToastAsync("开始下载");
						GameUtils.downloadApp(getContext(), appInfo, null);
						itemid = 3;
					}
				}
				sendClickStatistics(appInfo,itemid);
			}
		}
	}
}
