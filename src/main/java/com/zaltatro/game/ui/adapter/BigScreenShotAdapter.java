package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.StorageDirs;
import com.zaltatro.game.ui.widget.ReLoadImageView;

import java.util.ArrayList;

/**
 * Pager for full-size screenshots, one image per page, loaded with its own loader.
 */
public class BigScreenShotAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<ScreenshotInfo> screenshots = new ArrayList<ScreenshotInfo>();
	private ImageLoader imageLoader;
	private View container;
	private OnScreenshotClickListener listener;

	public BigScreenShotAdapter(Context context, ViewGroup viewGroup) {
		this.context = context;
		imageLoader = new ImageLoader(context, "kugougame");
	}

	public interface OnScreenshotClickListener{
		void onScreenshotClick(View v);
	}
	
	public void setOnScreenshotClickListener(OnScreenshotClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Null or empty input is ignored; screenshots are appended, never replaced.
	 */
	public void addScreenshots(ArrayList<ScreenshotInfo> datas) {
		if (datas != null && datas.size() > 0) {
			screenshots.addAll(datas);
		}
	}
	
	@Override
	public int getCount() {
		return screenshots != null ? screenshots.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The page object is the image view itself, so this cast always holds for pages made here.
		if (view != null && view instanceof ImageView) {
			ImageView imgView = (ImageView) view;
			imgView.destroyDrawingCache();
		}
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (this.container == null) {
			this.container = container;
		}

		ReLoadImageView bannerImage = new ReLoadImageView(context);
		bannerImage.setAdjustViewBounds(false);
		
		String imgUrl = screenshots.get(position).getPicUrl();

		String key = imgUrl + "-big-" + position;
		// The "-big-" part keeps these file names apart from the grid thumbnails saved under the
		// same image directory.
		String savePath = StorageDirs.getImageDir() + "-big-" + CommonUtils.getFileNameFromUrl(imgUrl);
		bannerImage.setTag(key);
		
		bannerImage.setOnClickWithoutReloadListener(new ReLoadImageView.OnClickWithoutReloadListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
    	        	listener.onScreenshotClick(v);
    	        }
            }
		});
		
		bannerImage.setLoadInfo(key, imgUrl, savePath);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		imageLoader.loadImage(imgUrl,bannerImage);
		
		((ViewGroup)container).addView(bannerImage);
		bannerImage.setImageLoader(imageLoader);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		bannerImage.setLayoutParams(lp);
		return bannerImage;
		
	}

    /**
     * Cancels pending loads and clears the loader's cache; call it when the pager goes away.
     */
    public void recycle(){
    	if (imageLoader != null) {
    		imageLoader.cancelRequests();
    		imageLoader.clearCache();
    	}
    }
    
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
}
