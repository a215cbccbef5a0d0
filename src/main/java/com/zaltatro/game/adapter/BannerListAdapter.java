/*
 * Feeds a ViewPager with banner images from the inherited item list and reports which banner was
 * tapped. getCount gives an effectively endless page count when there are several banners, and
 * instantiateItem maps each page position back onto a list of image views by modulo, detaching a
 * view from its old parent before adding it again. Each view's tag holds the image URL and its
 * index joined by a dash, and onClick parses the index back out for the registered
 * OnItemClickListener. destroyItem leaves views attached, so a view is only removed when it is
 * reused.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BasePagerAdapter;
import com.zaltatro.game.entity.BannerInfo;

import java.util.ArrayList;

public class BannerListAdapter extends BasePagerAdapter<BannerInfo> implements View.OnClickListener{
    /**
     * One ImageView per banner, reused across all of the endless page positions.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private OnItemClickListener itemClickListener;
    
    public BannerListAdapter(Context context, ViewGroup rootContainer){
        super(context, rootContainer);
    }
    
    /**
     * Two or more banners report Integer.MAX_VALUE pages so the pager can keep scrolling; a single
     * banner gives one static page and an empty list gives zero.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (items.size() > 1) {
            count = Integer.MAX_VALUE;
        } else if (items.size() == 1) {
            count = 1;
        }
        return count;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates one view per banner before any lookup; the views are inflated without a parent
        // so they can be added to the pager container below.
        if (imageViews.size() <= items.size()) {
            for (int i = 0; i < items.size(); i++) {
                ImageView banner = (ImageView)inflater.inflate(R.layout.game_item_imageview, null);
                imageViews.add(banner);
            }
        }
        
        ImageView banner = null;
        try {
            // Only positions inside the real list load an image and set the tag; with 3 banners,
            // page 2 tags view 2 as "img.png-2", while page 7 skips this block and reuses view 7 %
            // 3 = 1.
            if (position >= 0 && position < items.size()) {
                banner = imageViews.get(position);
                BannerInfo info = items.get(position);
                String imgUrl = info.getImageUrl();
                String key = imgUrl + "-" + position;
                banner.setTag(key);
                KGCommonApplication.getImageLoader().displayImage(imgUrl, banner, R.drawable.game_default_image);
            }

            // adjust position
            banner = imageViews.get(position % items.size());
            
            // recycle banner
            final ViewParent vp = banner.getParent();
            // Because destroyItem does nothing, a view shown at an earlier page position is still
            // attached there, so it is detached before being added again.
            if (vp != null) {
                final ViewGroup parent = (ViewGroup) vp;
                parent.removeView(banner);
            }
            banner.setOnClickListener(this);

        } catch (Exception e) {
            // Any failure is only logged; the fallback below still gives the pager a view.
            LogUtil.d("BannerListAdapter", "instantiateItem:position:" + position + ";" + e.getMessage());
        }
        
        // A blank ImageView keeps addView and the return value non-null when the lookup failed.
        if (banner == null) {
            banner = new ImageView(context);
        }
        
        container.addView(banner);
        return banner;
    }

    /**
     * Left empty: views are never removed here, only detached when instantiateItem reuses them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {}
    
    /**
     * 清除数据
     */
    public void clearImageViews() {
        if (imageViews != null) {
            imageViews.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is "url-index" and the text after the last dash is the index, so
        // "banner-top.png-4" gives 4 even though the URL itself holds a dash.
        String positionStr = (String) v.getTag();
        if (positionStr != null) {
            String subPostion = positionStr.substring(positionStr.lastIndexOf("-") + 1);
            if (subPostion != null) {
                int position = Integer.parseInt(subPostion);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; with null, taps are parsed but not reported.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    public static interface OnItemClickListener{
        void onItemClick(int position, View view);
    }
    
}
