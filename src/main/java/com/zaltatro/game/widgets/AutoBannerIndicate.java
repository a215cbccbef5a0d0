/*
 * Shows the title, icon and indicator dots for the page currently selected in an AutoScrollPager
 * supplied by the caller. setBanners or setBannersWithPadding stores the pager and banner list,
 * shows the first banner, and builds or trims the row of dot views to match the banner count. It
 * then installs a page-change listener that calls showBanner and starts auto-scrolling. showBanner
 * picks the banner by position modulo the list size, and updateIndicatorDots highlights one dot;
 * with size2 set, only two dots are kept and positions are folded modulo 2. initView, run by every
 * constructor, prepares the views and dot drawables the other methods rely on.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.BannerInfo;

import java.util.ArrayList;

/**
 * 自动轮播的view，被AutoBannerWithIndicate使用
 */
public class AutoBannerIndicate extends RelativeLayout {
	
	private Context mContext;
	private ArrayList<BannerInfo> bannerInfos;
	
	private NetworkImageView iconIV;
	private TextView titleTV;
	private LinearLayout indicateLL;
	private AutoScrollPager viewPager;
	private LinearLayout bannerBgLL;
	
	private ArrayList<ImageView> indicatorDots;
	
	private Drawable selectedDot;
	private Drawable normalDot;
	/**
	 * Stays -1 until the page-change listener records a selection, so refreshCurrentBanner does
	 * nothing before the first page change.
	 */
	private int currentPosition = -1;
	
	/**
	 * When true, the dot count is fixed at two and selected positions are reduced modulo 2, so
	 * pages 0, 1, 2, 3 light dots 0, 1, 0, 1.
	 */
	private boolean size2 = false;
	
	public AutoBannerIndicate(Context context) {
		super(context);
		
		initView(context);
	}

	public AutoBannerIndicate(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	public AutoBannerIndicate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}
	
	

	public void setSize2(boolean size2) {
		this.size2 = size2;
	}

	public ArrayList<BannerInfo> getBannerInfos() {
		return bannerInfos;
	}



	public void setBannerInfos(ArrayList<BannerInfo> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}



	public ImageView getIconIV() {
		return iconIV;
	}



	public TextView getTitleTV() {
		return titleTV;
	}



	public LinearLayout getIndicateLL() {
		return indicateLL;
	}



	public ViewPager getViewPager() {
		return viewPager;
	}



	public LinearLayout getBannerBgLL() {
		return bannerBgLL;
	}



