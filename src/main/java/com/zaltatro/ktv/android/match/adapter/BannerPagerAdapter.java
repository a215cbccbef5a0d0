package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.PagerAdapter;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

/**
 * 赛事banner图片的分页适配器
 * 
 */
public class BannerPagerAdapter extends PagerAdapter {

	/**
	 * 需要显示的图片视图
	 */
	private NetworkImageView[] imageViews;

	/**
	 * 需要显示的图片对应的地址
	 */
	private String[] imageUrls;

	/**
	 * 图片对应的视图
	 */
	private View[] itemViews;

	/**
	 * 图片的数据
	 */
	private List<MatchBanner> banners;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private Context context;

	private Drawable[] placeholders;
	private Drawable defaultDrawable;

	private int defaultImageRes;

	public BannerPagerAdapter(Context context, List<MatchBanner> banners, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		defaultImageRes=R.drawable.ktv_discovery_songbanner_bg_default;
		defaultDrawable=context.getResources().getDrawable(defaultImageRes);
		this.banners = banners;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	public void setBanners(List<MatchBanner> mBanners) {
		banners = mBanners;
		initViews();
	}

	private void initViews() {
		int size = getDisplayCount();
		imageViews = new NetworkImageView[size];
		itemViews = new View[size];
		imageUrls = new String[size];
		placeholders = new Drawable[size];
		for (int i = 0; i < size; i++) {
			itemViews[i] = inflater.inflate(R.layout.ktv_songbanner_item, null);
			imageViews[i] = (NetworkImageView) itemViews[i].findViewById(R.id.ktv_song_banner);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		for(int i=0;i<getCount();i++){
			this.imageUrls[i]=KtvConstants.IMAGE_PATH_PREFIX+i+".jpg";
		}
	}

	public MatchBanner getBanner(int pos) {
		return banners.get(pos);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	// 2~3张图片时视图数翻倍
	public int getDisplayCount() {
		return getCount() < 4 && getCount() > 1 ? getCount() * 2 : getCount();
	}

	private boolean isLooping() {
		return getCount() != getDisplayCount();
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
		if (itemViews.length == 0) {
			return null;
		}
		int realPosition = position;

		if (isLooping() && position >= getCount()) {
			realPosition -= getCount();
		}

		MatchBanner banner = banners.get(realPosition);

		View itemView = itemViews[position];
		NetworkImageView mImage = imageViews[position];
		// 判断是不是已经添加过了。
		if (itemView != null && itemView.getParent() == null) {
			try {
				mImage.setDefaultImageResId(defaultImageRes);
				String imageUrl=StringUtils.isEmpty(banner.getBanner())?"":ImageUrlUtils
								.getImageUrl(banner.getBanner());
				mImage.setImageUrl(imageUrl,
						imageLoader);
			} catch (OutOfMemoryError e) {

			}
			container.addView(itemView);
		}
		return itemView;
	}
}
