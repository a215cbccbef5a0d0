/*
 * Fills grid cells with music video entries, each showing a title, a subtitle and a thumbnail.
 * getView reuses cell views through a ViewHolder kept in the view tag, builds an image URL from
 * the entry, and asks a GridImageLoader for the bitmap. It falls back to a default logo when there
 * is no URL or no bitmap comes back. The loader lives as long as the adapter: recycle releases it
 * and getThumbnailLoader hands it to callers.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.MvEntity;

public class MvAdapter extends BaseListAdapter<MvEntity> {
	private LayoutInflater inflater;
	private GridImageLoader thumbnailLoader;
	/**
	 * Static, so every instance builds its thumbnail file paths under the same directory.
	 */
	private static String cacheDir = CommonConstants.MV_IMAGE_DIR;
	
	private DelegateFragment fragment;

	public MvAdapter(DelegateFragment fragment) {
		super();
		this.fragment = fragment;
		inflater=LayoutInflater.from(this.fragment.getContext());
		// The inflater and the loader both take the fragment's context at construction, so the
		// fragment must already have one.
		thumbnailLoader = new GridImageLoader(this.fragment.getContext(),35);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.middle_page_gridview_item, null);
			holder.imageView=(KGImageView)convertView.findViewById(R.id.midden_item_image);
			
			holder.titleView=(TextView)convertView.findViewById(R.id.middle_grid_item_title);
			holder.subtitleView=(TextView)convertView.findViewById(R.id.middle_grid_item_subtitle);
			convertView.setTag(holder);
		} else
			holder=(ViewHolder)convertView.getTag();
		
		// With no data the cell is still returned, inflated but left unbound.
		if (dataList == null)
			return convertView;
		
		MvEntity mv=(MvEntity) getItem(position);
	
		holder.titleView.setText(mv.title);
		holder.subtitleView.setText(mv.subtitle);
		
		// A null image URL becomes an empty string, which the isEmpty check below sends to the
		// default logo.
		String picUrl = mv.imgUrl==null ? "" : NetworkUtils.getImageUrl(fragment.getContext(), mv.imgUrl, 2,false);
		// The tag is reset on every bind, so a recycled view carries only its current entry's URL.
		holder.imageView.setTag(picUrl);
		
		if (!TextUtils.isEmpty(picUrl)) {
			LogUtil.log("SingerAlbumAdapter","imge not null:"+mv.title);
			String fileName = StringUtils.getImageFileName(picUrl);
			// The cache path is the MV image directory plus a file name derived from the URL. A
			// null return means no bitmap is available at this point, so the default logo is
			// shown.
			Bitmap bitmap=thumbnailLoader.loadBitmap(position, picUrl, cacheDir + fileName, holder.imageView);
			if (bitmap == null) 
				holder.imageView.setImageResource(R.drawable.default_logo);
			else {
				holder.imageView.setImageBitmap(bitmap);
				onBitmapLoaded(holder.imageView);
			}
		}
		else {
			LogUtil.log("SingerAlbumAdapter","imge null:"+mv.title);
			holder.imageView.setImageResource(R.drawable.default_logo);
		}
		return convertView;
	}

	/**
	 * Returns the real number of entries, the same as getCount.
	 */
	public int getDataSize() {
		if(dataList==null || dataList.size()<=0)
			return 0;
		
		return dataList.size();
	}
	
	// one entry per grid cell
	@Override
	public int getCount() {
		if(dataList==null || dataList.size()<=0)
			return 0;
		 return dataList.size();
	}
	
	/**
	 * Releases the thumbnail loader's resources. The null check lets this run even if no loader is
	 * held.
	 */
	public void recycle() {
		LogUtil.log("MV","recycle");
		if(thumbnailLoader != null) {
			thumbnailLoader.recycle();
		}
	}

	public GridImageLoader getThumbnailLoader() {
		return thumbnailLoader;
	}

	class ViewHolder {
		KGImageView imageView;
		TextView titleView;
		TextView subtitleView;

	}
}
