/*
 * Shows the same open-or-download prompt as a bottom popup built on FmWidgetDialog. It hides the
 * title bar and adds a content view to the centre area. The OK button sends a confirm event for
 * the mode and tries the package launch intent. If that fails it views downloadUrl, then falls
 * back to a toast, and then dismisses. The cancel button replaces the base dismissal handler, so
 * this class calls dismissToBottom itself before sending its cancel event.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.shared.res.R;

/**
 * 引导打开或下载应用的对话框
 */
public class CoolPromptDialog extends FmWidgetDialog {

	private String downloadUrl = "";
	
	private String packageName = "";
	
	private int mode;

	/**
	 * key = 3 为下载模式，其余 key 显示播放内容；不同 key 上报不同的统计事件
	 */
	public CoolPromptDialog(Context context, Listener listener, int key) {
		super(context, listener);
		// mode must be set before initViews, which reads it when choosing the text, and the click
		// listeners read it when clicked.
		mode = key;
		initViews();
	}

	private void initViews() {
		
		// title_layout is looked up in the fm_widget_dialog content that the base constructor has
		// already set.
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleLayout.setVisibility(View.GONE);

		// setOkListener also makes the OK button and its divider visible.
		setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 1) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_FIRST_CONFIRM));
				} else if (mode == 2) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_SECOND_CONFIRM));
				} else if (mode == 3) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_DOWNLOAD_CONFIRM));
				}
				
				// 已安装则直接打开应用，否则用浏览器打开下载地址
				try {
					Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
					getContext().startActivity(intent);
				} catch (Exception e) {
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
		});

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.fm_cool_dialog_center_layout, null);
		TextView tvContent = (TextView) view.findViewById(R.id.fm_cool_dialog_content);
		
		// Only mode 3 shows the download text; every other mode shows the play-back text.
		if (mode == 3) {
			tvContent.setText(getContext().getResources().getString(R.string.fm_cool_download_content));
		} else {
			tvContent.setText(getContext().getResources().getString(R.string.fm_cool_play_back_content));
		}
		
		addCenterView(view);

		setOkText("");
		
		// This handler replaces the base handler, which only dismissed, so it must dismiss on its
		// own.
		setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissToBottom();
				// Modes outside 1 to 3 still dismiss but send no cancel event.
				if (mode == 1) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_FIRST_CANCEL));
				} else if (mode == 2) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_SECOND_CANCEL));
				} else if (mode == 3) {
					StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_COOL_DOWNLOAD_CANCEL));
				}
			}
		});
	}
}
