/*
 * Binds a list of in-progress downloads, each row showing icon, name, percentage, a two-layer
 * progress bar, a speed or paused status, and the remaining time. The row's MagicButton is
 * refreshed with the row's item, and its state then selects the paused or the active layout.
 * Expansion is tracked per item key in expandedKeys, so it does not depend on which recycled view
 * shows the item. An expanded row reveals a delete button, and its click reaches the
 * OnDeleteListener given to setListener through the position stored in the button's tag.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class DownloadingAdapter extends ListAdapterBase<GameDownloadingInfo> {

	/**
	 * Keys of the rows that are currently expanded, held by key rather than position, since
	 * getView checks them through isExpanded(key).
	 */
	private ArrayList<String> expandedKeys = new ArrayList<String>();
	
	/**
	 * One listener instance serves every delete button and tells rows apart by the position stored
	 * in each button's tag.
	 */
	private DeleteClickListener deleteClickListener = new DeleteClickListener();
	private OnDeleteListener listener;

	@Override
	public GameDownloadingInfo getItem(int index) {
		return getItemAt(index);
	}
	
	public DownloadingAdapter(Context context, ViewGroup viewGroup) {
		super(context, viewGroup);
	}

    /**
     * Takes the first item whose key equals d's key, then removeAll drops every element equal to
     * that match. Returns false for a null list or null d, or when an empty key is met before a
     * match. Otherwise it returns true, even if nothing matched.
     */
    public boolean removeItem(GameDownloadingInfo d) {
        if(dataList == null || d == null) {
            return false;
        }
        ArrayList<GameDownloadingInfo> temp = new ArrayList<GameDownloadingInfo>();
        for(GameDownloadingInfo info : dataList) {
            if(TextUtils.isEmpty(info.getKey()) || TextUtils.isEmpty(d.getKey())) {
                return false; // 这种情况不响应
            }
            if(info.getKey().equals(d.getKey())) {
                temp.add(info);
                break;
            }
        }
        dataList.removeAll(temp);
        return true;
    }

	public GameDownloadingInfo getItemAt(int index) {
		if ((index >= 0) && (index < dataList.size())) {
			return dataList.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isExpanded(String key) {
		return expandedKeys.contains(key);
	}
	
	/**
	 * There is no duplicate check, so expanding the same key twice stores it twice, and each
	 * collapse call removes only one entry.
	 */
	public void expand(String key) {
		expandedKeys.add(key);
	}
	
	public void collapse(String key) {
		if (isExpanded(key)) {
			expandedKeys.remove(key);
		}
	}
	
	public void clearExpanded() {
		expandedKeys.clear();
	}
	
	public void setListener(OnDeleteListener l) {
		this.listener = l;
	}
	
	/**
	 * Compares case-insensitively against each stored key after trimming the stored key, but the
	 * argument is not trimmed. A stored " Abc " matches "abc", while " abc" matches nothing.
	 * Returns the first match, or null for a null list or an empty key.
	 */
	public GameDownloadingInfo findByKey(String key) {
		if(dataList == null || TextUtils.isEmpty(key)) {
			return null;
		}
		final int count = dataList.size();
		if(count > 0) {
			for(int i = 0; i < count; i++) {
				GameDownloadingInfo info = dataList.get(i);
				if(key.equalsIgnoreCase(info.getKey().trim())) {
					return info;
				}
			}
		}
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache cache;
		if (convertView == null) {
			cache = new ItemCache();
			convertView = inflater.inflate(R.layout.game_fragment_downloading_item, null);
			cache.layout = convertView.findViewById(R.id.layout_downloading);
			cache.icon = (GifView) convertView.findViewById(R.id.app_icon);
			cache.appName = (TextView) convertView.findViewById(R.id.app_name);
			cache.progressText = (TextView) convertView.findViewById(R.id.download_progress);
			cache.speedText = (TextView) convertView.findViewById(R.id.download_speed);
			cache.downloadButton = (MagicButton) convertView.findViewById(R.id.download_btn);
			cache.progressBar = (DownloadProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			cache.expandIcon = (SkinCommonIconBtn) convertView.findViewById(R.id.expand_hint_img);
			cache.expandLayout = (RelativeLayout) convertView.findViewById(R.id.layout_expand);
			cache.deleteButton = (SkinInverseBtn) convertView.findViewById(R.id.delete_btn);
			cache.remainTimeText = (TextView) convertView.findViewById(R.id.download_remain_time);
			// The holder goes under a keyed tag because the plain tag is overwritten with the item
			// key at the end of each bind.
			convertView.setTag(R.id.tag_item_cache, cache);
		} else {
			cache = (ItemCache) convertView.getTag(R.id.tag_item_cache);
		}
		GameDownloadingInfo appInfo = dataList.get(position);
		if (appInfo != null) {
			// 刷新按钮, 使其与当前下载信息保持一致
			cache.downloadButton.setTag(appInfo);
			cache.downloadButton.refresh();
            int state = cache.downloadButton.getState();

			cache.appName.setText(appInfo.getAppName());
			
			String imageUrl = appInfo.getIconUrl();
			AppInfoAdapter.loadIcon(cache.icon, imageUrl, R.drawable.game_img_default_icon);

			String key = appInfo.getKey();
			
			int curPercent = DownloadInfoConverter.getProgress(appInfo);//实际进度值
			int secondaryPercent = DownloadInfoConverter.getVirtualProgress(appInfo);//拉伸进度
			String realPercent = DownloadInfoConverter.getProgressText(appInfo);//百分比
			cache.progressText.setText(realPercent + "%");

            // 状态 33 和 34 以外的状态均显示为已暂停
            if(state != 33 && state != 34) {
                // Paused rows hide the remaining time and show the paused label in red. The bar
                // still gets both the real and the stretched progress.
                cache.speedText.setText("已暂停");
                cache.speedText.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
                cache.progressBar.setProgress(curPercent);
                cache.progressBar.setSecondaryProgress(secondaryPercent);
                cache.progressBar.showPaused();
                cache.remainTimeText.setVisibility(View.GONE);
            } else {
                if(state == 34) { // 此状态下不显示速度
                    cache.speedText.setText("");
                } else {
                    // The speed text is looked up by the item key, not read from the item itself.
                    cache.speedText.setText(DownloadInfoConverter.getSpeedText(key));
                    cache.speedText.setTextColor(SkinManager.getInstance().getColor(SkinColor.ACCENT));
                }
                cache.progressBar.setProgress(curPercent);
                cache.progressBar.setSecondaryProgress(secondaryPercent );
                cache.progressBar.showDownloading();
                cache.remainTimeText.setVisibility(View.VISIBLE);
                cache.remainTimeText.setText(DownloadInfoConverter.getRemainTimeText(appInfo));
            }

			if (isExpanded(key)) {
				cache.expandIcon.setImageResource(R.drawable.game_icon_expand_up);
				cache.expandLayout.setVisibility(View.VISIBLE);
				// The listener and position tag are set only on expanded rows, because the delete
				// button sits inside the expanded layout.
				cache.deleteButton.setOnClickListener(deleteClickListener);
				cache.deleteButton.setTag(position);
			} else {
				cache.expandLayout.setVisibility(View.GONE);
				cache.expandIcon.setImageResource(R.drawable.game_icon_expand_down);
			}
			
			// Replaces the plain tag with the item key on every bind. The holder is unaffected
			// because it lives under its own keyed tag.
			convertView.setTag(key);
			
		}
		return convertView;
	}

	class ItemCache {
		/**根布局*/
		View layout;
		
		/**App 图标*/
		GifView icon;
		
		/**App 名字*/
		TextView appName;
		
		/**下载进度文本*/
		TextView progressText;
		
		/**下载速度文本*/
		TextView speedText;
		
		/**下载进度百分比*/
		DownloadProgressBar progressBar;
		
		/**Expand Icon*/
		SkinCommonIconBtn expandIcon;
		
		/**下载动画按钮*/
		MagicButton downloadButton;
		
		/**展开部分*/
		RelativeLayout expandLayout;
		
		/**删除按钮*/
		SkinInverseBtn deleteButton;

		/**下载剩余时间*/
		TextView remainTimeText;

		ItemCache() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
	
	class DeleteClickListener implements View.OnClickListener {

		DeleteClickListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View view) {
			// The position was stored during the last bind of an expanded row. It is checked
			// against the list size again because the list may have changed since.
			int position = (Integer) view.getTag();
			if (dataList != null && position >= 0 && position < dataList.size()) {
				GameDownloadingInfo info = dataList.get(position);
				if (listener != null) {
					listener.onDelete(info);
				}
			}
		}
	}
	
	public interface OnDeleteListener {
		void onDelete(GameDownloadingInfo info);
	}

}
