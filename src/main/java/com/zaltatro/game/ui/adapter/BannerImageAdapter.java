/*
 * Feeds a looping banner carousel: getCount reports Integer.MAX_VALUE whenever banners exist, and
 * instantiateItem maps each pager position onto the banner list by modulo. Each page is inflated
 * with the banner image and a click handler. A click opens the banner's link in a browser when a
 * background request to it returns status 200; otherwise it opens the game detail fragment. It
 * then records a statistics event with the banner's 1-based order. setBanners replaces the list
 * contents.
 */
package com.zaltatro.game.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.entity.GameBanner;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.ui.fragment.GameDetailFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BannerImageAdapter extends PagerAdapter{
	
	private Activity activity;
	private ArrayList<GameBanner> banners = new ArrayList<GameBanner>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Cached by getCount and used as the modulo divisor in instantiateItem; it is zero only when
	 * getCount reports no pages, so no page is built then.
	 */
	private int bannerCount = 0;
	private DelegateFragment fragment;
	
	public BannerImageAdapter(Activity context, ImageLoader imgLoader, DelegateFragment fragment){
		this.activity = context;
		this.fragment = fragment;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgLoader;
	}

	// Reports an effectively endless page count so the banners loop
	@Override
	public int getCount() {
		bannerCount = banners.size();
		return bannerCount > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		// Releases the image's drawing cache before the page view leaves the container.
		View v = view.findViewById(R.id.gm_banner_item_image);
		if(v != null && v instanceof ImageView){
			ImageView imgView = (ImageView)v;
			imgView.destroyDrawingCache();
		}
		container.removeView(view);
	}
	
	private View container;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		if(this.container == null){
			this.container = container;
		}
		
		// Example: with 3 banners, position 7 shows banner 7 % 3 = 1, the second one.
		final GameBanner bi = banners.get(position % bannerCount);
		
		View view = inflater.inflate(R.layout.gm_banner_item, null);
		ImageView bannerImage = (ImageView)view.findViewById(R.id.gm_banner_item_image); 
		if(bi != null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					final String linkUrl = bi.getLinkUrl();
					bundle.putLong("gameId", bi.getGameId());
					bundle.putString("title", bi.getTitle());
					bundle.putInt("gamePage", 11);
					bundle.putString("linkUrl", linkUrl);
					// A null or empty link goes straight to the detail fragment without any
					// network request.
					if(linkUrl == null || TextUtils.isEmpty(linkUrl)){
						fragment.startFragment(GameDetailFragment.class, bundle);
					}else{
						try{
							// Open the link in a browser if it answers with 200, otherwise show the game detail page
							new Thread(){
								public void run() {
									// state stays 0 if the URL is malformed or the connection
									// fails, which falls through to the detail page.
									int state = 0;
									HttpURLConnection con = null;
									try {
										URL u = new URL(linkUrl);
										con = (HttpURLConnection) u.openConnection();
										state = con.getResponseCode();
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if(con != null){
											con.disconnect();
										}
									}
									if(state == 200){
										activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
									}else{
										fragment.startFragment(GameDetailFragment.class, bundle);
									}
								};
							}.start();
						}catch(Exception e){
							fragment.startFragment(GameDetailFragment.class, bundle);
						}
					}
					StatEvent statistics = new StatEvent(1, 2, bi.getGameId());
					// The order is 1-based within the banner list, e.g. position 7 with 3 banners
					// records order 2.
					statistics.setItemOrder(position % bannerCount + 1);
					StatTaskRunner.runStatistic(activity, statistics);
				}
			});
			String imageUrl = bi.getImageUrl();
			// The tag combines URL and pager position, so two pages showing the same banner still
			// carry distinct keys.
			String key = imageUrl + "-" + position;
			bannerImage.setTag(key);
			imageLoader.loadImageWithDefault(imageUrl, bannerImage, activity.getResources().getDrawable(R.drawable.gm_banner_bg_default));
			
			bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			bannerImage.setLayoutParams(lp);
		}else{
			bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			bannerImage.setLayoutParams(lp);
			bannerImage.setImageResource(R.drawable.gm_banner_bg_default);
		}
		
		container.addView(view);
		
		return view;
	}

	/**
	 * Copies the entries into the adapter's own list; the pager only sees the new count after
	 * notifyDataSetChanged.
	 */
	public void setBanners(ArrayList<GameBanner> banners) {
		this.banners.clear();
		this.banners.addAll(banners);
	}
	
	@Override 
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
		// so new banner data replaces the old pages.
		return POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
}
