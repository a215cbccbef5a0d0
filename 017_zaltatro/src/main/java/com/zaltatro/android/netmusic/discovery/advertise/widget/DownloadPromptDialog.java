/*
 * Confirmation dialog for an ad download. It shows fixed prompt texts and closes on the negative
 * button. On the positive button it broadcasts an intent carrying the stored download URL, for a
 * receiver elsewhere in the app to handle.
 */
package com.zaltatro.android.netmusic.discovery.advertise.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.BaseDialog;

/**
 * 下载提示对话框
 * 
 */
public class DownloadPromptDialog extends BaseDialog {

	private Context context;

	private String downloadUrl;

	public DownloadPromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置下载地址
	 */
	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alert);
		setTitleText("提示");
		setNegativeText("以后再说");
		setPositiveText("好的");
	}

	@Override
	protected void onNegativeClick(View v) {
		super.onNegativeClick(v);
		dismiss();
	}

	@Override
	protected void onPositiveClick(View v) {
		super.onPositiveClick(v);
		// 下载地址
		Intent intent = new Intent("app.download.from.outer");
		// The URL is read at click time, so the value from the most recent setDownloadUrl is sent;
		// it is null if that was never called.
		intent.putExtra("download_url", downloadUrl);
		context.sendBroadcast(intent);
	}
}
