/*
 * Binds recommended apps as rows of icon and name. Tapping a row opens the game detail fragment
 * for its app and sends a click statistic. The holder is stored under R.id.tag_item_cache and the
 * bound AppInfo under R.id.layout_recommoned_item, which the listener created at inflation reads
 * when clicked.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.gif.GifView;

public class RecommendAdapter extends ListAdapterBase<AppInfo> {
	
	public RecommendAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_home_header_recommend, null);
			cache = new ViewHolder();
			cache.iconView = (GifView) convertView.findViewById(R.id.iv_app_icon);
			cache.nameText = (TextView) convertView.findViewById(R.id.tv_app_name);
			// The name colour is taken from the skin once at inflation and is not reapplied on
			// later binds.
			cache.nameText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			convertView.setTag(R.id.tag_item_cache, cache);
			convertView.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onClick(View v) {
					// Reads the item bound most recently to this view, so a recycled row opens its
					// current app. A null tag means no item has been bound yet.
					AppInfo appInfo = (AppInfo) v.getTag(R.id.layout_recommoned_item);
					if (appInfo != null) {
						FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo, 88, 0, 0L));
					
						// 统计游戏详情点击
						GcStatisManager.sendStatistics(88, 0,
								43, "" + appInfo.getAppId(), "0", "0", "0", 0);
					}
				}
			});
		} else {
			cache = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		
		AppInfo appInfo = getItem(position);
		if (appInfo != null) {
			// The item is stored under its own key so it does not clash with the holder tag.
			convertView.setTag(R.id.layout_recommoned_item, appInfo);
			
			// An empty name or icon URL leaves the view's previous text or image in place.
			if (!TextUtils.isEmpty(appInfo.getAppName())) {
				cache.nameText.setText(appInfo.getAppName());
			}
			
			String icon = appInfo.getIconUrl();
			if (!TextUtils.isEmpty(icon)) {
				AppInfoAdapter.loadIcon(cache.iconView, icon, R.drawable.game_img_default_icon);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView nameText;
		GifView iconView;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
