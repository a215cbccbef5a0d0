/*
 * Binds AppInfo items to rows showing an icon, a name and a MagicButton. getView inflates
 * game_item_today_online once per row and caches the three views under R.id.tag_item_cache. The
 * row's plain tag is then set to the item's file hash.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

/**
 * 游戏网游Adapter
 *
 */
public class TodayOnlineAdapter extends ListAdapterBase<AppInfo> {
	
	public TodayOnlineAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_today_online, null);
			vc = new ViewCache();
			//ImageView
			vc.ivAppIcon = (GifView) convertView.findViewById(R.id.iv_app_icon);
			//TextView
			vc.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
			
			vc.btnMagic = (MagicButton) convertView.findViewById(R.id.btn_magic);
			
			// A keyed tag is used so the plain tag can hold the file hash set below.
			convertView.setTag(R.id.tag_item_cache, vc);
		} else {
			vc = (ViewCache) convertView.getTag(R.id.tag_item_cache);
		}
		
		// The item is used without a null check, so one must exist at this position.
		AppInfo appInfo = getItem(position);
		String key = appInfo.getFileHash();
		convertView.setTag(key);
		//left_icon
		String top_icon_url = appInfo.getIconUrl();
		AppInfoAdapter.loadIcon(vc.ivAppIcon, top_icon_url, R.drawable.game_img_default_icon);
		//left_title
		vc.tvAppName.setText(appInfo.getAppName());
		
		// The tag and all three flags are set on every bind because a recycled button may have
		// held another item. refresh is called only after all of them are set.
		vc.btnMagic.setTag(appInfo);
		vc.btnMagic.setShowUnionFreeImg(true);
		vc.btnMagic.setUseSmallFree(true);
		vc.btnMagic.setShowProgress(true);
		vc.btnMagic.refresh();
		return convertView;
	}
	
	class ViewCache {
		GifView ivAppIcon;
		TextView	tvAppName;
		MagicButton btnMagic;

		ViewCache() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
