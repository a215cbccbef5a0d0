/*
 * Binds gift entries to grid cells, each showing a name, a price, an image and a selection marker.
 * getView reuses recycled cells through a ViewHolder kept as the view's tag, and it hides
 * placeholder entries. It also highlights the entry whose id equals that of the gift last passed
 * to setSelectedGift. Images load only when the shared image loader exists.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.interview.FGift;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;

/**
 * 礼物列表的 Adapter
 */
public class GiftGridAdapter extends ListDataAdapter<FGift> {

	private LayoutInflater inflater = null;

	/**
	 * Matched by id, not by reference. It is read only in getView, so a new selection appears once
	 * the grid rebinds its cells.
	 */
	private FGift selectedGift;
	private Context context;

	public GiftGridAdapter(Context ctx, ArrayList<FGift> dataList) {
		super(dataList);
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int itemPos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per new cell. A recycled convertView already carries its
		// holder as the tag, so the cast below relies on every cell having been built in this
		// branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
			holder = new ViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.gift_item_layout);
			holder.selectedView = convertView.findViewById(R.id.gift_item_selected);
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.gift_item_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.gift_item_text);
			holder.priceView = (TextView) convertView.findViewById(R.id.gift_item_price);
			holder.weekStarImage = (ImageViewCompat) convertView.findViewById(R.id.gift_week_star_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// id 不大于 0 的占位项不显示
		FGift entity = getItem(itemPos);
		// INVISIBLE, unlike GONE, keeps the cell's space, so an entry with id 0 or -1 still holds
		// its slot in the grid as a blank cell.
		if(entity.getId() <= 0){
			holder.itemLayout.setVisibility(View.INVISIBLE); 
		}else{
			// Cells are recycled, so a view hidden earlier as a placeholder has to be made visible
			// again here.
			holder.itemLayout.setVisibility(View.VISIBLE);
			String price = String.valueOf(entity.getPrice());

			holder.nameView.setText(entity.getName());
			holder.priceView.setText(price);

			if (ImageLoadController.getImageLoader() != null) {
				holder.imageView.setImageUrl(ImageUrlUtil.buildImageUrl(entity.getImageTrans()), ImageLoadController.getImageLoader());
				Logger.log("GiftGridViewAdapter", "getImageTrans:" + ImageUrlUtil.buildImageUrl(entity.getImageTrans()));

			}

			// Both branches reset the selected state and the marker, because a recycled cell may
			// still show another gift's highlight. The marker is tinted with the fx_room_tab_line
			// color.
			if (selectedGift != null && entity.getId() == selectedGift.getId()) {
				holder.itemLayout.setSelected(true);
				SkinManager.getInstance().getSkinColor(Color.parseColor("#2299ed"));
				ImageView selectedIv = (ImageView) holder.selectedView;
				selectedIv.setColorFilter(context.getResources().getColor(R.color.fx_room_tab_line));
				holder.selectedView.setVisibility(View.VISIBLE);
			} else {
				holder.itemLayout.setSelected(false);
				holder.selectedView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void setSelectedGift(FGift gift) {
		selectedGift = gift;
	}

	static class ViewHolder {
		View itemLayout;
		View selectedView;
		NetworkImageView imageView;
		TextView nameView;
		TextView priceView;
		ImageViewCompat weekStarImage;
	}

}
