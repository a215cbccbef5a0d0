/*
 * Fills the live room's "more" menu, giving each MoreItem an icon, a title and at most one badge:
 * a red dot, a tag image or a shake count. getView first applies tag badges gated by isAvailable.
 * It then lets the dailyTask, newerTask and shake links override them, using the public flags and
 * count set by the caller. isAvailable and getStorageKey check a timestamp stored in CacheManager,
 * so tags with a once or daily period disappear after a time is recorded. getRedDotState folds the
 * same rules into one summary value for a whole list.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.widget.BlueFilterImageView;
import com.zaltatro.fanxing.pro.imp.room.MoreItem;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class MoreItemAdapter extends BaseListAdapter<MoreItem> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * 0 selects the part before "/" in a liveNotice name; any other value selects the part after
	 * it, so "x/y" with 1 shows "y".
	 */
	public int nameIndex = 0;
	public boolean dailyTaskFlag = false;
	public boolean newerTaskFlag = false;
	/**
	 * 0 and -1 both hide the shake count; any other value is shown.
	 */
	public int shakeCount = -1;

	public MoreItemAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the item's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.fx_liveroom_more_item, null);
			holder = new ViewHolder();
			holder.iconView = (BlueFilterImageView) convertView.findViewById(R.id.icon);
			holder.redIcon = (ImageViewCompat) convertView.findViewById(R.id.red_icon);
			holder.tagImage = (NetworkImageView) convertView.findViewById(R.id.item_tg);
			holder.titleText = (TextView) convertView.findViewById(R.id.text);
			holder.dividerView = convertView.findViewById(R.id.divider_vertical_image);
			holder.shakeCountText = (TextView) convertView.findViewById(R.id.shake_cnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 3, 7, 11 and so on lose the vertical divider. With 6 items, the last position
		// is 5 and keeps its divider.
		if (pos % 4 == 3)
			holder.dividerView.setVisibility(View.GONE);
		else
			holder.dividerView.setVisibility(View.VISIBLE);
		if (pos == getCount() - 1) {
			if (getCount() % 4 == 0) {
			} else
				holder.dividerView.setVisibility(View.VISIBLE);
		}
		MoreItem moreItem = getItem(pos);

		if (TextUtils.isEmpty(moreItem.name)) {
			holder.titleText.setVisibility(View.GONE);
		} else {
			holder.titleText.setVisibility(View.VISIBLE);
			if ("liveNotice".equals(moreItem.link) && moreItem.name.contains("/")) {
				String[] arryas = moreItem.name.split("/");
				// Names like "a/" split into a single part, so the whole name is shown.
				if (arryas != null && arryas.length > 1) {
					holder.titleText.setText(nameIndex == 0 ? arryas[0] : arryas[1]);
				} else {
					holder.titleText.setText(moreItem.name);
				}
			} else {
				holder.titleText.setText(moreItem.name);
			}
		}
		ImageLoader imageLoader = ImageLoadController.getImageLoader();
		holder.iconView.setImageUrl(ImageUrlUtils.format(moreItem.icon), imageLoader);

		// An unknown tag hides both badge views.
		if (!TextUtils.isEmpty(moreItem.tag) && isAvailable(moreItem)) {
			if ("red".equals(moreItem.tag)) {
				holder.redIcon.setVisibility(View.VISIBLE);
				holder.tagImage.setVisibility(View.GONE);
			} else if ("new".equals(moreItem.tag)) {
				holder.redIcon.setVisibility(View.GONE);
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setImageUrl(ImageUrlUtils.format(moreItem.tagImg), imageLoader);
			} else if ("hot".equals(moreItem.tag)) {
				holder.redIcon.setVisibility(View.GONE);
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setImageUrl(ImageUrlUtils.format(moreItem.tagImg), imageLoader);
			} else {
				holder.redIcon.setVisibility(View.GONE);
				holder.tagImage.setVisibility(View.GONE);
			}
		} else {
			holder.redIcon.setVisibility(View.GONE);
			holder.tagImage.setVisibility(View.GONE);
		}
		Logger.debug("MoreAdapter", "getView->tag:" + moreItem.tag + ";link:" + moreItem.link + ";dailyFlag:" + dailyTaskFlag);
		// With dailyTaskFlag set, a dailyTask item shows the red dot unless it has an available
		// "new" tag. The dot replaces a "hot" tag image or a badge that isAvailable had hidden.
		if (!TextUtils.isEmpty(moreItem.link) && moreItem.link.equals("dailyTask") && dailyTaskFlag) {
			Logger.debug("MoreAdapter", "tag:" + moreItem.tag + ";showIcon:" + isAvailable(moreItem));
			if ((TextUtils.isEmpty(moreItem.tag) || !isAvailable(moreItem)) || !"new".equals(moreItem.tag)) {
				holder.redIcon.setVisibility(View.VISIBLE);
				holder.tagImage.setVisibility(View.GONE);
				Logger.debug("MoreAdapter", "holder.redIcon  visible");
			}
		}
		// Same rule as dailyTask, applied to newerTask items when newerTaskFlag is set.
		if ("newerTask".equals(moreItem.link) && newerTaskFlag) {
			if (isAvailable(moreItem) && "new".equals(moreItem.tag)) {

			} else {
				holder.redIcon.setVisibility(View.VISIBLE);
				holder.tagImage.setVisibility(View.GONE);
			}
		}
		// A count above 999 shows as an ellipsis, so 1000 becomes "…". The count hides both
		// badges, while a "new" tag keeps the count hidden.
		if ("shake".equals(moreItem.link) && (shakeCount != 0 && shakeCount != -1)) {
			if (!"new".equals(moreItem.tag)) {
				if (shakeCount > 999) {
					holder.shakeCountText.setText("…");
				} else {
					holder.shakeCountText.setText(String.valueOf(shakeCount));
				}
				holder.redIcon.setVisibility(View.GONE);
				holder.tagImage.setVisibility(View.GONE);
				holder.shakeCountText.setVisibility(View.VISIBLE);
			} else {
				holder.shakeCountText.setVisibility(View.GONE);
			}
		} else {
			holder.shakeCountText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 判断更多item是否有效
	 * 
	 * @return 返回true表示有效
	 */
	public static boolean isAvailable(MoreItem item) {
		// alway=永远 once=仅一次 every=每天一次
		if (!"alway".equals(item.period)) {
			// Unknown or missing periods fall through and count as available, the same as "alway".
			if ("once".equals(item.period)) {
				// "once" items become unavailable as soon as any nonzero time is stored under
				// their key.
				long lastTime = CacheManager.getInstance().getLong(getStorageKey(item), 0L);
				if (lastTime != 0) {
					return false;
				}
			} else if ("every".equals(item.period)) {
				// "every" items are unavailable only when the stored time falls on the same day as
				// now, according to DateUtils.isSameDay.
				long lastTime = CacheManager.getInstance().getLong(getStorageKey(item), 0L);
				if (lastTime != 0) {
					if (com.zaltatro.common.business.unicom.util.DateUtils.isSameDay(lastTime, System.currentTimeMillis())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 获取更多item对应的缓存key
	 */
	public static String getStorageKey(MoreItem item) {
		// App items are keyed by their link, so each has its own timestamp. All html5 items share
		// the key "html5", and any other type shares "ignore".
		return "app".equals(item.type) ? item.link : "html5".equals(item.type) ? "html5" : "ignore";
	}

	/**
	 * 查询是否有小红点,是否有logo
	 * 
	 * @return 0=无识别,1=有logo,2=有小红点
	 */
	public int getRedDotState(List<MoreItem> items) {
		// An available "new" tag returns 1 immediately, even if an earlier item already set the
		// red dot, so [red, new] gives 1. Otherwise a red tag or either task flag gives 2, and
		// none of them gives 0.
		boolean hasRedDot = false;
		for (MoreItem item : items) {
			Logger.debug("MoreAdapter", "tag:" + item.tag + ";dailyFlag:" + dailyTaskFlag + ";link:" + item.link);
			if (!TextUtils.isEmpty(item.tag) && ("new".equals(item.tag) && isAvailable(item))) {
				return 1;
			}
			if (!TextUtils.isEmpty(item.tag) && ("red".equals(item.tag) && isAvailable(item))) {
				hasRedDot = true;
			} else if (!TextUtils.isEmpty(item.link) && item.link.equals("dailyTask") && dailyTaskFlag) {
				hasRedDot = true;
			}
			// This mirrors getView: the flag sets the dot unless the item has an available "new"
			// tag, a case that has already returned 1 above.
			if ("newerTask".equals(item.link) && newerTaskFlag) {
				if (isAvailable(item) && "new".equals(item.tag)) {

				} else {
					hasRedDot = true;
				}
			}
		}
		return hasRedDot ? 2 : 0;
	}

	/**
	 * Public static so it can be built outside an adapter instance; getView stores one on each
	 * inflated row as its tag.
	 */
	public static class ViewHolder {
		public BlueFilterImageView iconView;
		public ImageViewCompat redIcon;
		public NetworkImageView tagImage;
		public TextView titleText;
		public View dividerView;
		public TextView shakeCountText;

		public ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
