/*
 * Binds each Gift into one grid cell showing its image, an optional property badge, its name, its
 * price or a free label, a coupon count and, for free gifts, the remaining free count. Free counts
 * come from updateFreeGiftCounts, which builds a gift-id map that bindItemView looks up for each
 * cell.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.HashMap;
import java.util.Map;

public class SendGiftAdapter extends BaseItemAdapter<Gift> {

    private ImageLoader imageLoader;
    /**
     * Maps gift id to free count; null until the first non-empty update, and each later update
     * replaces it.
     */
    private Map<Integer, Integer> freeGiftCounts;

    public SendGiftAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;

    }

    @Override
    public int[] getViewIds(int position) {
        return new int[]{R.id.ktv_gift_image, R.id.ktv_gift_name, R.id.ktv_gift_price, R.id.divider_vertical_image, R.id.ktv_gift_free_count, R.id.ktv_gift_image_propertyImg, R.id.ktv_gift_coupon_num};
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_send_gift_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolder holder) {
        NetworkImageView imageView = (NetworkImageView) holder.findView(R.id.ktv_gift_image);
        NetworkImageView propertyImgview = (NetworkImageView) holder.findView(R.id.ktv_gift_image_propertyImg);
        TextView name = (TextView) holder.findView(R.id.ktv_gift_name);
        TextView price = (TextView) holder.findView(R.id.ktv_gift_price);
        TextView freeGiftCount = (TextView) holder.findView(R.id.ktv_gift_free_count);
        TextView couponNum = (TextView) holder.findView(R.id.ktv_gift_coupon_num);
        // Every third position (2, 5, 8, …) hides the vertical divider, as a row holds three
        // cells; other positions show it again because views are recycled.
        if ((position + 1) % 3 == 0) {
            View view = (View) holder.findView(R.id.divider_vertical_image);
            view.setVisibility(View.GONE);
        } else {
            View view = (View) holder.findView(R.id.divider_vertical_image);
            view.setVisibility(View.VISIBLE);
        }
        Gift entity = getItemAt(position);
        // The free-count box, the count view's parent, shows only for gifts priced 0 that have an
        // entry in the map; paid gifts hide it even when they have an entry.
        if(entity.getPrice()==0 && ListUtils.isNotEmpty(freeGiftCounts) && freeGiftCounts.containsKey(entity.getId())) {
            ((View)freeGiftCount.getParent()).setVisibility(View.VISIBLE);
            freeGiftCount.setText(String.valueOf(freeGiftCounts.get(entity.getId())));
        } else {
            ((View)freeGiftCount.getParent()).setVisibility(View.GONE);
        }

        imageView.setDefaultImageResId(R.drawable.ktv_gift_default_icon_160);
        imageView.setErrorImageResId(R.drawable.ktv_gift_default_icon_160);
        imageView.setImageUrl("", imageLoader);
        imageView.setImageUrl(ImageUrlUtils.getImageUrl(entity.getImg()), imageLoader);

        //判断有没有礼物属性图片
        if(!TextUtils.isEmpty(entity.getPropertyImg())){
            propertyImgview.setVisibility(View.VISIBLE);
            propertyImgview.setImageUrl(ImageUrlUtils.getImageUrl(entity.getPropertyImg()), imageLoader);
        }else{
            propertyImgview.setVisibility(View.GONE);
        }
        name.setText(entity.getName());
        // A price of 0 shows the free label instead of the formatted price.
        if(entity.getPrice()==0) {
            price.setText("免费");
        } else {
            price.setText(context.getString(R.string.ktv_gift_dialog_price, entity.getPrice()));
        }
        //显示附送的礼物数量
        if(entity.getCouponNum()==0) {
            couponNum.setVisibility(View.GONE);
        } else {
            couponNum.setVisibility(View.VISIBLE);
            couponNum.setText(context.getString(R.string.ktv_invite_gift_num, entity.getCouponNum()));
        }

        LogUtil.log("GiftAdapter item " + position + " count " + getCount());
    }

    /**
     * A null or empty list leaves the current counts as they are. Otherwise a new map replaces the
     * old one, and a gift id that repeats keeps its last count. The adapter notifies only when it
     * has items to show.
     */
    public synchronized void updateFreeGiftCounts(FreeGiftNumList list) {
        if(list == null || ListUtils.isEmpty(list.getList())) {
            return;
        }

        freeGiftCounts = new HashMap<>();

        for(FreeGiftNum number : list.getList()) {
            freeGiftCounts.put(number.getGiftId(), number.getNum());
        }
        if(getCount()>0) {
            notifyDataSetChanged();
        }
    }
}
