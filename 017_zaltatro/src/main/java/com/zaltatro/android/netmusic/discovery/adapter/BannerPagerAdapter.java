/*
 * Supplies one NetworkImageView per page to a looping banner pager. All views are built once in
 * the constructor and are indexed by page position. When there are two or three banners the page
 * count is doubled, and pages past the real count map back to a banner by subtracting that count.
 * Each view gets its image URL from NetworkUtils.adjustBannerUrl, with a placeholder drawable
 * shown while it loads.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.netmusic.discovery.DiscoveryBannerData;
import com.zaltatro.android.tingku.R;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.List;

public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {

    private Context context;

    private ImageLoader imageLoader;
    private int placeholderResId;

    private List<DiscoveryBannerData.Banner> banners;
    /**
     * Sized once by initImages from getPageCount(), so a page index stays in range only while the
     * banner count matches the count at construction.
     */
    private NetworkImageView[] images;

    public BannerPagerAdapter(Context context, List<DiscoveryBannerData.Banner> banners, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.placeholderResId = R.drawable.top_bg_banner_placeholder_640_160;
        this.banners = banners;
        // Must run after banners is assigned, because getPageCount reads the list size.
        initImages();
    }

    private void initImages() {
        int count = getPageCount();
        images = new NetworkImageView[count];
        for (int i = 0; i < count; i++) {
            images[i] = new NetworkImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            images[i].setLayoutParams(params);
            images[i].setScaleType(ImageView.ScaleType.FIT_XY);
            images[i].setClickable(true);
        }
    }

    public DiscoveryBannerData.Banner getBanner(int position) {
        return banners.get(position);
    }

    public int getRealCount() {
        return banners.size();
    }

    // With two or three banners the pages are doubled so the looping pager always has spare views.
    public int getPageCount() {
        // One banner gives one page, and four or more give their own count, so only two or three
        // banners are doubled. For example, three banners give six pages.
        return getRealCount() < 4 && getRealCount() > 1 ?
                getRealCount() * 2 : getRealCount();
    }

    /**
     * True only when the page count was doubled, which is the case where pages beyond
     * getRealCount() reuse banners.
     */
    private boolean isLooped() {
        return getRealCount() != getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position;
        // With three banners, page 4 maps to banner 1 but still uses its own view images[4], so
        // the two copies never share a parent.
        if (isLooped() && position >= getRealCount()) {
            realPosition = position - getRealCount();
        }
        DiscoveryBannerData.Banner banner = banners.get(realPosition);
        NetworkImageView image = images[position];
        // A view that already has a parent is returned as it is, without reloading its image or
        // adding it again.
        if (image != null && image.getParent() == null) {
            image.setDefaultImageResId(placeholderResId);
            String url = NetworkUtils.adjustBannerUrl(context, banner.imageUrl);
            image.setImageUrl(url, imageLoader);
            container.addView(image);
        }
        return image;
    }

}
