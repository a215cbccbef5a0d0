/*
 * Lists GameDownloadingInfo rows, each with an icon, name, version, size and a MagicButton. Each
 * row also has an expandable area with a delete button, and the last row alone adds a
 * clear-history button. Expansion is tracked by file hash in expandedKeys and changed from outside
 * through expand, collapse and clearExpanded; getView only reads it. Both buttons share one
 * DeleteClickListener, which reads the row position from the clicked button's tag. That listener
 * hands the item and the clicked view to the ItemActionListener, which can tell the two actions
 * apart by the view.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class DownloadedAdapter extends ListAdapterBase<GameDownloadingInfo>{
	
	@Override
	public GameDownloadingInfo getItem(int position) {
		return getItemAt(position);
	}
	/**
	 * Receives delete and clear-history clicks. While it is null, those clicks are dropped.
	 */
	private ItemActionListener listener;
	/**
	 * File hashes of expanded rows. Duplicates are allowed.
	 */
	private final ArrayList<String> expandedKeys = new ArrayList<String>();
	/**
	 * One instance is shared by every row and both buttons; the row is identified by the clicked
	 * view's tag, not by the listener.
	 */
	private final DeleteClickListener clickListener = new DeleteClickListener();
	
	public DownloadedAdapter(Context context, ViewGroup viewGroup) {
		super(context, viewGroup);
	}
	
	class DeleteClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView. A position that is no longer inside the
			// current list is ignored.
			int tag = (Integer) v.getTag();
			if(dataList == null || tag < 0 || tag >= dataList.size()){
				return;
			}
			GameDownloadingInfo gameInfo = dataList.get(tag);
			if(listener != null){
				listener.onItemAction(gameInfo, v);
			}
		}
	}
	
	/**
	 * Removes the first item whose file hash equals downInfo's. It returns false when the list or
	 * downInfo is null, or as soon as a compared pair has an empty hash on either side, and the
	 * list is left unchanged in those cases. Otherwise it returns true, even when no item matched.
	 * Callers must notify the adapter themselves.
	 */
	public boolean removeItem(GameDownloadingInfo downInfo){
		if(dataList == null || downInfo == null){
			return false;
		}
		
		ArrayList<GameDownloadingInfo> list = new ArrayList<GameDownloadingInfo>();
		for(GameDownloadingInfo info : dataList){
			if(!TextUtils.isEmpty(info.getFileHash()) && !TextUtils.isEmpty(downInfo.getFileHash())){
				if(info.getFileHash().equals(downInfo.getFileHash())){
					list.add(info);
					break;
				}
			}else{
				return false;
			}
		}
		dataList.removeAll(list);
		return true;
	}

	public GameDownloadingInfo getItemAt( int position )
	{
		// Null for any position outside the list.
		return ( 0 <= position && position < dataList.size() )? dataList.get( position ) : null;
	}
	
	/**
	 * Finds the first item whose trimmed file hash equals key, ignoring case; key itself is not
	 * trimmed. Returns null for an empty key, a null or empty list, or no match.
	 */
	public GameDownloadingInfo findByKey(String key){
		if(dataList == null || TextUtils.isEmpty(key)){
			return null;
		}
		int count = dataList.size();
		if(count <= 0){
			return null;
		}
		
		for(int i=0; i<count; i++){
			GameDownloadingInfo info = dataList.get(i);
			if(key.equalsIgnoreCase(info.getFileHash().trim())){
				return info;
			}
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// Positions serve as row ids.
		return position;
	}
	
	public boolean isExpanded(String key) {
		return expandedKeys.contains(key);
	}
	
	/**
	 * Adds without checking for duplicates. Because collapse removes one occurrence per call,
	 * isExpanded stays true until every added copy is removed.
	 */
	public void expand(String key) {
		expandedKeys.add(key);
	}

	public void collapse(String key) {
		if (expandedKeys.contains(key)) {
			expandedKeys.remove(key);
		}
	}

	public void clearExpanded() {
		expandedKeys.clear();
	}
	
	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadedViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new DownloadedViewHolder();
			convertView = inflater.inflate(R.layout.game_fragment_downloaded_item, null);
			viewHolder.layoutDownloading = convertView.findViewById(R.id.layout_downloading);
			viewHolder.appIcon = (GifView) convertView.findViewById(R.id.app_icon);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.updateProgressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_progress);
			viewHolder.downloadProgress = (TextView) convertView.findViewById(R.id.download_progress);
			viewHolder.downloadSpeed = (TextView) convertView.findViewById(R.id.download_speed);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			viewHolder.updateInfoLayout = (LinearLayout) convertView.findViewById(R.id.layout_update_info);
			viewHolder.appVersionView = (TextView) convertView.findViewById(R.id.app_version);
			viewHolder.appSizeView = (TextView) convertView.findViewById(R.id.app_size);
			viewHolder.downloadBtn = (MagicButton) convertView.findViewById(R.id.download_btn);
			viewHolder.expandHintImg = (SkinCommonIconBtn) convertView.findViewById(R.id.expand_hint_img);
			viewHolder.expandLayout = (RelativeLayout) convertView.findViewById(R.id.layout_expand);
			viewHolder.deleteBtn = (SkinInverseBtn)(convertView.findViewById(R.id.delete_btn));
			viewHolder.clearHistoryLayout = (RelativeLayout) convertView.findViewById(R.id.layout_clear_download_history);
			viewHolder.clearHistoryBtn = (Button) convertView.findViewById(R.id.clear_history_btn);
			convertView.setTag(R.id.tag_item_cache, viewHolder);
		}else{
			viewHolder =  (DownloadedViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		
		if(dataList != null){
			GameDownloadingInfo gameInfo = dataList.get(position);
			if(gameInfo == null){
				return convertView;
			}
			String key = gameInfo.getFileHash();
			// The item goes into the button's tag and the check settings are applied before
			// refresh, so refresh sees this row's values.
			viewHolder.downloadBtn.setTag(gameInfo);
			viewHolder.downloadBtn.setCheckType(17);
			viewHolder.downloadBtn.setCheckUpdate(false);		//不需要判断是否升级
			viewHolder.downloadBtn.refresh();
			viewHolder.appName.setText(gameInfo.getAppName());
			
			String icon = gameInfo.getIconUrl();
			AppInfoAdapter.loadIcon(viewHolder.appIcon, icon, R.drawable.game_img_default_icon);
			
			// For these rows the progress block is hidden and the info block shown on every bind.
			viewHolder.updateProgressLayout.setVisibility(View.GONE);
			viewHolder.updateInfoLayout.setVisibility(View.VISIBLE);
			viewHolder.appVersionView.setText("版本" + gameInfo.getVersionName());
			viewHolder.appSizeView.setText(GameUtils.formatFileSize(gameInfo.getFileSize()));
			// Delete is wired only while the row is expanded. Its tag is the position that
			// DeleteClickListener reads back.
			if(isExpanded(key)){
				viewHolder.expandHintImg.setImageResource(R.drawable.game_icon_expand_up);
				viewHolder.expandLayout.setVisibility(View.VISIBLE);
				viewHolder.deleteBtn.setOnClickListener(clickListener);
				viewHolder.deleteBtn.setTag(position);
			}else{
				viewHolder.expandLayout.setVisibility(View.GONE);
				viewHolder.expandHintImg.setImageResource(R.drawable.game_icon_expand_down);
			}
			int count = dataList.size();
			// Only the last row shows clear-history. Its tag is that row's position, so the
			// listener receives the last item together with the clear-history button as the view.
			if(count > 0 && position == (count - 1)){
				viewHolder.clearHistoryLayout.setVisibility(View.VISIBLE);
				viewHolder.clearHistoryBtn.setOnClickListener(clickListener);
				viewHolder.clearHistoryBtn.setTag(Integer.valueOf(position));
			}else{
				viewHolder.clearHistoryLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Child views of one row, found once at inflation.
	 */
	class DownloadedViewHolder{
		View layoutDownloading;
		GifView appIcon;
		TextView appName;
		RelativeLayout updateProgressLayout;
		TextView downloadProgress;
		TextView downloadSpeed;
		ProgressBar progressBar;
		
		LinearLayout updateInfoLayout;
		TextView appVersionView;
		TextView appSizeView;
		MagicButton downloadBtn;
		SkinCommonIconBtn expandHintImg;
		RelativeLayout expandLayout;
		SkinInverseBtn deleteBtn;
		RelativeLayout clearHistoryLayout;
		Button clearHistoryBtn;
	}
	
	/**
	 * Callback for both row buttons; the passed view tells which button was clicked.
	 */
	public interface ItemActionListener{
		void onItemAction(GameDownloadingInfo downInfo, View view);
	}
}
