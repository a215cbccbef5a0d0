/*
 * Binds a list of Mount items to mall list rows showing a monthly price, the mount name, a shop
 * image and a rich-level requirement badge. getView reuses convertView when one is passed,
 * otherwise it inflates the row layout, then fills the child views from getMount(position). The
 * list passed in is kept, not copied, and is the adapter's only data source.
 */
package com.zaltatro.fanxing.mall.mount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ViewUtil;
import com.zaltatro.fanxing.pro.imp.mall.Mount;

import java.util.List;

public class MountAdapter extends BaseAdapter {

	private List<Mount> mounts;
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of Activity or Fragment
	 * @param items
	 *            the data list
	 */
	public MountAdapter(Context context, List<Mount> items) {
		// getCount calls mounts.size() without a null check, so a null list is rejected here.
		Assertions.assertNotNull(items);

		this.mounts = items;
		this.context = context;
	}

	public int getCount() {
		return mounts.size();
	}

	public Mount getMount(int index) {
		return mounts.get(index);
	}

	public Object getItem(int position) {
		return getMount(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fx_mall_riding_item_layout, parent, false);
		}

		TextView mPrice = (TextView) ViewUtil.findView(convertView, R.id.fx_mall_rinding_item_price);
		TextView mShopName = (TextView) ViewUtil.findView(convertView, R.id.fx_mall_rinding_item_txt);
		TextView mLevelLimt = (TextView) ViewUtil.findView(convertView, R.id.fx_mall_rinding_item_level_limit);
		ImageViewCompat mImg = (ImageViewCompat) ViewUtil.findView(convertView, R.id.fx_mall_rinding_item_img);
		Mount vo = getMount(position);
		if (vo != null) {
			// Concatenating with an empty string turns the int into text, e.g. a price of 30 shows
			// "30星币/月".
			mPrice.setText("" + vo.getPricePerMonth() + "星币/月");
			mShopName.setText(vo.getMountName());

			ImageLoader imageLoader = ImageLoadController.getImageLoader();
			imageLoader.displayImage(ImageUrlUtil.buildUrl(vo.getShopImage()), mImg);

			int levelLimitInt = vo.getRichLevelLimit();
			// The limit indexes levelNames, so values outside 0 to length-1 clear the level label
			// and return early.
			if (levelLimitInt < 0 || levelLimitInt >= UserLevelUtil.RICH_LEVEL_NAMES.length) {
				// 等级越界时不设置等级限制
				mLevelLimt.setText("");
				// Resource id 0 removes the background, so a reused row does not keep a previous
				// item's red or green badge.
				mLevelLimt.setBackgroundResource(0);
				return convertView;
			}
			// Level 0 means no requirement and shows a green "不限等级" badge; any other in-range
			// value shows that level's name plus "以上" on red, e.g. limit 3 shows
			// RICH_LEVEL_NAMES[3] followed by "以上".
			if (levelLimitInt == 0) {
				mLevelLimt.setText("不限等级");
				mLevelLimt.setBackgroundResource(R.drawable.fx_mall_mount_item_limit_green);
			} else {
				mLevelLimt.setText("" + UserLevelUtil.RICH_LEVEL_NAMES[vo.getRichLevelLimit()] + "以上");
				mLevelLimt.setBackgroundResource(R.drawable.fx_mall_mount_item_limit_red);
			}
		}

		return convertView;
	}

}
