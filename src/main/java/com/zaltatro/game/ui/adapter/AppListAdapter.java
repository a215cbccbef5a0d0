/*
 * Binds each AppInfo row of a game list to a recycled item view, switching between a normal info
 * layout and a download-progress layout by the state the row's StateMagicButton reports. getView
 * builds or reuses a ViewHolder kept under a keyed tag, fills labels, icon and texts, then passes
 * the button state to updateSelectedState and updateDownloadInfo. Progress, sizes, speed and
 * remaining time come from DownloadTaskManager, looked up by the item's download URL.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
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
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.ui.widget.StateMagicButton;

import java.util.ArrayList;

public class AppListAdapter extends BaseListAdapter<AppInfo> {

	public AppListAdapter(Context context, ViewGroup parentView,
			ArrayList<AppInfo> data, ImageLoader loader) {
		super(context, parentView, loader);
		// The caller's list is assigned as is, not copied, so later changes to it show on the next
		// getView.
		this.items = data;
	}

	@Override
	public View getView(int displayPos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gm_layout_app_list_item,
					null);
			// Final because the anonymous listener below captures it; each recycled view keeps
			// this holder and its click forwarding.
			final ViewHolder cache = new ViewHolder();
			cache.adTypeView = (ImageView) convertView
					.findViewById(R.id.gm_app_adtype);
			cache.iconView = (ImageView) convertView
					.findViewById(R.id.gm_app_icon);
			cache.titleView = (TextView) convertView
					.findViewById(R.id.gm_app_title);
			cache.fileSizeView = (TextView) convertView
					.findViewById(R.id.gm_app_filesize);
			cache.downloadNumView = (TextView) convertView
					.findViewById(R.id.gm_app_downloadnum);
			cache.classView = (TextView) convertView
					.findViewById(R.id.gm_app_class);
			cache.progressBar = (ProgressBar) convertView
					.findViewById(R.id.gm_pb_downloading);
			cache.actionButton = (StateMagicButton) convertView
					.findViewById(R.id.gm_app_btn);
			cache.hotView = (TextView) convertView
					.findViewById(R.id.gm_tv_hot_game);
			cache.normalLayout = convertView
					.findViewById(R.id.gm_layout_normal);
			cache.downloadingLayout = convertView
					.findViewById(R.id.gm_layout_downloading);
			cache.tipsView = (TextView) convertView
					.findViewById(R.id.gm_tv_tips);
			cache.downloadSpeedView = (TextView) convertView
					.findViewById(R.id.gm_tv_downloading_speed);
			cache.downloadedSizeView = (TextView) convertView
					.findViewById(R.id.gm_tv_downloaded_size);
			cache.buttonLayout = convertView
					.findViewById(R.id.gm_layout_button);
			// Taps anywhere on the button area run actionButton.performClick, so they reach the
			// same handler as a tap on the button itself.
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
		// Rebuilt on every bind so a recycled row picks up the current skin theme color.
		cache.actionButton.setBackgroundDrawable(DrawableUtils
				.createButtonBackground(SkinResources
						.getThemeColor(AppController.getContext())));
		DrawableUtils.applyProgressDrawable(context, cache.progressBar);

		final AppInfo info = getItem(displayPos);
		String downloadFileKey = info.getDownloadUrl();
		info.setGamePage(1);
		// The plain tag holds the download URL, apart from the holder under the keyed tag, so
		// neither overwrites the other.
		convertView.setTag(downloadFileKey);

		// The else branch matters on recycled views that once sat at position 0.
		if (displayPos == 0)
			cache.hotView.setVisibility(View.VISIBLE);
		else
			cache.hotView.setVisibility(View.GONE);

		if (info != null) {
			cache.adTypeView.setVisibility(View.VISIBLE);
			// Checked in order, so recommend type 1 beats game tag, which beats ext tag; with no
			// match the label turns invisible but keeps its space.
			if (info.getRecommandtype() == 1) {
				cache.adTypeView
						.setImageResource(R.drawable.gm_img_label_recommend);
			} else if (info.getGameTag() == 2) {
				cache.adTypeView
						.setImageResource(R.drawable.gm_img_label_new_game);
			} else if (info.getGameTag() == 1) {
				cache.adTypeView.setImageResource(R.drawable.gm_img_label_hot);
			} else if (info.getExttag() == 1) {
				cache.adTypeView
						.setImageResource(R.drawable.gm_img_label_new_server);
			} else if (info.getExttag() == 2) {
				cache.adTypeView
						.setImageResource(R.drawable.gm_img_label_giftbag);
			} else {
				cache.adTypeView.setVisibility(View.INVISIBLE);
			}
			String iconUrl = info.getIconUrl();
			// Clears the keyed volley tag left on the recycled icon view, then sets the plain tag
			// to url plus position, e.g. "a.png" at position 3 gives "a.png-3".
			String imgKey = iconUrl + "-" + displayPos;
			cache.iconView.setTag(R.id.comm_volley_view_tag, null);
			cache.iconView.setTag(imgKey);
			imageLoader.displayImage(iconUrl, cache.iconView,
					context
							.getResources()
							.getDrawable(R.drawable.gm_img_default_icon));
			cache.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			cache.fileSizeView.setText(info.getAppSize());
			cache.titleView.setText(info.getAppName());
			cache.classView.setText(info.getClassName());
			cache.downloadNumView.setText(info.getDownloadNums() + "人在玩");
			// The item is set as the button tag before refreshText and getState run, and that
			// state drives both the selected flag and the layout below.
			cache.actionButton.setTag(info);
			cache.actionButton.refreshText();
			cache.actionButton.setPositionInList(displayPos);
			updateSelectedState(cache.actionButton.getState(),
					cache.actionButton);
			updateDownloadInfo(cache, cache.actionButton.getState(), info);
		}

		return convertView;
	}

	/**
	 * Only state 34 selects the button; every other state clears the flag left by a recycled view.
	 */
	private void updateSelectedState(int state, Button btn) {
		switch (state) {
		case 34:
			btn.setSelected(true);
			break;
		default:
			btn.setSelected(false);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateDownloadInfo(ViewHolder cache, int state, AppInfo info) {
		// Any state outside 37, 33, 32, 36 and 39 shows the downloading layout.
		if (state != 37 && state != 33
				&& state != 32 && state != 36
				&& state != 39) {
			cache.downloadingLayout.setVisibility(View.VISIBLE);
			cache.normalLayout.setVisibility(View.GONE);
			DownloadFile2 file = DownloadTaskManager.getTask(info
					.getDownloadUrl());
			if (file != null) {
				cache.progressBar.setProgress(DownloadTaskManager
						.getPercent(file));
				// A task size of 0 falls back to the item's own formatted file size instead of a
				// progress string.
				if (file.getFileSize() == 0)
					cache.downloadedSizeView.setText(CommonUtils
							.formatFileSize(info.getFileSize()));
				else
					cache.downloadedSizeView
							.setText(DownloadTaskManager.getSizeProgress(file));
			} else {
				// No task: the bar is reset to 0 so a recycled view keeps no older progress.
				cache.progressBar.setProgress(0);
				cache.downloadedSizeView.setText(CommonUtils
						.formatFileSize(info.getFileSize()));
			}
			switch (state) {
			case 34:
				if (file != null) {
					cache.downloadSpeedView.setText(DownloadTaskManager
							.getSpeedText(file));
					// leftTime is left divided by speed; e.g. 5,000,000 left at speed 1,000 gives
					// 5000, shown as 01:23:20 (5000/3600 = 1, 83 % 60 = 23, 5000 % 60 = 20).
					long haveRead = file.getHaveRead();
					long fileSize = file.getFileSize();
					long left = fileSize - haveRead;
					long speed = file.getDownloadingInfo().getSpeed();
					// -1 marks an unknown remaining time
					long leftTime = speed == 0 ? -1 : (long) ((double) left / (double) speed);
					// Above 86,400 (24 hours when read as seconds, as the format does) or the -1
					// marker, a fixed waiting text replaces the clock.
					if (leftTime > 24 * 60 * 60 || leftTime < 0)
						cache.tipsView.setText("即将开始下载");
					else
						cache.tipsView
								.setText(String.format("%02d:%02d:%02d",
										leftTime / 3600,
										(leftTime / 60) % 60, leftTime % 60));
				} else {
					cache.downloadSpeedView.setText("连接中");
					cache.tipsView.setText("即将开始下载");
				}
				break;
			case 35:
				cache.downloadSpeedView.setText("排队等待");
				cache.tipsView.setText("再等一会就可以开始下载咯");
				break;
			case 40:
				cache.downloadSpeedView.setText("已暂停");
				// The paused tip depends on the task percentage: above 60 gives one text, 60 or
				// below the other.
				if (DownloadTaskManager.getPercent(file) > 60)
					cache.tipsView.setText("差一点点就完成了，继续吧");
				else
					cache.tipsView.setText("继续下载一会就能玩咯");
				break;
			}
		} else {
			cache.downloadingLayout.setVisibility(View.GONE);
			cache.normalLayout.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView fileSizeView;
		TextView downloadNumView;
		TextView classView;
		ProgressBar progressBar;
		StateMagicButton actionButton;
		ImageView adTypeView;
		TextView hotView;
		View normalLayout;
		View downloadingLayout;
		TextView tipsView;
		TextView downloadSpeedView;
		TextView downloadedSizeView;
		View buttonLayout;
	}
}
