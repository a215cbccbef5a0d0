/*
 * Shows a gift code with a copy button, and sets a positive button whose label and action follow
 * the game's install state. The constructor stores its arguments and then calls fillContent, which
 * writes into the views bound by createContentView, so those views must exist by the time the
 * constructor reaches it. fillContent picks one of four states, sets the positive text and
 * installs a DialogCallback whose onPositiveClick runs the matching action; the negative and
 * option callbacks are left empty.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;

/**
 * Gift code dialog
 */
public class GiftCodeDialog extends CustomDialog {
	private AppInfo appInfo;
	private boolean isTryGet;
	/**
	 * The gift code that is both displayed and copied to the clipboard.
	 */
	private String carNum;
	private String useIntro;
	private TextView carNumText, giftTipsText, useIntroText;
	private Button copyButton;

	public GiftCodeDialog(Context context, AppInfo info,boolean isTryGet, String carNum, String useIntro) {
		super(context);
		this.appInfo = info;
		this.isTryGet = isTryGet;
		this.carNum = carNum;
		this.useIntro = useIntro;
		fillContent();
	}

	@Override
	protected View createContentView() {
		setButtonMode(2);
		setNegativeText("关闭");
		setTitleVisible(false);
		View view = View.inflate(getContext(), R.layout.game_view_dialgo_gift, null);
		carNumText = (TextView)view.findViewById(R.id.tv_gift_dialog_car_num_text);
		copyButton = (Button)view.findViewById(R.id.btn_gift_dialog_copy);
		giftTipsText = (TextView)view.findViewById(R.id.tv_gift_dialog_tips);
		useIntroText = (TextView)view.findViewById(R.id.tv_use_intro);
		return view;
	}

	private void fillContent() {
		// With no AppInfo, the code, tips, copy action and positive action are all left unset.
		if (appInfo != null) {
			carNumText.setText(carNum);
			// A null, empty or whitespace-only intro hides the intro line instead of showing it
			// blank.
			if (useIntro == null || useIntro.trim().length() == 0) {
				useIntroText.setVisibility(View.GONE);
			} else {
				useIntroText.setVisibility(View.VISIBLE);
				useIntroText.setText(useIntro);
			}
			// isTryGet only selects which warning text is shown.
			if (isTryGet) {
				giftTipsText.setText("淘号的兑换码不一定能使用，请尽快下载游戏兑换礼包");
			} else {
				giftTipsText.setText("请尽快下载游戏使用，否则礼包会进入淘号");
			}
			copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// copy to clipboard
					GameUtils.copyToClipboard(carNum);
					ToastUtils.showToastWithIcon(getContext(), "兑换码复制成功");
				}
			});

			//游戏类型为1时为网游，通过网页打开
			final int STATE_NEED_INSTALL = 1;
			final int STATE_NEED_DOWNLOAD = 2;
			final int STATE_NEED_GO_TO_GAME = 3;
			final int STATE_NEED_LUNCH_GAME = 4;
			int state;
			// The checks run in order and the first match wins: game type 1 beats an installed
			// package, which beats a downloaded file, and anything else falls through to
			// downloading. An installed app maps to STATE_NEED_INSTALL, whose button launches it,
			// and a downloaded file maps to STATE_NEED_DOWNLOAD, whose button installs it.
			if (appInfo.getGameType() == 1) {
				state = STATE_NEED_LUNCH_GAME;
			} else if (GameUtils.isAppInstalled(getContext(), appInfo.getPackageName())){
				state = STATE_NEED_INSTALL;
			} else if(DownloadInfoConverter.isDownloaded(appInfo.getFileHash())){
				state = STATE_NEED_DOWNLOAD;
			} else {
				state = STATE_NEED_GO_TO_GAME;
			}
			switch (state) {
			case STATE_NEED_LUNCH_GAME:
				//网游，打开游戏网页
				setPositiveText("进入游戏");
				setDialogCallback(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						// Logs event 101 with the app id, then opens the app's download URL in the
						// web fragment.
						GcStatisManager.sendStatistics(appInfo.getPositionId(), 101, "" + appInfo.getAppId());
						FragmentLauncher.startFragment(GameWebFragment.class,
								GameWebFragment.buildArguments(appInfo.getDownloadUrl(), null, false, appInfo.getPositionId()));
					}

					public void onOptionClick(DialogOption option) {}
					public void onNegativeClick() {}
				});
				break;
			case STATE_NEED_GO_TO_GAME:
				//没有安装，也没有下载,去下载该游戏
				setPositiveText("下载游戏");
				setDialogCallback(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						String message = null;
						// A new download starts only when the file hash is neither downloading nor
						// queued, so repeated taps do not start it twice; either way a toast
						// reports which case applied.
						if (!DownloadInfoConverter.isDownloading(appInfo.getFileHash()) && !DownloadInfoConverter.isQueued(appInfo.getFileHash())) {
							GameUtils.downloadApp(getContext(), appInfo, null);
							message = "游戏开始下载";
						} else {
							message = "当前游戏正在下载";
						}
						ToastUtils.showToastAsync(message);
					}

					public void onOptionClick(DialogOption option) {}
					public void onNegativeClick() {}
				});
				break;
			case STATE_NEED_DOWNLOAD:
				//下载但还没安装
				setPositiveText("安装游戏");
				setDialogCallback(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						// A missing cache entry makes the tap do nothing, even though the state
						// check found the file downloaded.
						GameDownloadingInfo info = DownloadCache.get(appInfo.getFileHash());
						if (info != null) {
							ApkInstallHelper.getInstance().queueInstall(info.getFilePath());
						}
					}

					public void onOptionClick(DialogOption option) {}
					public void onNegativeClick() {}
				});
				break;
			case STATE_NEED_INSTALL:
				setPositiveText("启动游戏");
				setDialogCallback(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						if(appInfo != null && appInfo.getPackageName() != null){
							GameUtils.launchApp(appInfo.getPackageName());
						}
					}

					public void onOptionClick(DialogOption option) {}
					public void onNegativeClick() {}
				});
				break;
			}
		}
	}
}
