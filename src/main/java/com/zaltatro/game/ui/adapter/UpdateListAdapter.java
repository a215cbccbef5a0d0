/*
 * Binds AppInfo items to rows of an update list, each with icon, title, an info line and a
 * StateMagicButton set up for update checks. getView caches child views in a ViewHolder under a
 * keyed tag and configures the button with the item and its none-state text. It then reads the
 * button state to set the progress bar's visibility, the selected flag and the text from
 * buildInfoText. Progress and download details come from DownloadTaskManager and DownloadFileDao,
 * looked up by download URL.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.base.download.DownloadFileDao;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.ui.widget.StateMagicButton;

public class UpdateListAdapter extends BaseListAdapter<AppInfo> {

	private Context context6 = null;

	public UpdateListAdapter(Context contex, ViewGroup parentView,
			ImageLoader loader) {
		super(contex, parentView, loader);
		context6 = contex;
	}

	/**
	 * Both type methods only delegate to BaseListAdapter unchanged.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int displayPos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.gm_item_update, null);
			final ViewHolder cache = new ViewHolder();
			cache.iconView = (ImageView) convertView
					.findViewById(R.id.gm_iv_app_icon);
			cache.titleView = (TextView) convertView
					.findViewById(R.id.gm_tv_app_title);
			cache.progressBar = (ProgressBar) convertView
					.findViewById(R.id.gm_pb_downloading);
			cache.actionButton = (StateMagicButton) convertView
					.findViewById(R.id.gm_btn_update);
			cache.infoView = (TextView) convertView
					.findViewById(R.id.gm_tv_info);
			cache.buttonLayout = convertView
					.findViewById(R.id.gm_layout_button);
			// Taps on the whole button area go through the button's own click handling.
			cache.buttonLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cache.actionButton.performClick();
						}
					});

			convertView.setTag(R.id.gm_tag_list_item_cache_view, cache);
		}

		ViewHolder cache = (ViewHolder) convertView
				.getTag(R.id.gm_tag_list_item_cache_view);
		// Re-applied on each bind so recycled rows follow the current skin color.
		cache.actionButton.setBackgroundDrawable(DrawableUtils
				.createButtonBackground(SkinResources
						.getThemeColor(AppController.getContext())));
		DrawableUtils.applyProgressDrawable(convertView.getContext(), cache.progressBar);

		AppInfo info = getItem(displayPos);
		info.setGamePage(8);
		String downloadFileKey = info.getDownloadUrl();
		convertView.setTag(downloadFileKey);
		// Item, none-state text and check type 2 are all set before refreshText, and the state is
		// read only afterwards.
		cache.actionButton.setTag(info);
		cache.actionButton.setNoneStateText("更新");
		cache.actionButton.setCheckType(2);
		cache.actionButton.refreshText();
		int state = cache.actionButton.getState();
		// These five states hide the bar, the same set for which buildInfoText shows version text;
		// all others show it.
		if (state == 32 || state == 39
				|| state == 36 || state == 33
				|| state == 37)
			cache.progressBar.setVisibility(View.GONE);
		else
			cache.progressBar.setVisibility(View.VISIBLE);

		updateSelectedState(state, cache.actionButton);
		// Set even while the bar is hidden, from the task found by download URL.
		cache.progressBar.setProgress(DownloadTaskManager
				.getPercent(DownloadTaskManager.getTask(info
						.getDownloadUrl())));

		String iconUrl = info.getIconUrl();
		String imgKey = iconUrl + "-" + displayPos;
		cache.iconView.setTag(R.id.comm_volley_view_tag, null);
		cache.iconView.setTag(imgKey);
		cache.titleView.setText(info.getAppName());
		cache.infoView.setText(buildInfoText(info, state));
		imageLoader.displayImage(iconUrl, cache.iconView,
				context
						.getResources()
						.getDrawable(R.drawable.gm_img_default_icon));
		return convertView;
	}

	private void updateSelectedState(int state, Button btn) {
		switch (state) {
		case 34:
			btn.setSelected(true);
			break;
		default:
			btn.setSelected(false);
		}
	}

	private String buildInfoText(AppInfo appInfo, int buttonState) {
		StringBuilder builder = new StringBuilder();
		// With the app installed this reads e.g. "版本 1.0→1.2\n更新包 12MB"; without an installed
		// package only the new version follows "版本 ".
		if (buttonState == 32 || buttonState == 37
				|| buttonState == 39 || buttonState == 36
				|| buttonState == 33) {
			PackageInfo info = CommonUtils.getInstalledPackageInfo(
					context6, appInfo.getPackageName());
			builder.append("版本 ");
			if (info != null) {
				builder.append(info.versionName);
				builder.append("→");
			}
			builder.append(appInfo.getVersionName());
			builder.append("\n更新包 ");
			builder.append(appInfo.getAppSize());
		} else if (buttonState == 34) {
			// Reads the record from DownloadFileDao rather than DownloadTaskManager.getTask, with
			// a fixed text when none exists.
			DownloadFile2 file = DownloadFileDao.getInstance().queryByKey(
					appInfo.getDownloadUrl());
			if (file != null) {
				builder.append(DownloadTaskManager.getProgressText(file));
			} else {
				builder.append("下载中");
			}
		} else if (buttonState == 35) {
			builder.append("等待中");
		} else if (buttonState == 40) {
			builder.append("已暂停");
		}

		// States not listed above yield an empty string.
		return builder.toString();
	}

	class ViewHolder {
		ImageView iconView;
		TextView titleView;
		ProgressBar progressBar;
		StateMagicButton actionButton;
		TextView infoView;
		View buttonLayout;
	}
}
