/*
 * Feeds an endlessly scrolling Gallery of banner images. getCount reports Integer.MAX_VALUE, and
 * every position is wrapped onto the JSON items held by the base adapter. Each row is one
 * full-size ImageView whose picture URL comes from the item's "pic" field. That picture is loaded
 * through an image loader created on first use, with a banner background drawable as placeholder.
 */
package com.zaltatro.fanxing.recharge.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import org.json.JSONObject;

public class RechargeBannerAdapter extends ListDataAdapter {


    private Context context = null;
    private ImageLoader imageLoader;
    private Drawable placeholder = null;

    @Override
    public Object getItem(int position) {
        return getBannerItem(position);
    }

    public RechargeBannerAdapter(Context context) {
        this.context = context;
        placeholder = context.getResources().getDrawable(R.drawable.fx_livehall_banner_bg);
    }

    @Override
    public int getCount() {
        // Reported as effectively unlimited so the gallery can keep scrolling. Real item indices
        // come from getBannerItem.
        return Integer.MAX_VALUE;
    }

    public JSONObject getBannerItem(int position) {
        JSONObject banneritem = null;
        if (items.size() > 0) {
            // Wraps the position onto the real items: with 3 items, position 7 maps to index 1.
            // The size check returns null when there are no items and avoids a modulo by zero.
            int selIndex = position % items.size();
            banneritem = (JSONObject) super.getItem(selIndex);
        }
        return banneritem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                    Gallery.LayoutParams.MATCH_PARENT));
            convertView = imageView;
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setFocusable(false);

        // A missing "pic" field makes getString throw. The error is printed and the view is
        // returned without a new load request.
        try {
            JSONObject entity = getBannerItem(position);
            if (entity != null) {
                // 加载banner图片
                getImageLoader().loadImage(ImageUrlUtils.getImageUrl(entity.getString("pic")), imageView, placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // The constructor's context must be a FragmentActivity, or this cast fails when the
            // first row is bound.
            imageLoader = new ImageLoader((FragmentActivity) context, "rechargeBanner");
        }
        return imageLoader;
    }
}
