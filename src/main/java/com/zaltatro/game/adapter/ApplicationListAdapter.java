/*
 * Binds AppInfo rows to list items that show either a banner image alone or a game entry with
 * name, summary, category, favorite count, a countdown to release and a favorite button. getView
 * inflates a row once through createItemView, keeps its child views in a ViewCache under
 * R.id.tag_item_cache, and rebinds them when the row is recycled. The row's plain tag is then
 * replaced with the item's file hash. The favorite button carries its AppInfo in a Bundle tag and
 * passes clicks to the listener given to the constructor. setFavoriteState changes the shared
 * AppInfo objects in place and does not itself redraw the list.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.List;

public class ApplicationListAdapter extends ListAdapterBase {

	/**
	 * Receives clicks on the favorite button; when it is null, those clicks are ignored.
	 */
	private View.OnClickListener clickListener;
	
	@Override
	public Object getItem(int position) {
		// Delegates to getAppInfo, so a position outside the list gives null rather than an
		// exception.
		return getAppInfo(position);
	}

	
	public ApplicationListAdapter(Context context, ViewGroup parent, View.OnClickListener listener) {
		super(context, parent);
		clickListener = listener;
	}

	/**
	 * Matches only entries whose banner URL is null, so a banner item with the same id is skipped,
	 * even one whose banner is an empty string. Returns the first match, or null when dataList is
	 * null or nothing matches.
	 */
	public AppInfo findByAppId(long appId) {
		if (dataList != null) {
			for (AppInfo appInfo : (List<AppInfo>) dataList) {
				if (appInfo.getBannerUrl() == null && appInfo.getAppId() == appId) {
					return appInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Updates every entry with the given id, not just the first. It adds one to the favorite count
	 * for state 1 and subtracts one for any other state, including 2. The previous state is not
	 * compared, so focusNum 10 with state 1 becomes 11, and a second identical call makes it 12.
	 * Returns true if any entry changed.
	 */
	public boolean setFavoriteState(long appId, int state) {
		boolean result = false;

		if (dataList != null) {
			for (AppInfo appInfo : (List<AppInfo>) dataList) {
				if (appInfo.getAppId() == appId) {
					appInfo.setIsFocus(state);
					if (state == 1) {
						appInfo.setFocusNum(appInfo.getFocusNum() + 1);
					} else {
						appInfo.setFocusNum(appInfo.getFocusNum() - 1);
					}
					result = true;
				}
			}
		}
		return result;
	}

	public AppInfo getAppInfo(int position) {
		// Unlike findByAppId, this does not check dataList for null, so the list must already
		// exist.
		if (position >= 0 && position < dataList.size()) {
			return (AppInfo) dataList.get(position);
		}
		
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// The app id serves as the row id, and -1 marks a position outside the list.
		if (position >= 0 && position < dataList.size()) {
			return ((AppInfo) dataList.get(position)).getAppId();
		}
		
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc = null;
		
		if (convertView == null) {
			convertView = createItemView(inflater);

			vc = new ViewCache();
			vc.layoutItem = convertView.findViewById(R.id.layout_item);
			vc.layoutUnpressable = (RelativeLayout) convertView.findViewById(R.id.layout_unpressable);
			vc.layoutInfo = convertView.findViewById(R.id.layout_info);
			vc.ivAppIcon = (GifView) convertView.findViewById(R.id.iv_app_icon);
			vc.btnMagic = (Button) convertView.findViewById(R.id.btn_magic);
			vc.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
			vc.tvAppIntro = (TextView) convertView.findViewById(R.id.tv_app_intro);
			vc.tvAppType = (TextView) convertView.findViewById(R.id.tv_app_type);
			vc.tvAppDownloadNum = (TextView) convertView.findViewById(R.id.tv_app_download_num);
			
			vc.tvBeforePublishDay = (TextView) convertView.findViewById(R.id.tv_before_publish_day);
			vc.tvBeforePublishDayTag = (TextView) convertView.findViewById(R.id.tv_before_publish_day_tag);
			vc.tvBeforePublishHour = (TextView) convertView.findViewById(R.id.tv_before_publish_hour);
			vc.tvBeforePublishHourTag = (TextView) convertView.findViewById(R.id.tv_before_publish_hour_tag);
			vc.layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
			vc.ivBanner = (NetworkImageView) convertView.findViewById(R.id.iv_banner);
			vc.layoutBanner = (RelativeLayout) convertView.findViewById(R.id.layout_banner);
			vc.layoutLessTime = (LinearLayout) convertView.findViewById(R.id.layout_less_time);
			// Stored under a resource-id key because the untagged slot is overwritten with the
			// file hash further down.
			convertView.setTag(R.id.tag_item_cache, vc);
		}
		else {
			vc = (ViewCache) convertView.getTag(R.id.tag_item_cache);
		}
		
		// The item is used below without a null check, so position must lie within dataList.
		AppInfo appInfo = getAppInfo(position);
		
		String key = appInfo.getFileHash();
		convertView.setTag(key);
		String banner = appInfo.getBannerUrl();
		// A non-empty banner URL turns the row into a banner-only item. Such rows skip all content
		// binding, so their hidden content views keep whatever a recycled row left in them.
		if (banner != null && !StringUtils.isEmpty(banner)) {
			vc.layoutBanner.setVisibility(View.VISIBLE);
			vc.layoutContent.setVisibility(View.GONE);
			vc.ivBanner.setDefaultImageResId(R.drawable.game_default_image);
			vc.ivBanner.setImageUrl(banner, requestQueue);
		} else {
			vc.layoutBanner.setVisibility(View.GONE);
			vc.layoutContent.setVisibility(View.VISIBLE);
			vc.tvAppName.setText(appInfo.getAppName());
			vc.tvAppIntro.setText(appInfo.getSummary());
			vc.tvAppType.setText(appInfo.getClassName());
			// The count is formatted by GameUtils, followed by a suffix meaning "people
			// favorited".
			vc.tvAppDownloadNum.setText(GameUtils.formatDownloadCount(appInfo.getFocusNum()) + "人收藏");
			String top_icon_url = appInfo.getIconUrl();
			AppInfoAdapter.loadIcon(vc.ivAppIcon, top_icon_url, R.drawable.game_img_default_icon);
			
			// The countdown is in hours. A value of 0 or less hides the block, 24 or more shows
			// whole days, and anything lower shows hours. For example, 50 gives 50 / 24 = 2 days,
			// 24 gives 1 day, and 23 shows 23 hours.
			long less_time = appInfo.getHowLongToPublish();
			if (less_time > 0) {
				vc.layoutLessTime.setVisibility(View.VISIBLE);
				if (less_time >= 24) {
					int day = (int) (less_time / 24);
					vc.tvBeforePublishDay.setVisibility(View.VISIBLE);
					vc.tvBeforePublishDayTag.setVisibility(View.VISIBLE);
					vc.tvBeforePublishHour.setVisibility(View.GONE);
					vc.tvBeforePublishHourTag.setVisibility(View.GONE);
					vc.tvBeforePublishDay.setText(String.valueOf(day));
				} else {
					vc.tvBeforePublishHour.setVisibility(View.VISIBLE);
					vc.tvBeforePublishHourTag.setVisibility(View.VISIBLE);
					vc.tvBeforePublishDay.setVisibility(View.GONE);
					vc.tvBeforePublishDayTag.setVisibility(View.GONE);
					vc.tvBeforePublishHour.setText(String.valueOf(less_time));
				}
			} else {
				vc.layoutLessTime.setVisibility(View.GONE);
			}
			
			// isFocus values 0, 1 and 2 show "favorite", "favorited" and "favoriting". Any other
			// value leaves the text of the recycled button.
			if (appInfo.getIsFocus() == 0) { // 未收藏
				vc.btnMagic.setText("收藏");
			}
			else if (appInfo.getIsFocus() == 1) { // 已收藏
				vc.btnMagic.setText("已收藏");
			} else if (appInfo.getIsFocus() == 2) {
				vc.btnMagic.setText("收藏中");
			}
			
			// 设置状态
			Bundle tag = new Bundle();
			// The listener reads which item was pressed from this Bundle tag under the key
			// "appInfo", since the click itself carries only the view.
			tag.putParcelable("appInfo", appInfo);
			vc.btnMagic.setTag(tag);
			
			// 设置点击事件
			vc.btnMagic.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onClick(View view) {
					// A new forwarding listener is made on every bind. It passes the button view
					// on unchanged, tag included.
					if (clickListener != null) {
						clickListener.onClick(view);
					}
				}
			});
		}
		
		return convertView;
	}
	
	protected View createItemView(LayoutInflater inflater) {
		// Inflates game_item_new_game with no parent. An override must supply a layout with every
		// id that getView looks up.
		return this.inflater.inflate(R.layout.game_item_new_game, null);
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding avoids repeated findViewById
	 * calls.
	 */
	class ViewCache {
		View layoutItem;
		RelativeLayout layoutUnpressable;
		View layoutInfo;
		GifView ivAppIcon;
		Button btnMagic;
		TextView	tvAppName;
		TextView tvAppType;
		TextView tvAppIntro;
		TextView tvAppDownloadNum;
		
		TextView	tvBeforePublishDay;
		TextView	tvBeforePublishDayTag;
		TextView	tvBeforePublishHour;
		TextView	tvBeforePublishHourTag;
		
		NetworkImageView ivBanner;
		LinearLayout layoutContent;
		RelativeLayout layoutBanner;
		
		LinearLayout layoutLessTime;

		ViewCache() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
