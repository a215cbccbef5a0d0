/*
 * Supplies banner images to an endlessly looping pager and creates one NetworkImageView per page
 * up front. With two or three banners the page count is doubled, and each page past the banner
 * count shows the banner at its position minus that count, while still keeping its own view.
 */
package com.zaltatro.android.netmusic.musicstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {
    private Context context;
    private NetworkImageView[] images;
    private ArrayList<MusicStoreData.BannerItem> banners;
    private ImageLoader imageLoader;

    public BannerPagerAdapter(Context context, ImageLoader kgImageLoader, ArrayList<MusicStoreData.BannerItem> banners) {
        this.context = context;
        this.imageLoader = kgImageLoader;
        this.banners = banners;
        initImages();
    }

    /**
     * Each page gets its own view because a view can have only one parent at a time, so a banner
     * shown on two pages needs two views.
     */
    private void initImages() {
        int size = getPageCount();
        images = new NetworkImageView[size];
        for (int i = 0; i < size; i++) {
            images[i] = new NetworkImageView(context);
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            images[i].setLayoutParams(viewParams);
            images[i].setScaleType(ImageView.ScaleType.FIT_XY);
            images[i].setClickable(true);
            images[i].setDefaultImageResId(2130839992);
        }
    }

    /**
     * Example: 3 banners give 6 pages; 1 banner or 4 and more give their own count; a null list
     * gives 0.
     */
    public int getPageCount() {
        if (getBannerCount() < 4 && getBannerCount() > 1) {
            return getBannerCount() * 2;
        } else {
            return getBannerCount();
        }
    }

    private boolean isPadded() {
        return getBannerCount() != getPageCount();
    }

    public int getBannerCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The view is chosen by the raw page position and the banner by the folded position. Example:
     * with 3 banners, page 4 uses images[4] and banner 1. A view that already has a parent is
     * returned unchanged. Otherwise its URL is set, unless the banner's URL is empty, and the view
     * is added to the container, which destroyItem undoes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int tempPosition = position;
        if (isPadded()) {
            if (position >= getBannerCount()) {
                position -= getBannerCount();
            }
        }

        NetworkImageView image = images[tempPosition];

        if (image != null) {
            if (image.getParent() == null) {
                if (!TextUtils.isEmpty(banners.get(position).imageUrl)) {
                String imageurl = NetworkUtils.getImageUrl(context, banners.get(position).imageUrl);
                image.setImageUrl(imageurl, imageLoader);
                }
                container.addView(image);
            }
        }

        return image;
    }
}