	public void setViewPager(AutoScrollPager viewPager) {
		this.viewPager = viewPager;
	}



	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.game_view_auto_banner_indicate, this);
		
		iconIV = (NetworkImageView)view.findViewById(R.id.iv_banner_icon);
		titleTV = (TextView)view.findViewById(R.id.tv_circle_banner_title);
		indicateLL = (LinearLayout)view.findViewById(R.id.ll_bannerlist_indicates);
		bannerBgLL = (LinearLayout)view.findViewById(R.id.ll_banner_bg);
		
		selectedDot = getResources().getDrawable(R.drawable.game_img_white_dot_80);
		normalDot = getResources().getDrawable(R.drawable.game_img_white_dot_50);	
		// Only the selected dot is tinted with the skin's accent color; the normal dot keeps its
		// drawable's own color.
		selectedDot.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.ACCENT)));
		

	}
	
	public void setBanners(AutoScrollPager vp, ArrayList<BannerInfo> infos) {
		// The default horizontal padding for each dot is the 3dp dimension, converted to pixels.
		int paddingHorizontal = mContext.getResources().getDimensionPixelOffset(R.dimen.game_dimen_3dp);
		setBannersWithPadding(vp, infos, paddingHorizontal);
	}
	
	public void setBannersWithPadding(AutoScrollPager vp, ArrayList<BannerInfo> infos, int indicatePadding) {
		this.viewPager = vp;
		bannerInfos = infos;
		
		// A null pager or a null or empty list skips all view work, though both values are still
		// stored above.
		if (viewPager != null && infos != null && infos.size() > 0) {
			int count = infos.size();
			
			// With size2 the list can hold more entries than there are dots, so the dot count is
			// forced to two.
			if (size2) {
				count = 2;
			}		
			
			if (indicateLL != null) {
				showBanner(0);
				
				// A single banner needs no indicator, so any existing dots are removed.
				if (count  <= 1) {
					indicateLL.removeAllViews();
				} else {
					int totalCount = count;
					// Existing dot views are reused. For example, with 2 present and 5 needed, 3
					// more are inflated; with 6 present and 4 needed, the last 2 are removed and
					// the method returns at this point.
					int viewCount = indicateLL.getChildCount();
					if (viewCount > 0) {
						if (viewCount > totalCount) {
							for (int i = viewCount - 1; i >= totalCount; i--) {
								indicateLL.removeViewAt(i);
							}
							return;
						} else {
							count = count - viewCount;
						}
					}
					
					// Reused dots are put into this list first, then the newly added ones, so
					// updateIndicatorDots reaches all of them.
					indicatorDots = new ArrayList<ImageView>();
					for (int i = 0; i < viewCount; i++) {
						indicatorDots.add((ImageView)indicateLL.getChildAt(i).findViewById(R.id.iv_dot));
					}
					for (int i = 0; i < count; i++) {
						View v = LayoutInflater.from(mContext).inflate(R.layout.game_item_dot_imageview, null);
						LinearLayout layoutDot = (LinearLayout)v.findViewById(R.id.layout_dot);
						ImageView ivDot = (ImageView)v.findViewById(R.id.iv_dot);
						// Only the left and right padding are overridden; the top and bottom keep
						// the values from the item layout.
						layoutDot.setPadding(indicatePadding, layoutDot.getPaddingTop(), indicatePadding, layoutDot.getPaddingBottom());
						
						if (i == 0) {
							ivDot.setImageDrawable(selectedDot);
						} else {
							ivDot.setImageDrawable(normalDot);
						}
						indicateLL.addView(v);
						indicatorDots.add(ivDot);
					}
								
					// Each call replaces the pager's listener; every page selection records
					// currentPosition and redraws the title, icon and dots.
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int position) {
							if (size2) {
								// For example, position 3 becomes dot 1.
								position = position % 2;
							}
							currentPosition = position;
							showBanner(position);
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							
						}
						
						@Override
						public void onPageScrollStateChanged(int arg0) {
							
						}
					});
					
					if (totalCount > 1) {
						viewPager.startAutoScroll();
					}
				}
				
			}
			
		}
	}
	
	public void refreshCurrentBanner() {
		if (currentPosition >= 0) {
			showBanner(currentPosition);
		}
	}
	
	/**
	 * bannerInfos must be non-empty, because the modulo divides by its size; i = 5 with 3 banners
	 * shows banner 2.
	 */
	public void showBanner(int i) {		
		int count = bannerInfos.size();				
		updateIndicatorDots(i % count);	
		
		BannerInfo info = bannerInfos.get(i % count);
		
		if (info.getTitle() != null && info.getTitle().trim().length() > 0) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(info.getTitle());
		} else {
			titleTV.setVisibility(View.GONE);
		}
		
		if (info.getIconUrl() != null && info.getIconUrl().trim().length() > 0) {
			iconIV.setVisibility(View.VISIBLE);
			String iconUrl = info.getIconUrl();
			// The default icon resource is shown until the URL loads through the application's
			// shared image loader.
			iconIV.setDefaultImageResId(R.drawable.game_img_default_icon);
			iconIV.setImageUrl(iconUrl, KGCommonApplication.getImageLoader());
		} else {
			iconIV.setVisibility(View.GONE);
		}
		
		// The background is hidden when there is neither a title nor an icon, and shown
		// otherwise.
		if ((info.getTitle() == null || info.getTitle().trim().length() <= 0) && (info.getIconUrl() == null || info.getIconUrl().trim().length() <= 0)) {
			getBannerBgLL().setVisibility(View.GONE);
		} else {
			getBannerBgLL().setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the selected drawable on the dot whose index equals page and the normal drawable on all
	 * others, so a page beyond the dot count leaves every dot normal; does nothing before the dot
	 * list exists.
	 */
	private void updateIndicatorDots(int page) {
		if (indicatorDots != null) {
			int count = indicatorDots.size();
			for (int i = 0; i < count; i++) {
				if (page == i) {
					indicatorDots.get(i).setImageDrawable(selectedDot);
				} else {
					indicatorDots.get(i).setImageDrawable(normalDot);
				}
			}
		}
	}
}
