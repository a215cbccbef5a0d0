/*
 * Binds stored-gift models to grid cells laid out four to a row, and draws thin divider lines
 * according to each cell's column and row. getView inflates a cell or reuses one through a
 * ViewHolder, sets its dividers, and hides cells whose gift id is not positive. For every other
 * cell it fills in the name, count, image and selection state. The selected gift is shared state:
 * setSelectedGift stores it, and each bind compares against it by id.
 */
package com.zaltatro.fanxing.liveroom.warehousee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;

import java.util.ArrayList;

public class StorageGiftGridAdapter extends ListDataAdapter<StorageGiftItemModel> {
	private ImageLoader imageLoader;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * The gift the user has picked, or null when nothing is highlighted. A different object with
	 * the same id still counts as selected.
	 */
	private StorageGiftItemModel selectedGift;

	/**
	 * Holds the cell's child views on the cell's tag, so a reused cell skips findViewById.
	 */
	class ViewHolder {
		View layout;
		ImageView selectedIcon;
		NetworkImageView image;
		TextView nameText;
		TextView priceText;
		ImageView weekStarIcon;
		View dividerVertical; // gridview 竖直分隔符
		View dividerHorizontal; // gridview 水平分隔符
	}

	public StorageGiftGridAdapter(Context context, ImageLoader imageLoader,
			ArrayList<StorageGiftItemModel> gifts) {
		super(gifts);

		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
			holder = new ViewHolder();

			holder.layout = convertView.findViewById(R.id.gift_item_layout);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.gift_item_selected);
			holder.image = (NetworkImageView) convertView.findViewById(R.id.gift_item_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.gift_item_text);
			holder.priceText = (TextView) convertView.findViewById(R.id.gift_item_price);
			holder.weekStarIcon = (ImageView) convertView.findViewById(R.id.gift_week_star_img);

			holder.dividerVertical = convertView.findViewById(R.id.divider_vertical_image);
			holder.dividerHorizontal = convertView.findViewById(R.id.divider_horizental_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The grid is treated as four columns, so positions 3, 7, 11 and so on are the rightmost
		// column and lose their vertical line. Every other position turns the line back on, which
		// matters when a cell is reused.
		if (position % 4 == 3) {// 隐藏最后一列的细线
			holder.dividerVertical.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerVertical.setVisibility(View.VISIBLE);
		}

        if (position == getCount() -1 && getCount() % 4 != 0) {
            holder.dividerVertical.setVisibility(View.VISIBLE);
        }

		// Positions 0 to 3 form the first row, and only they show the horizontal line.
		if (position > 3) {// 只显示第一行的横向细线
			holder.dividerHorizontal.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerHorizontal.setVisibility(View.VISIBLE);
		}

		StorageGiftItemModel entity = getItem(position);
		int giftId = entity.getId();

		// A gift id of zero or below marks an empty slot. The cell is made invisible but still
		// takes its place, so the cells after it keep their columns.
		if (giftId <= 0) {
			holder.layout.setVisibility(View.INVISIBLE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			String strNum = String.valueOf(entity.getNum());
			boolean isSelected = false;
			holder.nameText.setText(entity.getName());
			// The price field shows the stored quantity, so num 3 shows "3". Any compound drawable
			// is cleared so that only the number appears.
			holder.priceText.setText(strNum);
			holder.priceText.setCompoundDrawables(null, null, null, null);

			// When no loader was given, the image view is not updated.
			if(imageLoader != null){
				holder.image.setImageUrl(ImageUrlUtils.getImageUrl(entity.getImageTrans()), imageLoader);
			}

			if (this.selectedGift != null) {
				isSelected = entity.getId() == this.selectedGift.getId();
			}
            if (isSelected) {
                holder.layout.setSelected(true);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setSelected(false);
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

		}
		return convertView;
	}

	/**
	 * Only stores the gift. Cells show the change the next time getView runs for them.
	 */
	public void setSelectedGift(StorageGiftItemModel gift) {
		this.selectedGift = gift;
	}
}
