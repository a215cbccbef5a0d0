/*
 * Lists apps with pending updates, showing each row either as download progress or as old and new
 * version plus update size, chosen by the MagicButton's state. Each row has a description that
 * collapses to one line or expands in full; expandedKeys records which file hash is expanded, and
 * a click on a row stores its key and calls notifyDataSetChanged so every row rebinds from that
 * list. Row views are cached in an UpdateViewHolder under R.id.tag_item_cache, and the plain view
 * tag carries the file hash. removeApp drops an entry from dataList by file hash.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class GameUpdateAdapter extends BaseListAdapter {
	/**
	 * File hashes of rows whose description is expanded; the click handler keeps at most one key
	 * here by clearing it before each add.
	 */
	private final ArrayList<String> expandedKeys = new ArrayList<String>();

	@Override
	public Object getItem(int position) {
		return getAppInfo(position);
	}

	public GameUpdateAdapter(Context context, ViewGroup dropDownAnchor) {
		super(context, dropDownAnchor);
	}

	public AppInfo getAppInfo(int position) {
		return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so they do not follow an entry after removeApp shifts the list.
		return i;
	}

	/**
	 * Removes the first entry whose file hash matches, ignoring case; null data or an empty hash
	 * does nothing, and the list is not refreshed here.
	 */
	public void removeApp(String appHash) {
		if (dataList == null) {
			return;
		}
		if (TextUtils.isEmpty(appHash)) {
			return;
		}
		int size = dataList.size();
		if (size > 0) {
			// Matches are gathered into a second list and removed afterwards, because removing
			// from dataList inside the for-each loop would throw ConcurrentModificationException;
			// the break stops after one match.
			ArrayList<AppInfo> temp = new ArrayList<AppInfo>();
			for (AppInfo info : dataList) {
				if (appHash.equalsIgnoreCase(info.getFileHash())) {
					temp.add(info);
					LogUtil.debug("game_update", "update-deleteData-appname-->" + info.getAppName());
					break;
				}
			}
			LogUtil.debug("game_update", "update-deleteData--size-->" + temp.size());
			dataList.removeAll(temp);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UpdateViewHolder holder;
		if (convertView == null) {
			holder = new UpdateViewHolder();
			convertView = inflater.inflate(R.layout.game_fragment_download_update_item, null);

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_downloading);
			holder.appIcon = (GifView) convertView.findViewById(R.id.app_icon);
			holder.appNameText = (TextView) convertView.findViewById(R.id.app_name);

			// 升级进度
			holder.updateProgressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_progress);
			holder.downloadProgressText = (TextView) convertView.findViewById(R.id.download_progress);
			holder.downloadSpeedText = (TextView) convertView.findViewById(R.id.download_speed);
			holder.downloadButton = (MagicButton) convertView.findViewById(R.id.download_btn);
			holder.progressBar = (DownloadProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			holder.remainTimeText = (TextView) convertView.findViewById(R.id.download_remain_time);

			// 升级信息
			holder.updateInfoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_info);
			holder.oldVersionText = (TextView) convertView.findViewById(R.id.app_old_versionname);
			holder.newVersionText = (TextView) convertView.findViewById(R.id.app_new_versionname);
			holder.updateSizeText = (TextView) convertView.findViewById(R.id.app_update_size);
			holder.freeFlowText = (TextView) convertView.findViewById(R.id.update_free_flow);

			// 升级描述
			holder.expandLayout = (LinearLayout) convertView.findViewById(R.id.layout_expand);
			holder.expandHintIcon = (SkinCommonIconBtn) convertView.findViewById(R.id.expand_hint_img);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.update_description);

			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (UpdateViewHolder) convertView.getTag(R.id.tag_item_cache);
		}

		// Unlike getAppInfo this reads dataList directly, and a null entry returns the view
		// without binding anything.
		final AppInfo info = dataList.get(position);
		if (info != null) {
			// The tag must be set before refreshState, and the state is read only after both, so
			// it reflects this entry rather than the recycled one.
			holder.downloadButton.setTag(info);
			holder.downloadButton.refreshState();

			int magicState = holder.downloadButton.getState();
			holder.appNameText.setText(info.getAppName());
			String iconUrl = info.getIconUrl();
			imageLoader.loadImage(holder.appIcon, iconUrl, R.drawable.game_img_default_icon);
			final String key = info.getFileHash();
			GameDownloadingInfo downloadingInfo = DownloadManager.getDownloadingInfo(key);
			int progress = DownloadChecker.getProgress(downloadingInfo);
			int virtualProgress = DownloadChecker.getVirtualProgress(downloadingInfo);
			String progressStr = DownloadChecker.getProgressText(downloadingInfo);
			// The percent text is set in every state, but it is visible only while the progress
			// layout is shown.
			holder.downloadProgressText.setText(progressStr + "%");
			// 33: 下载中, 34: 连接中, 35: 已暂停
			if (magicState == 33 || magicState == 34) {
				// Downloading and connecting both show the progress layout; connecting clears the
				// speed text, since a recycled view may hold an old speed.
				holder.updateInfoLayout.setVisibility(View.GONE);
				holder.updateProgressLayout.setVisibility(View.VISIBLE);

				if (magicState == 34) {
					holder.downloadSpeedText.setText("");
				} else {
					holder.downloadSpeedText.setText(DownloadChecker.getSpeedDescription(key));
				}
				holder.downloadSpeedText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SPEED_TEXT));
				holder.progressBar.setProgress(progress);
				holder.progressBar.setSecondaryProgress(virtualProgress);
				holder.progressBar.showDownloadingState();
				holder.remainTimeText.setVisibility(View.VISIBLE);
				holder.remainTimeText.setText(DownloadChecker.getRemainTimeText(downloadingInfo));
			} else if (magicState == 35) {
				// Paused rows reuse the speed view for the paused label in red and hide the
				// remaining time.
				holder.updateInfoLayout.setVisibility(View.GONE);
				holder.updateProgressLayout.setVisibility(View.VISIBLE);
				holder.downloadSpeedText.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
				holder.downloadSpeedText.setText("已暂停");
				holder.progressBar.showPausedState();
				holder.remainTimeText.setVisibility(View.GONE);
			} else {
				// Any other state shows version and size info instead of progress.
				holder.updateProgressLayout.setVisibility(View.GONE);
				holder.updateInfoLayout.setVisibility(View.VISIBLE);
				holder.oldVersionText.setText("v" + info.getOldVersionName());
				holder.newVersionText.setText("v" + info.getNewVersionName());
				holder.updateSizeText.setText(AppUtils.formatFileSize(info.getFileSize()));

				// 如果是免流模式
				if (AppUtils.isFreeFlowMode()) {
					// 设置中划线显示效果
					holder.updateSizeText.setPaintFlags(holder.updateSizeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					// The strike-through and free-flow hint are set or cleared in both branches
					// because recycled views keep their previous flags and visibility.
					holder.freeFlowText.setVisibility(View.VISIBLE);
				} else {
					holder.updateSizeText.setPaintFlags(holder.updateSizeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					holder.freeFlowText.setVisibility(View.GONE);
				}
			}

			holder.descriptionText.setText(info.getIntroduction());
			// Expansion is decided by the key, not the view, so a recycled view shows the state of
			// the entry it now holds.
			if (expandedKeys.contains(key)) {
				holder.descriptionText.setMaxLines(Integer.MAX_VALUE);
				holder.descriptionText.setEllipsize(null);
				holder.expandHintIcon.setImageResource(R.drawable.game_icon_expand_up);
			} else {
				holder.descriptionText.setMaxLines(1);
				holder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
				holder.expandHintIcon.setImageResource(R.drawable.game_icon_expand_down);
			}

			// A new listener is attached on each bind and captures this bind's holder and key, so
			// it acts on the entry last bound to the view.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The current ellipsize tells which state the text is in: END means collapsed,
					// so the click expands it.
					if (holder.descriptionText.getEllipsize() == TextUtils.TruncateAt.END) {
						holder.descriptionText.setEllipsize(null);
						holder.descriptionText.setMaxLines(Integer.MAX_VALUE);
						holder.expandHintIcon.setImageResource(R.drawable.game_icon_expand_up);

						// Clearing before adding means expanding one row collapses any other
						// expanded row on the next rebind.
						expandedKeys.clear();
						expandedKeys.add(key);
					} else {
						holder.descriptionText.setMaxLines(1);
						holder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
						holder.expandHintIcon.setImageResource(R.drawable.game_icon_expand_down);

						expandedKeys.remove(key);
					}

					// Rebinds all rows so the collapse of other rows and every other field follow
					// expandedKeys.
					notifyDataSetChanged();
				}
			});

			// The plain tag carries the file hash, while the holder stays under the keyed tag.
			convertView.setTag(key);
		}
		return convertView;
	}

	/**
	 * Child views of one update row, looked up once when the row is inflated.
	 */
	class UpdateViewHolder {
		LinearLayout itemLayout;

		GifView appIcon;
		TextView appNameText;

		// 升级进度
		RelativeLayout updateProgressLayout;
		TextView downloadProgressText;// 下载百分比
		TextView downloadSpeedText;
		MagicButton downloadButton;
		DownloadProgressBar progressBar;
		TextView remainTimeText;

		// 升级信息
		RelativeLayout updateInfoLayout;
		TextView oldVersionText;
		TextView newVersionText;
		TextView updateSizeText;
		TextView freeFlowText;

		// 升级描述
		LinearLayout expandLayout;
		SkinCommonIconBtn expandHintIcon;
		TextView descriptionText;
	}
}
