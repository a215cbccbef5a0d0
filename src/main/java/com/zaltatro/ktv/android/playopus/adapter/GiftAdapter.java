/*
 * Shows the gifts a player has sent, each cell with the gift image, its name and a count followed
 * by "个". Every third cell hides its vertical divider.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.R;

public class GiftAdapter extends GenericListAdapter<PlayerSendGift> {

	private ImageLoader imageLoader = null;
	
	public GiftAdapter(Context context,ImageLoader kgImageLoader) {
		super(context);
		this.imageLoader = kgImageLoader;
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[]{
				R.id.ktv_gift_image,
				R.id.ktv_gift_name,
				R.id.ktv_gift_count
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_player_gift_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		NetworkImageView imageView = (NetworkImageView) vh.findView(R.id.ktv_gift_image);
		TextView name = (TextView) vh.findView(R.id.ktv_gift_name);
		TextView count = (TextView) vh.findView(R.id.ktv_gift_count);
		// p is the one-based position. Position 2 gives p 3, so the divider is hidden; position 3
		// gives p 4, so it shows. The divider is found with findViewById because its id is not in
		// getViewIds.
		int p = position+1;
		if(p%3==0){
			convertView.findViewById(R.id.divider_vertical_image).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.divider_vertical_image).setVisibility(View.VISIBLE);
		}
		PlayerSendGift pSendGift = getItemAt(position);
		// The default gift icon shows while the image loads, replacing any image left over from a
		// reused cell.
		imageView.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
		imageView.setImageUrl(ImageUrlUtils.getImageUrl(pSendGift.getImg()), imageLoader);
		name.setText(pSendGift.getName());
		count.setText(pSendGift.getNum()+"个");
	}

}
