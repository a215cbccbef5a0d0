/*
 * Binds SingerSongItem entries to grid cells, one item per cell, each showing a title, a subtitle
 * and a cover image. Covers load through a Volley-based ImageLoader that caches under the singer
 * MV image directory. getView reuses cells through an MvHolder kept as the view tag, and starts a
 * cover load only when the item has an image URL. The owning screen drives the loader:
 * pauseLoading and resumeLoading pause and resume it, and recycle pauses it and then releases it.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerSongItem;

public class MvAdapter extends AbstractKGAdapter<SingerSongItem> {
	private DelegateFragment fragment;
	private LayoutInflater inflater;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private static String cacheDir = CommonConstants.SINGER_MV_IMAGE_DIR;
	
	/**
	 * The fragment is kept for its context and resources, which getView later uses to size URLs
	 * and to build the placeholder drawable.
	 */
	public MvAdapter(DelegateFragment context) {
		fragment = context;
		inflater=LayoutInflater.from(fragment.getContext());
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(), cacheDir);
	}

	/**
	 * Each position maps directly to one data index, unlike SingerAlbumAdapter, which packs two
	 * albums into each row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MvHolder holder=null;
		// A new cell is inflated and its child views are looked up once. A recycled cell gets its
		// holder back from the tag, so the lookups are skipped.
		if (convertView== null) {
			holder = new MvHolder();
			convertView=inflater.inflate(R.layout.mv_grid_item, null);
			holder.cover = (KGImageView) convertView.findViewById(R.id.mv_grid_cover);
			holder.titleText = (TextView) convertView.findViewById(R.id.mv_grid_title);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.mv_grid_subtitle);
			convertView.setTag(holder);
		}else {
			holder = (MvHolder) convertView.getTag();
		}
		// With no data, the recycled cell is returned unchanged and keeps whatever it last showed.
		if (mDatas!=null) {
			SingerSongItem singerSongItem = getItem(position);
			holder.titleText.setText(singerSongItem.title);
			holder.subtitleText.setText(singerSongItem.subtitle);
			// A null image URL becomes an empty string, which sends the cell to the placeholder
			// branch. Otherwise the URL is rewritten by getSizedImageUrl with size argument 2.
			String url=singerSongItem.imageUrl==null?"":NetworkUtils.getSizedImageUrl(fragment.getContext(), singerSongItem.imageUrl,2, false);
			holder.cover.setTag(url);
			if (!TextUtils.isEmpty(url)) {
				LogUtil.debug("SingerAlbumAdapter", "imge not null:"+singerSongItem.title);
				if(imageLoader != null){
					try {
						imageLoader.displayImage(url, holder.cover,fragment.getResources().getDrawable(R.drawable.default_cover_2));
					} catch (OutOfMemoryError oom) {
						oom.printStackTrace();
					}
				}
			}else {
				LogUtil.debug("SingerAlbumAdapter", "imge null:"+singerSongItem.title);
				holder.cover.setImageResource(R.drawable.default_cover_2);
			}
		}
		return convertView;
	}

	/**
	 * Same result as getCount: null or empty data gives 0.
	 */
	public int getDataCount() {
		return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
	}
	
	public int getCount() {
		return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
	}
	
	/**
	 * The loader is paused before it is released.
	 */
	public void recycle(){
		LogUtil.debug("MV", "recycle");
		if(imageLoader != null){
			imageLoader.pause();
			imageLoader.release();
		}
	}
	
	public void pauseLoading(){
		if(imageLoader!=null){
			imageLoader.pause();
		}
	}
	
	public void resumeLoading(){
		if(imageLoader!=null){
			imageLoader.resume();
		}
	}
	
	class MvHolder{
		KGImageView cover;
		TextView titleText;
		TextView subtitleText;
	}
	
	public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	
	
}
