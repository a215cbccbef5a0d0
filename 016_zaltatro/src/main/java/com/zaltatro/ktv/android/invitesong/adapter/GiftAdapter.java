/*
 * Shows choosable gifts, each with its image, name, price and coupon count, and tracks a single
 * selection by gift id. Tapping a gift image stores its id and rebinds every row, so only the row
 * whose gift id matches draws the selected border and check image. getSelectedGiftId reads the
 * choice, and setSelectedGiftId sets it from outside and rebinds.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.SquareLayout;

public class GiftAdapter extends BaseItemAdapter<Gift> {

	/**
	 * Selection is kept by id rather than position, so it follows the gift when rows are replaced
	 * or reordered; 0 matches no row unless a gift has id 0.
	 */
	private int selectedGiftId = 0;

	private ImageLoader imageLoader;

	public GiftAdapter(Context context, ImageLoader kgImageLoader) {
		super(context);
		this.imageLoader = kgImageLoader;
	}

	@Override
	public int[] getViewIds(int type) {
		return new int[] { R.id.ktv_invite_item_gift_layout, R.id.ktv_invite_item_gift_img, R.id.ktv_invite_item_selected_img,
				R.id.ktv_invite_item_gift_name, R.id.ktv_invite_item_gift_price, R.id.ktv_invite_item_gift_num };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.ktv_invite_select_gift_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		final Gift gift = getItemAt(position);
		if (gift != null) {
			final SquareLayout squareLayout = (SquareLayout) viewHolder.findView(R.id.ktv_invite_item_gift_layout);
			NetworkImageView giftImg = (NetworkImageView) viewHolder.findView(R.id.ktv_invite_item_gift_img);
			ImageView selectedImg = (ImageView) viewHolder.findView(R.id.ktv_invite_item_selected_img);
			TextView giftName = (TextView) viewHolder.findView(R.id.ktv_invite_item_gift_name);
			TextView giftPrice = (TextView) viewHolder.findView(R.id.ktv_invite_item_gift_price);
			TextView giftNum = (TextView) viewHolder.findView(R.id.ktv_invite_item_gift_num);

			giftImg.setImageUrl(ImageUrlUtils.getImageUrl(gift.getImg()), imageLoader);
			giftName.setText(gift.getName());
			// A price of 0 shows a fixed free label; any other price is formatted into the price
			// string resource.
			if (gift.getPrice() == 0) {
				giftPrice.setText("免费");
			} else {
				giftPrice.setText(context.getString(R.string.ktv_gift_dialog_price, gift.getPrice()));
			}

			// The coupon count is hidden when it is zero and shown through its string resource
			// otherwise.
			if (gift.getCouponNum() == 0) {
				giftNum.setVisibility(View.GONE);
			} else {
				giftNum.setVisibility(View.VISIBLE);
				giftNum.setText(context.getString(R.string.ktv_invite_gift_num, gift.getCouponNum()));
			}

			// The selected border is tinted with the current skin colour filter; the default
			// border gets no tint.
			if (selectedGiftId == gift.getId()) {
				squareLayout.setBackgroundResource(R.drawable.ktv_invite_item_bg_border_selected);
				Drawable bg = squareLayout.getBackground();
				bg.setColorFilter(SkinManager.getSkinColorFilter());
				selectedImg.setVisibility(View.VISIBLE);
			} else {
				squareLayout.setBackgroundResource(R.drawable.ktv_invite_item_bg_border_default);
				selectedImg.setVisibility(View.GONE);
			}

			giftImg.setOnClickListener(new BaseClickListener() {

				@Override
				protected void onViewClick(View view) {
					// The rebind after storing the id is what clears the highlight from the
					// previously selected row.
					selectedGiftId = gift.getId();
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 获取当前选中的礼物 id
	 */
	public int getSelectedGiftId() {
		return selectedGiftId;
	}

	/**
	 * Also rebinds the rows, so an outside change shows at once.
	 */
	public void setSelectedGiftId(int selectedGiftId) {
		this.selectedGiftId = selectedGiftId;
		notifyDataSetChanged();
	}
}
