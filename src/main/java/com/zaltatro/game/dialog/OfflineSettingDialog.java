/*
 * Mobile-data warning shown before a game download continues. It offers cancel and continue
 * buttons, plus a data-free download button that is made visible only for some carrier builds. A
 * static current field holds the newest instance: each new dialog dismisses the previous one and
 * takes its place. Each button dismisses the dialog and reports a statistics event with its own
 * code (cancel 3, continue 2, data-free 1); cancel and continue also notify the listener once.
 * show() does nothing when current is already showing or the context is an Application.
 */
package com.zaltatro.game.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.version.UnicomVersion;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.game.R;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;

/**
 * 流量提醒dialog
 */
public class OfflineSettingDialog extends PopupDialog {
	private Context context;

	/**
	 * The most recently constructed instance, shared across all instances.
	 */
	public static OfflineSettingDialog current;
	
	private OfflineClickListener clickListener;

	public OfflineSettingDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_offline_setting_activity);
		initButtons();
		this.setCanceledOnTouchOutside(false);
		// Dismisses any earlier instance before replacing it, so only the newest one is left to
		// show.
		if(current != null)
		{
			current.dismiss();
			current = null;
		}
		current = this;
	}

	private void initButtons() {
		TextView text = (TextView) findViewById(R.id.offline_text);
		text.setText("当前为2G/3G/4G网络，继续下载游戏将消耗手机流量。");
		//隐藏标题
		TextView titleText = (TextView) findViewById(R.id.common_dialog_title_text);
		titleText.setVisibility(View.GONE);

		// 取消下载
		Button cancelBtn = (Button) findViewById(R.id.common_dialog_btn_cancel);
		cancelBtn.setText("取消下载");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				dismiss();
				if(clickListener != null)
				{
					clickListener.onCancel();
					// Cleared after use so the callback fires at most once per dialog.
					clickListener = null;
				}
				reportStatistics(3);
			}
		});

		// 继续下载
		Button okBtn = (Button) findViewById(R.id.common_dialog_btn_ok);
		okBtn.setText("继续下载");
		okBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				dismiss();
				if(clickListener != null)
				{
					clickListener.onConfirm();
					clickListener = null;
				}
				reportStatistics(2);
			}
		});
		
		// Any failure while setting up the data-free button is logged, and the other two buttons
		// are already wired.
		try {
			// 设置联通免流量下载
			Button unicom_btn = (Button) findViewById(R.id.common_dialog_btn_unicom);
			unicom_btn.setText("免流量下载");
			// Made visible only for the exclusive or partner build when the user is not
			// subscribed; otherwise it keeps the visibility set in the layout.
			if ((UnicomVersion.isExclusiveVersion() || UnicomVersion.isPartnerVersion()) && !UnicomManager.isSubscribed()) {
				// 联通专属版本且未订购时显示
				unicom_btn.setVisibility(View.VISIBLE);
				findViewById(R.id.common_dialog_btn_unicom_layout).setVisibility(View.VISIBLE);
			}
			unicom_btn.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					// No OfflineClickListener callback on this path, so the listener stays set.
					dismiss();
					GameUtils.openMonthlyTraffic(context);
					reportStatistics(1);
				}
			});
		} catch (Throwable e) {
			LogUtil.error(e.toString());
		}
	}

	private void reportStatistics( int appid2) {
		// The button code is passed as a string in the fifth argument; for example, cancel's 3
		// becomes "3".
		GcStatisManager.sendStatistics(52, 0, 9, "0", appid2 +"", "0", "0", 0);
	}

	@Override
	public void show() {
		//如果之前对话框显示,不再显示
		//context为Application时不显示
		if(!current.isShowing() && !(context instanceof Application)) {
			super.show();
		}
	}

	protected void onShow() {

	}

	protected void onDismiss() {

	}
	
	public void setClickListener(OfflineClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public interface OfflineClickListener {
	
		public void onConfirm();
		public void onCancel();
	}
}
