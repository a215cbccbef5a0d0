/*
 * Supplies a looping banner pager with one image view per banner item, all built up front in the
 * constructor. When the pager asks for a page, the view for that index is attached to the
 * container and its picture is requested through the async loader, with a placeholder shown until
 * the bitmap arrives. Pages the pager removes are detached but kept in the array, so they can be
 * attached again later. release clears the loader's cache, and getBanner returns the item behind a
 * page index.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 横幅广告适配器类
 * 填充banner图片数据
 */
public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {
	private Context context;
    private AsyncImageLoader imageLoader;
    private ArrayList<BannerItem> banners;
    /**
     * Sized once from the list in the constructor and index-aligned with banners, so getCount and
     * instantiateItem use the same positions.
     */
    private KGImageView[] imageViews;

	public BannerPagerAdapter(Context context, ArrayList<BannerItem> list) {
		this.context = context;
        imageLoader = new AsyncImageLoader(context);
        banners = list;
        initViews();
	}
	
	/**
	 * Builds every page view before the pager asks for any. An empty list gives a zero-length
	 * array and a count of zero.
	 */
	private void initViews() {
		int size = banners.size();
		imageViews = new KGImageView[size];
		for (int i = 0; i < size; i++) {
			imageViews[i] = new KGImageView(context);
			ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			imageViews[i].setLayoutParams(viewParams);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i].setClickable(true);
		}
	}
	
	/**
	 *  清空保存的bitmap
	 */
	public void release(){
		imageLoader.clearCache();
	}
	
	
	@Override
	public int getCount() {
		return imageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == (View) obj;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The array still holds it, so a later instantiateItem for this
        // index finds it without a parent and loads its image again.
        container.removeView((View)object);
    }

	@Override
    public Object instantiateItem(final ViewGroup container, int position) {
		final BannerItem banner = banners.get(position);
        KGImageView imageView = imageViews[position];
        // A view that is still attached is returned as it is, without reloading, so the same view
        // is never added to the container twice.
        if(imageView != null && imageView.getParent() == null) {
        	String imageurl = NetworkUtils.getAdaptedImageUrl(context, banner.getImageUrl());
            String savePath = CommonConstants.BANNER_IMAGE_DIR + CodecUtil.toFileName(imageurl);
            imageView.setTag(banner);
            Bitmap bitmap = imageLoader.loadImage(imageurl, savePath, new AsyncImageLoader.CircleShape() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// The banner tag set above lets this late callback find the view in the
					// container, so the bitmap lands on whichever view still carries this banner.
					ImageView imageview = (ImageView) container.findViewWithTag(banner);
	                if (imageview != null && bitmap != null) {
	                    imageview.setImageBitmap(bitmap);
	                }
				}
			});
            // A null return means no picture is ready yet, so the placeholder stays until the
            // callback sets the bitmap.
            if(bitmap == null)
            	imageView.setImageResource(R.drawable.ready_show_banner);
			else
				imageView.setImageBitmap(bitmap);
            container.addView(imageView);
        }
        return imageView;
    }
	
	public BannerItem getBanner(int pos) {
		return banners.get(pos);
	}
	
}
