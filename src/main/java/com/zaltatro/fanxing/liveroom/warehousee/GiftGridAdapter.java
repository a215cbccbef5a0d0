/*
 * Displays one page of warehouse gifts as grid cells and marks one of them as selected.
 * StorageGiftViewPageAdapter builds one adapter per page and calls setSelectedItem on it, and
 * getView reads that selection on each bind. Each recycled cell keeps its child views in a
 * GiftItemViewHolder stored in the view tag. The pager adapter's click and restore code reads that
 * holder back out of the tag to toggle the selection icon without rebinding.
 */
package com.zaltatro.fanxing.liveroom.warehousee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.ArrayList;

public class GiftGridAdapter extends ListDataAdapter<StorageGiftItemModel> {
	
	private LayoutInflater inflater = null;
	/**
	 * The selection is matched by gift id, not by object identity, so an equal-id model from a
	 * fresh list still shows as selected; null means no cell is selected.
	 */
	private StorageGiftItemModel selectedItem;
	private ImageLoader imageLoader;
	private Context context;

	public GiftGridAdapter(Context context,ImageLoader imageLoader, ArrayList<StorageGiftItemModel> list) {
		super(list);
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated without a parent, and the holder is attached once so later binds of a
			// recycled view skip every findViewById lookup.
			view = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
			GiftItemViewHolder holder = new GiftItemViewHolder();
			holder.itemLayout = view.findViewById(R.id.gift_item_layout);
			holder.selectedIcon = (ImageViewCompat) view
					.findViewById(R.id.gift_item_selected);
			holder.image = (NetworkImageView) view
					.findViewById(R.id.gift_item_image);
			holder.nameText = (TextView) view.findViewById(R.id.gift_item_text);
			holder.priceText = (TextView) view
					.findViewById(R.id.gift_item_price);
			holder.weekStarIcon = (ImageViewCompat) view.findViewById(R.id.gift_week_star_img);
			view.setTag(holder);
		}

		GiftItemViewHolder holder = (GiftItemViewHolder) view.getTag();
		StorageGiftItemModel giftItem = getItem(position);
		// A gift with id 0 or below is hidden with INVISIBLE rather than GONE, so it keeps its
		// slot and the grid layout does not shift.
		if (giftItem.getId() <= 0) {
			holder.itemLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			
			// The second text line shows the stored count from getNum, despite the field name
			// priceText.
			String priceStr = String.valueOf(giftItem.getNum());
			holder.nameText.setText(giftItem.getName());
			holder.priceText.setText(priceStr);
			// Drawables are cleared on every bind so a recycled cell never keeps icons set on it
			// by earlier use.
			holder.priceText.setCompoundDrawables(null,null,null,null);
			 
			if (imageLoader != null) {
				holder.image.setImageUrl(ImageUrlUtil.resolveUrl(giftItem.getImageTrans()), imageLoader);
			}
			
			// The selected state and icon are set explicitly in both branches, because a recycled
			// view may still carry the previous item's state.
			if (selectedItem != null && giftItem.getId() == selectedItem.getId()) {
				holder.itemLayout.setSelected(true);
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.itemLayout.setSelected(false);
				holder.selectedIcon.setVisibility(View.INVISIBLE);
			}
			
			// The tint is reapplied on each bind, whether or not the icon is visible.
			holder.selectedIcon.setColorFilter(context.getResources().getColor(R.color.fx_room_tab_line));
		}
		return view;
	}

	/**
	 * Only stores the item; visible cells change on the next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedItem(StorageGiftItemModel item) {
		selectedItem = item;
	}

	class GiftItemViewHolder {
		View itemLayout;
		ImageViewCompat selectedIcon;
		NetworkImageView image;
		TextView nameText;
		TextView priceText;
		ImageViewCompat weekStarIcon;

		GiftItemViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
