/*
 * Shows a confirm dialog with no title whose message depends on the key passed to the constructor.
 * The constructor wires one callback where both buttons send a statistics event chosen by key and
 * then dismiss the dialog. On confirm it first tries to start the launch intent for packageName.
 * If that throws, it opens downloadUrl with an ACTION_VIEW intent, and if that also throws it
 * shows a toast. The message goes into the TextView that createBodyView inflates.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.shared.res.R;

/**
 * 引导打开或下载应用的确认对话框
 */
public class CoolConfirmDialog extends CustomDialog {

	private TextView messageView;
	private String downloadUrl = "";
	private String packageName = "";
	private final int mode;

	/**
	 * key = 3 为下载模式，其余 key 显示播放内容；不同 key 上报不同的统计事件
	 */
	public CoolConfirmDialog(Context context, final int key) {
		super(context);
		mode = key;
		setTitleVisible(false);
		// Only key 3 gets the download wording; keys 1, 2 and any other value share the play-back
		// wording.
		if (key == 3)
			setMessage(getContext().getResources().getString(R.string.fm_cool_download_content));
		else
			setMessage(getContext().getResources().getString(R.string.fm_cool_play_back_content));
		setPositiveText("");
		setNegativeText("");
		setDialogCallback(new DialogCallback() {

			@Override
			public void onNegativeClick() {
				// Keys outside 1 to 3 send no event, but the dialog is still dismissed.
				if (key == 1) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_FIRST_CANCEL));
				} else if (key == 2) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_SECOND_CANCEL));
				} else if (key == 3) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_DOWNLOAD_CANCEL));
				}
				dismiss();
			}

			@Override
			public void onPositiveClick() {
				if (key == 1) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_FIRST_CONFIRM));
				} else if (key == 2) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_SECOND_CONFIRM));
				} else if (key == 3) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_DOWNLOAD_CONFIRM));
				}
				
				// 已安装则直接打开应用，否则用浏览器打开下载地址
				try {
					// Any exception from resolving or starting the launch intent drops into the
					// browser path below.
					Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
					getContext().startActivity(intent);
				} catch (Exception e) {
					// The second try lets a failure to view the URL end in a toast instead of an
					// exception from the click.
					try {
						Uri uri = Uri.parse(downloadUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						getContext().startActivity(intent);
					} catch(Exception e2) {
						Toast.makeText(getContext(), "无法下载，请先安装浏览器", Toast.LENGTH_LONG).show();
					}
				}
				dismiss();
			}

			@Override
			public void onOptionClick(DialogOption row) {
			}
		});
	}

	protected View createBodyView() {
		LayoutInflater l = LayoutInflater.from(getContext());
		View v = l.inflate(R.layout.confirm_dialog_content_layout, null);
		// messageView is null until this runs, and setMessage writes into it.
		messageView = (TextView) v.findViewById(R.id.confirm_label);
		return v;
	}

	@Override
	public void setMessage(String message) {
		  messageView.setText(message);
	}

}
