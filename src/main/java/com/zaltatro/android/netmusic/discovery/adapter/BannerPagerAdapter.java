/*
 * Supplies banner pages to an infinite-looping pager, one NetworkImageView per page, and loads
 * each banner's image through the given ImageLoader. With two or three banners the page count is
 * doubled, and pages in the second half repeat the banners in order. The image views are built
 * once in the constructor, sized to the page count at that time, and are indexed by page position
 * rather than by banner.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.infiniteloopvp.InfinitePagerAdapter;
import com.zaltatro.android.netmusic.discovery.BannerEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends InfinitePagerAdapter {
    private Context context;
    private int placeholderRes;
    private NetworkImageView[] images;
    private ImageLoader imageLoader;
    private List<BannerEntity.BannerItem> banners;

    public BannerPagerAdapter(Context context, List<BannerEntity.BannerItem> banners, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.placeholderRes = R.drawable.banner_default;

        this.banners = banners;
        initImages();
    }

    private void initImages() {
        int len = getPageCount();
        images = new NetworkImageView[len];
        for (int i = 0; i < len; i++) {
            images[i] = new NetworkImageView(context);
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            images[i].setLayoutParams(viewParams);
            images[i].setScaleType(ImageView.ScaleType.FIT_XY);
            images[i].setClickable(true);
        }
    }

    public BannerEntity.BannerItem getBanner(int index) {
        return banners.get(index);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getPageCount() {
        // Doubles only for two or three banners: 3 banners give 6 pages, while 1 gives 1 and 5
        // give 5.
        return getCount() < 4 && getCount() > 1 ? getCount() * 2 : getCount();
    }

    // 少于4张且多于1张时页面会翻倍
    private boolean isWrapped() {
        return getCount() != getPageCount();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == (View) arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int tempPosition = position;
        // On a doubled adapter a page past the banner count maps back to a banner: with 3 banners,
        // page 4 shows banner 1. Each page still has its own view, since a view can have only one
        // parent.
        if (isWrapped() && position >= getCount()) {
            tempPosition = tempPosition - getCount();
        }
        BannerEntity.BannerItem banner = banners.get(tempPosition);
        NetworkImageView image = images[position];
        // Only a view that is not already attached gets its placeholder and URL set and is added;
        // an attached view is returned as it is.
        if (image != null && image.getParent() == null) {
            image.setDefaultImageResId(placeholderRes);
            String imageurl = NetworkUtils.getImageUrl(context,
                    banner.imageUrl);
            image.setImageUrl(imageurl, imageLoader);
            container.addView(image);
        }
        return image;
    }
}
