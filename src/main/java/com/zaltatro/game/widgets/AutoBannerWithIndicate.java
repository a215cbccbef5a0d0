/*
 * Combines an AutoScrollPager, its BannerListAdapter and an AutoBannerIndicate, all inflated from
 * one layout, and routes banner clicks to statistics and navigation. setBanners pushes the list
 * into the adapter and then into the indicator, which wires page changes and starts auto-scroll. A
 * list of exactly two banners is doubled to four, and the indicator is told to keep two dots.
 * onItemClick looks up the clicked banner in that same stored list. initView, run by every
 * constructor, creates the adapter and must therefore precede setBanners.
 */
package com.zaltatro.game.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.BannerListAdapter;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.JumpHelper;

import java.util.ArrayList;

/**
 * 带指示器的自动轮播banner
 *
 */
public class AutoBannerWithIndicate extends RelativeLayout implements BannerListAdapter.OnItemClickListener{
	
	private AutoScrollPager bannerPager;
	private AutoBannerIndicate bannerIndicate;
	private BannerListAdapter bannerAdapter;
	private GameFitGridRelativeLayout layoutBanner;
	ArrayList<BannerInfo> bannerInfos;
	/**
	 * True only when the last setBanners call doubled a two-item list.
	 */
	private boolean hasDuplicate = false;
	private Context mContext;
	/**
	 * A negative value makes setBanners use the indicator's default 3dp padding; it must be set
	 * before setBanners to take effect.
	 */
	private int indicatePadding = -1;
	/**
	 * Passed with each click to the statistics call and to the jump helper.
	 */
	private int positionId = 0;
	
	public AutoBannerWithIndicate(Context context) {
		super(context);
		
		initView(context);
	}

	public AutoBannerWithIndicate(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	public AutoBannerWithIndicate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}


	
	public int getIndicatePadding() {
		return indicatePadding;
	}

	public void setIndicatePadding(int indicatePadding) {
		this.indicatePadding = indicatePadding;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public BannerListAdapter getmBannerAdapter() {
		return bannerAdapter;
	}

	public AutoScrollPager getBannerPager() {
		return bannerPager;
	}

	public AutoBannerIndicate getBannerIndicate() {
		return bannerIndicate;
	}

	public GameFitGridRelativeLayout getLayoutBanner() {
		return layoutBanner;
	}

	public void setBanners(ArrayList<BannerInfo> bannerList, boolean isFromSecondPage) {
		hasDuplicate = false;
		if (bannerList != null && bannerList.size() > 0) {
			// Exactly two banners become A, B, A, B by appending to the caller's own list, so that
			// list is changed; other sizes are used as given.
			if (bannerList.size() == 2) {
				BannerInfo data1 = bannerList.get(0);
				bannerList.add(data1);
				//添加一份
				BannerInfo data2 = bannerList.get(1);
				bannerList.add(data2);
				hasDuplicate = true;
			}
			this.bannerInfos = bannerList;
			bannerAdapter.setItems(bannerList);
			bannerAdapter.notifyDataSetChanged();
			bannerAdapter.setOnItemClickListener(this);
			// Must be set before the indicator's setBanners call, because that call reads the flag
			// when counting dots.
			bannerIndicate.setSize2(hasDuplicate);
			
			if (indicatePadding < 0) {
				bannerIndicate.setBanners(bannerPager, bannerList);
			} else {
				bannerIndicate.setBannersWithPadding(bannerPager, bannerList, indicatePadding);
			}	
		}	
	}
	
	/**
	 * Only re-shows the last selected banner; it does nothing if no page has been selected yet.
	 */
	public void startAutoPlay() {
		if(null != bannerIndicate) {
			bannerIndicate.refreshCurrentBanner();
		}
	}

	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.game_view_autobanner_indicate, this);
		bannerPager = (AutoScrollPager)view.findViewById(R.id.asp_bannerlist);
		bannerIndicate = (AutoBannerIndicate)view.findViewById(R.id.banner_indicate);
		bannerAdapter= new BannerListAdapter(context,bannerPager);
		layoutBanner = (GameFitGridRelativeLayout)view.findViewById(R.id.layout_banner);
		bannerPager.setAdapter(bannerAdapter);
		
	}

	public void releaseAdapter() {
		if (bannerAdapter != null) {
			bannerAdapter.clearImageViews();
		}
	}
	
	@Override
	public void onItemClick(int position,View view) {
		// position indexes the possibly doubled list; for example, position 3 of a doubled pair is
		// B.
		BannerInfo data = bannerInfos.get(position);
		
		if (data != null) {
			GcStatisManager.sendBannerClickStatistics(positionId, data.getBannerId(), data.getJumpInfo());
			// The context is cast to Activity, so this view must be created with an Activity
			// context.
			JumpHelper.jumpExternal((Activity)mContext,data.getJumpInfo(),positionId);
		}
	}
}
