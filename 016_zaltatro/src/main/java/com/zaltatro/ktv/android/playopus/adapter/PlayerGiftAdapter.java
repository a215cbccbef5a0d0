/*
 * Binds PlayerSendGift items into rows showing gift image, name and count, through the getViewIds,
 * createItemView and bindItemView hooks of BaseItemAdapter.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class PlayerGiftAdapter extends BaseItemAdapter<PlayerSendGift> {
    private ImageLoader imageLoader;

    public PlayerGiftAdapter(Context context,ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.ktv_gift_image,
                R.id.ktv_gift_name,
                R.id.ktv_gift_count,
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_player_gift_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolder vh) {
        NetworkImageView imageView = (NetworkImageView) vh.findView(R.id.ktv_gift_image);
        TextView giftName = (TextView) vh.findView(R.id.ktv_gift_name);
        TextView giftCount = (TextView) vh.findView(R.id.ktv_gift_count);

		// The vertical divider is hidden on every third item (positions 2, 5, 8 and so on) and
		// shown on all others. Setting both cases keeps recycled rows consistent.
		if ((position+1)%3==0) {
			convertView.findViewById(R.id.divider_vertical_image).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.divider_vertical_image).setVisibility(View.VISIBLE);
		}

        // pi is used without a null check, so an item must exist at this position.
        PlayerSendGift pi = getItemAt(position);

        imageView.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
        imageView.setImageUrl(ImageUrlUtils.getImageUrl(pi.getImg()), imageLoader);
        giftName.setText(pi.getName());
        // The count is followed by 个; for example, 3 gives 3个.
        giftCount.setText(pi.getNum()+"个");
    }

}
