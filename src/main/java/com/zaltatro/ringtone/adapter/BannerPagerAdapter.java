/*
 * Supplies banner images to an infinite-loop view pager, creating one NetworkImageView per page up
 * front and filling it with the banner's image URL when the page is instantiated. With two or
 * three banners the page count is doubled, and positions in the second half map back onto the same
 * banners, so each banner has two views. The images array is sized once in the constructor, so the
 * banners list must keep its size afterwards.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.model.BannerItem;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {

    private List<BannerItem> banners;
    private NetworkImageView[] images;
    private int defaultImageResId;
    private Context context;
    private ImageLoader imageLoader;

    public BannerPagerAdapter(Context context, List<BannerItem> banners, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.defaultImageResId = R.drawable.kg_ringtone_album;
        this.banners = banners;
        initImageViews();
    }

    private void initImageViews() {
        // Example: 3 banners give 6 views, 1 banner gives 1, and 5 banners give 5.
        int size = getDoubledCount();

        images = new NetworkImageView[size];

        for(int i = 0; i < size; i++) {
            images[i] = new NetworkImageView(context);
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            images[i].setLayoutParams(viewParams);
            images[i].setScaleType(ImageView.ScaleType.FIT_XY);
            images[i].setClickable(true);
        }
    }

    public BannerItem getBanner(int pos) {
        // Indexes banners directly, so pos is a banner index, not a doubled page index.
        return banners.get(pos);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    // With 2 or 3 banners the pages are doubled so the infinite loop has enough views
    public int getDoubledCount() {
        return getCount() < 4 && getCount() > 1 ? getCount() * 2 : getCount();
    }

    private boolean isLooping() {
        return getCount() != getDoubledCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int tempPosition = position;
        if(isLooping()) {
            // Example with 3 banners: page 4 is at or past 3, so it shows banner 1 in image 4.
            if(position >= getCount())
                tempPosition -= getCount();
        }
        BannerItem banner = banners.get(tempPosition);
        NetworkImageView image = images[position];

        // An image still attached to a parent is returned without reloading, because addView on a
        // view that already has a parent throws IllegalStateException.
        if (image != null && image.getParent() == null) {
            image.setDefaultImageResId(defaultImageResId);
            String imageurl = banner.getBannerUrl(context);
            image.setImageUrl(imageurl, imageLoader);
            container.addView(image);
        }
        return image;
    }
}
