/*
 * Gift-code dialog: it shows the code with a copy button, an optional usage note, a warning that
 * depends on whether the code was only tried, and a positive button that suits the game's state.
 * The constructor stores its arguments and calls bindData once, so labels and actions reflect the
 * state at construction time. bindData picks one of four states: a web game, an installed app, a
 * downloaded package, or nothing yet. It then sets the button text and attaches a callback that
 * opens the web page, launches the app, installs the package or starts a download.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.install.InstallManager;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.ToastHelper;

/**
 * 淘号的弹窗，显示淘号的名字，以及下载游戏按钮
 */
public class GiftDialog extends com.zaltatro.common.dialog8.CustomDialog {

	private TextView carNumText, useIntroText, tipsText;
	private Button copyButton;
	/**
	 * Chooses between the two warning texts in bindData.
	 */
	private boolean isTryGet;
	private String carNum;
	private AppInfo appInfo;
	private String useIntro ;

	public GiftDialog(Context context, AppInfo appInfo, boolean isTryGet,
			String carNum , String useIntro) {
		
		super(context);
		this.appInfo = appInfo;
		this.isTryGet = isTryGet;
		this.carNum = carNum;
		this.useIntro = useIntro;

		// bindData writes into the views built by createContentView, so those views must already
		// exist when this constructor runs.
		bindData();
	}

	@Override
	protected View createContentView() {
		setButtonMode(2);
		setNegativeHint("关闭");
		setTitleVisible(false);
		
		View view = View.inflate(getContext(),R.layout.game_view_dialgo_gift,
				null);
		carNumText = (TextView) view
				.findViewById(R.id.tv_gift_dialog_car_num_text);
		copyButton = (Button) view.findViewById(R.id.btn_gift_dialog_copy);
		tipsText = (TextView) view.findViewById(R.id.tv_gift_dialog_tips);
		useIntroText = (TextView) view.findViewById(R.id.tv_use_intro);
		
		return view;
	}

	// 正式和尝试领取的提示语不一样
	private void bindData() {

		// With no app info nothing is filled in and no positive action is attached.
		if (appInfo == null) {
			return;
		}

		carNumText.setText(carNum);

		// The note is shown only when it has non-blank text; for example, "  " hides it.
		if (null != useIntro && useIntro.trim().length() != 0) {
			useIntroText.setVisibility(View.VISIBLE);
			useIntroText.setText(useIntro);
		} else {
			useIntroText.setVisibility(View.GONE);
		}

		if (isTryGet) {
			tipsText.setText("淘号的兑换码不一定能使用，请尽快下载游戏兑换礼包");

		} else {
			tipsText.setText("请尽快下载游戏使用，否则礼包会进入淘号");
		}

		// The copy button copies the code whatever the game's state.
		copyButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				AppUtils.copyToClipboard(carNum);
				ToastHelper.showToast(mContext, "兑换码复制成功");
			}
		});
		
		
		/* 设置按钮的名字，根据状态不同 */
		int status = -1;
		
		// Order matters: game type 1 is checked first, so it always gets state 4 (web entry) even
		// if a package with that name is installed; then comes installed (1), then downloaded by
		// file hash (2), and otherwise not downloaded (3).
		if (appInfo.getGameType() == 1){
			status = 4;
		}else if (AppUtils.isAppInstalled(mContext, appInfo.getPackageName())) {
			status = 1;
		}else{
			String gameId = appInfo.getFileHash();
			if (DownloadChecker.isDownloaded(gameId)){
				status = 2;
			}else{
				status = 3;
			}
		}

		// Each branch above assigns 1 to 4, so the initial -1 never reaches the switch.
		switch (status) {
		case 1:
			setPositiveHint("启动游戏");
			setOnDialogClickListener(new com.zaltatro.common.dialog8.DialogCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onPositiveClick() {
					// 已安装，则打开游戏
					if (appInfo != null && appInfo.getPackageName() != null) {
						AppUtils.launchApp(appInfo.getPackageName());
					}
				}

				@Override
				public void onOptionClick(DialogOption row) {

				}

				@Override
				public void onNegativeClick() {

				}

			});
			break;
		case 2:
			setPositiveHint("安装游戏");
			setOnDialogClickListener(new com.zaltatro.common.dialog8.DialogCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onPositiveClick() {
					// If the download record has gone, the click does nothing.
					GameDownloadingInfo info = DownloadManager.getDownloadingInfo(appInfo
							.getFileHash());
					if (info != null) {
						InstallManager.getInstance().install(info.getFilePath());
					}

				}

				@Override
				public void onOptionClick(DialogOption row) {

				}

				@Override
				public void onNegativeClick() {

				}
			});

			break;
		case 3:
			setPositiveHint("下载游戏");
			setOnDialogClickListener(new com.zaltatro.common.dialog8.DialogCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onPositiveClick() {
					String tips = "";
					// A new download starts only when the game is neither downloading nor waiting,
					// so a second click does not queue a duplicate; a toast is shown either way.
					if (!DownloadChecker.isDownloading(appInfo.getFileHash()) && !DownloadChecker.isWaiting(appInfo.getFileHash())) {
						tips = "游戏开始下载";
						AppUtils.startDownload(mContext, appInfo, null);
					} else {
						tips = "当前游戏正在下载";
					}
					ToastHelper.showToast(tips);

				}

				@Override
				public void onOptionClick(DialogOption row) {

				}

				@Override
				public void onNegativeClick() {

				}
			});
			break;
			case 4:
				setPositiveHint("进入游戏");
				setOnDialogClickListener(new com.zaltatro.common.dialog8.DialogCallback() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onPositiveClick() {
						// Reports the source id, event 101 and app id, then opens the game's web
						// address in a web fragment with the same source id.
						GcStatisManager.sendStatistics(appInfo.getSourceId() , 101 , appInfo.getAppId() +"");
						FragmentLauncher.startFragment(
								GameWebFragment.class,
								GameWebFragment.createArguments(appInfo
										.getWebUrl(), null, false ,appInfo.getSourceId()));
					}

					@Override
					public void onOptionClick(DialogOption row) {

					}

					@Override
					public void onNegativeClick() {

					}
				});
				
				break;

		}


	}
}
