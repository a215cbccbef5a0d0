/*
 * Gallery adapter that makes a short banner list look endless by reporting Integer.MAX_VALUE
 * positions and mapping each one onto the held banners by modulo. getView reuses a holder per row
 * and loads the banner image through the shared image loader. A placeholder drawable is loaded
 * once in the constructor and used for every load. The live tag is shown only for banners flagged
 * live.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.Banner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.List;

public class BannerGalleryAdapter extends ListDataAdapter {
    private Context context = null;
    private Drawable placeholder = null;
    private LayoutInflater inflater;

    public BannerGalleryAdapter(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        try {
            // If decoding runs out of memory, the error is printed and placeholder stays null, so
            // images then load without one.
            this.placeholder = ContextCompat.getDrawable(context, R.drawable.fx_livehall_banner_bg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return this.getBanner(position);
    }

    public Banner getBanner(int position) {
        // Example: with 3 banners, position 7 maps to 7 % 3 = 1, the second banner. With no
        // banners it returns null instead of dividing by zero.
        return this.items.size() > 0 ? (Banner) super.getItem(position % items.size()) : null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.fx_banner_gallery_item, null);
            holder = new BannerViewHolder();
            holder.image = (ImageViewCompat) convertView.findViewById(R.id.img);
            holder.tag = (ImageViewCompat) convertView.findViewById(R.id.tag);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        holder.image.setFocusable(false);
        Banner item = this.getBanner(position);
        // With no banners, nothing is loaded into the image view.
        if (item != null) {
            ImageLoadController.getImageLoader().displayImage(ImageUrlUtil.toFullUrl(item.getImage()), holder.image, this.placeholder);
        }

        // Only getIsLive() == 1 shows the tag; any other value, or no banner at all, hides it,
        // which also clears a tag left visible on a recycled view.
        if (item != null && item.getIsLive() == 1) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setBanners(List<Banner> banners) {
        // A null list is ignored and the current banners stay.
        if (banners != null) {
            replaceItems(banners);
        }

    }

    class BannerViewHolder {
        public ImageViewCompat image;
        public ImageViewCompat tag;

        BannerViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
