/*
 * Binds stored gift models to grid cells, reusing each inflated cell through a holder kept in its
 * view tag. getView places dividers on the assumption of four cells per row, hides cells whose
 * model id is zero or below, and shows each gift's name, count and image. The gift passed to
 * setSelectedGift is matched by id when a cell is bound, so the highlight moves only when cells
 * are bound again.
 */
package com.zaltatro.fanxing.liveroom.warehousee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;

import java.util.ArrayList;

/**
 * 礼物列表项适配器
 */
public class StorageGiftItemAdapter extends BaseListAdapter<StorageGiftItemModel> {

	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Compared by id only, so a different instance with the same id still counts as selected.
	 */
	private StorageGiftItemModel selectedGift;
    private ImageLoader imageLoader;
	
	/**
	 * Caches a cell's child views so that recycled cells skip the findViewById lookups.
	 */
	class GiftItemHolder {
		View itemLayout;
		ImageViewCompat selectedIcon;
		NetworkImageView image;
		TextView priceText;
		TextView nameText;
		ImageViewCompat weekStarIcon;
		View verticalDivider;
		View horizontalDivider;

	}

	public StorageGiftItemAdapter(Context context, ImageLoader imageLoader, ArrayList<StorageGiftItemModel> datas) {
		super(datas);
		this.context = context;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
			holder = new GiftItemHolder();
			holder.itemLayout = convertView.findViewById(R.id.gift_item_layout);
			holder.selectedIcon = (ImageViewCompat) convertView.findViewById(R.id.gift_item_selected);
			holder.image = (NetworkImageView) convertView.findViewById(R.id.gift_item_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.gift_item_text);
			holder.priceText = (TextView) convertView.findViewById(R.id.gift_item_price);
			holder.weekStarIcon = (ImageViewCompat) convertView.findViewById(R.id.gift_week_star_img);
			holder.verticalDivider = convertView.findViewById(R.id.divider_vertical_image);
			holder.horizontalDivider = convertView.findViewById(R.id.divider_horizental_image);
			convertView.setTag(holder);
		} else {
			holder = (GiftItemHolder) convertView.getTag();
		}
		// Positions 3, 7, 11 and so on end a four-column row, so their right divider is hidden.
		if (position % 4 == 3) {
			holder.verticalDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.verticalDivider.setVisibility(View.VISIBLE);
		}
		if (position == this.getCount() - 1 && getCount() % 4 != 0) {
			holder.verticalDivider.setVisibility(View.VISIBLE);
		}
		// Only the first row, positions 0 to 3, shows the horizontal divider.
		if (position > 3) {
			holder.horizontalDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.horizontalDivider.setVisibility(View.VISIBLE);
		}
		StorageGiftItemModel entity = getItem(position);
		// Ids of zero or below mark placeholder entries, so the cell keeps its space but stays
		// invisible and the grid stays aligned.
		if (entity.getId() <= 0) {
			holder.itemLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);

			String strNum = String.valueOf(entity.getNum());

			holder.nameText.setText(entity.getName());
			// The price view shows the stored count, and its compound drawables are cleared.
			holder.priceText.setText(strNum);
			holder.priceText.setCompoundDrawables(null, null, null, null);
			// Without a loader, no image URL is set here.
			if(imageLoader !=null){
			    holder.image.setImageUrl(ImageUrlUtil.getFullUrl(entity.getImageTrans()),imageLoader);		
			}
			// Both branches set the selection state, because a recycled cell may still carry the
			// previous item's highlight.
			if (selectedGift != null && entity.getId() == selectedGift.getId()) {
				holder.itemLayout.setSelected(true);
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.itemLayout.setSelected(false);
				holder.selectedIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Only stores the gift, and null clears the selection; cells show the change when they are
	 * next bound.
	 */
	public void setSelectedGift(StorageGiftItemModel gift) {
		this.selectedGift = gift;
	}
	

}
