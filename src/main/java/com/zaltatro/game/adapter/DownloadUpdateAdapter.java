/*
 * Shows apps with pending updates, one row each. Every row has an update button; it shows download
 * progress while updating and version and size info otherwise, plus a description that expands on
 * tap. The row's MagicButton is refreshed first, and its state decides whether the progress block
 * or the update-info block is visible. Progress figures come from DownloadCache and
 * DownloadInfoConverter, keyed by the app's file hash. expandedKeys remembers which row shows its
 * full description across rebinds; only the click handler changes it, and that handler keeps at
 * most one key in it.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class DownloadUpdateAdapter extends ListAdapterBase<AppInfo> {
	
	@Override
	public AppInfo getItem(int position) {
		return getAppInfo(position);
	}
	/**
	 * File hashes of rows whose description is shown in full. getView reads this list so that a
	 * recycled row gets the right expanded state.
	 */
	private final ArrayList<String> expandedKeys = new ArrayList<String>();
	
	public DownloadUpdateAdapter(Context context, ViewGroup viewGroup) {
		super(context, viewGroup);
	}	
	
	public AppInfo getAppInfo( int position )
	{
		// Null for any out-of-range position.
		return ( 0 <= position && position < dataList.size() )? dataList.get( position ) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id changes whenever rows before it are removed.
		return position;
	}
	
	/**
	 * Removes the first app whose file hash equals key, ignoring case. A null list, empty key or
	 * empty list does nothing. When nothing matches, removeAll gets an empty list and the data
	 * stays unchanged. This method does not call notifyDataSetChanged.
	 */
	public void removeAppByKey(String key){
		if(dataList == null || TextUtils.isEmpty(key)){
			return;
		}
		int count = dataList.size();
		if(count <= 0){
			return;
		}
		
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		for(AppInfo app : dataList){
			if(key.equalsIgnoreCase(app.getFileHash())){
				list.add(app);
				LogUtil.debug("mira", "update-deleteData-appname-->" + app.getAppName());
				// Stops at the first match, so at most one entry is collected for removal.
				break;
			}
		}
		LogUtil.debug("mira", "update-deleteData--size-->" + list.size());
		dataList.removeAll(list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UpdateViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new UpdateViewHolder();
			convertView = inflater.inflate(R.layout.game_fragment_download_update_item, null);
			viewHolder.downloadingLayout = (LinearLayout) convertView.findViewById(R.id.layout_downloading);
			viewHolder.appIcon = (GifView) convertView.findViewById(R.id.app_icon);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.updateProgressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_progress);
			viewHolder.downloadProgress = (TextView) convertView.findViewById(R.id.download_progress);
			viewHolder.downloadSpeed = (TextView) convertView.findViewById(R.id.download_speed);
			viewHolder.downloadBtn = (MagicButton) convertView.findViewById(R.id.download_btn);
			viewHolder.progressBar = (DownloadProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			viewHolder.remainTime = (TextView) convertView.findViewById(R.id.download_remain_time);
			viewHolder.updateInfoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_info);
			viewHolder.oldVersionView = (TextView) convertView.findViewById(R.id.app_old_versionname);
			viewHolder.newVersionView = (TextView) convertView.findViewById(R.id.app_new_versionname);
			viewHolder.updateSizeView = (TextView) convertView.findViewById(R.id.app_update_size);
			viewHolder.freeFlowView = (TextView) convertView.findViewById(R.id.update_free_flow);
			viewHolder.expandLayout = (LinearLayout) convertView.findViewById(R.id.layout_expand);
			viewHolder.expandHintImg = (SkinCommonIconBtn) convertView.findViewById(R.id.expand_hint_img);
			viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.update_description);
			convertView.setTag(R.id.tag_item_cache, viewHolder);
		} else {
			viewHolder = (UpdateViewHolder) convertView.getTag(R.id.tag_item_cache);
		}

		// Indexes dataList directly rather than through getAppInfo. A null entry returns the row
		// exactly as it was last bound.
		AppInfo appInfo = dataList.get(position);
		if(appInfo == null){
			return convertView;
		}
		//更新按钮
		viewHolder.downloadBtn.setTag(appInfo);
		// The button gets the app in its tag before refresh, and the state read right after picks
		// which block this row shows.
		viewHolder.downloadBtn.refresh();
		final int state = viewHolder.downloadBtn.getState();
		//内容信息
		viewHolder.appName.setText(appInfo.getAppName());
		String icon = appInfo.getIconUrl();
		AppInfoAdapter.loadIcon(viewHolder.appIcon, icon, R.drawable.game_img_default_icon);
		//进度信息
		String key = appInfo.getFileHash();
		GameDownloadingInfo gameDownloadingInfo = DownloadCache.get( key );
		int progress = DownloadInfoConverter.getProgress( gameDownloadingInfo );
		int virtualProgress = DownloadInfoConverter.getVirtualProgress( gameDownloadingInfo );
		String progressStr = DownloadInfoConverter.getProgressStr( gameDownloadingInfo );
		// The percentage text is set in every state, even when the progress block ends up hidden.
		viewHolder.downloadProgress.setText(progressStr + "%"); 
		switch(state){
		// The state-35 row shows the progress block with a fixed label in red where the speed
		// goes. It pauses the bar and hides the remaining-time line.
		case 35:
			viewHolder.updateInfoLayout.setVisibility(View.GONE);
			viewHolder.updateProgressLayout.setVisibility(View.VISIBLE);
			viewHolder.downloadSpeed.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
			viewHolder.downloadSpeed.setText("已暂停");
			viewHolder.progressBar.pause();
			viewHolder.remainTime.setVisibility(View.GONE);
			break;
		case 33:
		case 34:
			viewHolder.updateInfoLayout.setVisibility(View.GONE);
			viewHolder.updateProgressLayout.setVisibility(View.VISIBLE);
			// In state 34 the speed line is blank. In state 33 it shows remaining time looked up
			// by key, while remainTime below uses the cache-entry overload.
			if(state == 34){
				viewHolder.downloadSpeed.setText("");
			}else{
				viewHolder.downloadSpeed.setText(DownloadInfoConverter.getRemainTime( key));
			}
			viewHolder.downloadSpeed.setTextColor(SkinManager.getInstance().getColor(SkinColor.speedText));
			
			viewHolder.progressBar.setProgress(progress);
            viewHolder.progressBar.setSecondaryProgress(virtualProgress);
			viewHolder.progressBar.start();
			
			viewHolder.remainTime.setVisibility(View.VISIBLE);
			viewHolder.remainTime.setText(DownloadInfoConverter.getRemainTime( gameDownloadingInfo ));
			break;
		default:
			// Any other state hides progress and shows the old and new version names and the file
			// size instead.
			viewHolder.updateProgressLayout.setVisibility(View.GONE);
			//显示新版本信息
			viewHolder.updateInfoLayout.setVisibility(View.VISIBLE);
			viewHolder.oldVersionView.setText("v" + appInfo.getOldVersionName());
			viewHolder.newVersionView.setText("v" + appInfo.getVersionName());
			viewHolder.updateSizeView.setText(GameUtils.formatFileSize(appInfo
					.getFileSize()));
			// The else branch clears the strike-through flag, so a recycled row does not keep it.
			if(GameUtils.isUnicomNetwork()){
				viewHolder.updateSizeView.setPaintFlags(viewHolder.updateSizeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.freeFlowView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.updateSizeView.setPaintFlags(viewHolder.updateSizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.freeFlowView.setVisibility(View.GONE);
			}
			break;
		}
		//展开相关
		viewHolder.descriptionView.setText(appInfo.getSummary());
		// Restores this row's expanded or one-line state from expandedKeys, since a recycled view
		// may still show another app's state.
		if (expandedKeys.contains(key)) {
			viewHolder.descriptionView.setMaxLines(Integer.MAX_VALUE);
			viewHolder.descriptionView.setEllipsize(null);
			viewHolder.expandHintImg
					.setImageResource(R.drawable.game_icon_expand_up);
		} else {
			viewHolder.descriptionView.setMaxLines(1);
			viewHolder.descriptionView.setEllipsize(TruncateAt.END);
			viewHolder.expandHintImg
					.setImageResource(R.drawable.game_icon_expand_down);
		}
		final UpdateViewHolder holder = viewHolder;
		// A new listener is attached on every bind, so it captures this row's holder and key
		// rather than those of an earlier app.
		viewHolder.downloadingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current ellipsize decides the toggle: a one-line row expands, and anything
				// else collapses. Expanding clears the list first, and notifyDataSetChanged then
				// rebinds every row, so a previously expanded row collapses.
				if (holder.descriptionView.getEllipsize() == TruncateAt.END) {
					holder.descriptionView.setEllipsize(null);
					holder.descriptionView.setMaxLines(Integer.MAX_VALUE);
					holder.expandHintImg
							.setImageResource(R.drawable.game_icon_expand_up);
					expandedKeys.clear();
					expandedKeys.add(key);
				} else {
					holder.descriptionView.setMaxLines(1);
					holder.descriptionView.setEllipsize(TruncateAt.END);
					holder.expandHintImg
							.setImageResource(R.drawable.game_icon_expand_down);
					expandedKeys.remove(key);
				}
				notifyDataSetChanged();
			}
		});
		// The plain tag holds this row's file hash, while the holder stays under
		// R.id.tag_item_cache.
		convertView.setTag(key);
		return convertView;
	}
	
	/**
	 * Child views of one update row, found once at inflation.
	 */
	class UpdateViewHolder{
		LinearLayout downloadingLayout;
		GifView appIcon;
		TextView appName;
		RelativeLayout updateProgressLayout;
		TextView downloadProgress;
		TextView downloadSpeed;
		MagicButton downloadBtn;
		DownloadProgressBar progressBar;
		TextView remainTime;
		
		RelativeLayout updateInfoLayout;
		TextView oldVersionView;
		TextView newVersionView;
		TextView updateSizeView;
		TextView freeFlowView;
		LinearLayout expandLayout;
		SkinCommonIconBtn expandHintImg;
		TextView descriptionView;
	}
}
