/*
 * Supplies the pages of the MV recommendation page's looping top banner. The constructor builds
 * one view per page up front. instantiateItem later binds a banner's image and label into the view
 * for the requested position and attaches it to the container. With two or three banners the page
 * count is doubled, and each page past the banner count maps back onto a banner, so every page,
 * duplicates included, owns a separate view. destroyItem only detaches a view, which is reused
 * when that page is instantiated again.
 */
package com.zaltatro.android.mv.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.mv.MvBannerResult.BannerItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * MV推荐页顶部轮播图adapter
 */
public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {
    private Context context;
    private List<BannerItem> banners;
    private LayoutInflater inflater;

    private View[] itemViews;
    private NetworkImageView[] imageViews;
    private NetworkImageView[] labelImageViews;
    private int defaultImageResId;

    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;


    public BannerPagerAdapter(Context context, List<BannerItem> banners, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        defaultImageResId = R.drawable.mv_default_banner;
        this.banners = banners;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after banners and inflater are assigned, because initViews sizes its arrays
        // from getPageCount and inflates with inflater.
        initViews();
    }

    private void initViews() {
        int size = getPageCount();
        imageViews = new NetworkImageView[size];
        labelImageViews = new NetworkImageView[size];
        itemViews = new View[size];
        for (int i = 0; i < size; i++) {
            itemViews[i] = inflater.inflate(R.layout.mv_rec_banner_item, null);
            imageViews[i] = (NetworkImageView) itemViews[i].findViewById(R.id.banner_item_image);
            labelImageViews[i] = (NetworkImageView) itemViews[i].findViewById(R.id.banner_item_label_iv);
        }
    }

    public BannerItem getBanner(int pos) {
        return banners.get(pos);
    }

    public int getBannerCount() {
        return banners.size();
    }

    /**
     * 2~3张图时页数翻倍，便于循环滑动
     */
    public int getPageCount() {
        // Example: 3 banners give 6 pages and 2 give 4; 1 banner, or 4 and more, keep the page
        // count equal to the banner count, and 0 gives 0.
        return getBannerCount() < 4 && getBannerCount() > 1 ? getBannerCount() * 2 : getBannerCount();
    }

    private boolean hasExtraPages() {
        return getBannerCount() != getPageCount();
    }


    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View bannerView;
        // With no banners no views were built, so null is returned as the page object.
        if (itemViews.length == 0) {
            bannerView = null;
        } else {
            // Folds a duplicate page back onto its banner: with 3 banners (6 pages), position 4
            // maps to banner 1.
            final int tempPosition = hasExtraPages() && position >= getBannerCount() ? position - getBannerCount() : position;
            BannerItem banner = banners.get(tempPosition);
            bannerView = itemViews[position];
            NetworkImageView mImage = imageViews[position];
            NetworkImageView mLabelImage = labelImageViews[position];
            // Binding and attaching happen only when the pre-built view has no parent, so a page
            // that is already attached is not added twice.
            if (bannerView != null && bannerView.getParent() == null) {
                try {
                    mImage.setDefaultImageResId(defaultImageResId);
                    String imageurl = NetworkUtils.getImageUrl(context, banner.bannerUrl);
                    mImage.setImageUrl(imageurl, imageLoader);
                    String labelurl = NetworkUtils.getImageUrl(context, banner.label);
                    mLabelImage.setImageUrl(labelurl, imageLoader);
                } catch (OutOfMemoryError oom) {

                }
                container.addView(bannerView);
            }
        }
        return bannerView;
    }


}
