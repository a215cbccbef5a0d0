/*
 * Renders a list of sent gifts, each cell showing the gift image, name and count. ItemListAdapter
 * inflates the item layout and caches the three ids from getFindViewByIDs.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * 礼物列表
 */
public class PlayerGiftAdapter extends ItemListAdapter<PlayerSendGift> {

	private ImageLoader imageLoader;

	public PlayerGiftAdapter(Context context, ImageLoader kgImageLoader) {
		super(context);
		this.imageLoader = kgImageLoader;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.ktv_gift_image,
				R.id.ktv_gift_name, R.id.ktv_gift_count};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_player_gift_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {

		NetworkImageView imageView = (NetworkImageView) vh
				.getCachedView(R.id.ktv_gift_image);
		TextView name = (TextView) vh
				.getCachedView(R.id.ktv_gift_name);
		TextView count = (TextView) vh
				.getCachedView(R.id.ktv_gift_count);
		View view = null;
		// The divider is hidden when the 1-based position is a multiple of three (positions 2, 5,
		// 8) and shown otherwise. It is looked up directly because its id is not among the cached
		// ones.
		if((position+1)%3==0){
			view = convertView.findViewById(R.id.divider_vertical_image);
			view.setVisibility(View.GONE);
		}else{
			view = convertView.findViewById(R.id.divider_vertical_image);
			view.setVisibility(View.VISIBLE);
		}
		
		PlayerSendGift gift = (PlayerSendGift) getItemT(position);

		imageView
				.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
		imageView.setImageUrl(
				ImageUrlUtils.getImageUrl(gift.getImg()), imageLoader);

		name.setText(gift.getName());
		// The count is the number followed by the 个 unit.
		count.setText(gift.getNum() + "个");

	}

}
