/*
 * Binds rows made of AlbumInfo arrays to a two-cell grid row inflated from one layout. Each row
 * gets two view holders, which are stored as an array in the row's tag so that recycled rows skip
 * findViewById. Each cell shows the album name, the singer and a cover loaded through a
 * GridImageLoader, which is cached on disk under the album image path. A tapped cell carries its
 * AlbumInfo as the tag seen by the shared click listener.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;

public class AlbumAdapter extends BaseListAdapter<AlbumInfo[]> {

	private Context context;
	private GridImageLoader imageLoader;
	private View.OnClickListener itemClickListener;
	
	private static class AlbumViewHolder {
		View rootView;
		KGImageView cover;
		TextView titleView;
		TextView subtitleView;
	}
	
	public AlbumAdapter(Context context, View.OnClickListener itemClickListener) {
		super();
		this.context = context;
		this.imageLoader = new GridImageLoader(context, 100);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This array is replaced by the cached one when the row is recycled; it is only filled in
		// when a new row is inflated.
		AlbumViewHolder[] caches = new AlbumViewHolder[2];
		
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.search_result_albumitem, null);
			
			caches[0] = new AlbumViewHolder();
			caches[0].rootView = convertView.findViewById(R.id.search_result_album_item1);
			// Both cells share one listener; the listener tells them apart by the AlbumInfo set as
			// the root view's tag further down.
			caches[0].rootView.setOnClickListener(itemClickListener);
			caches[0].cover = (KGImageView) convertView.findViewById(R.id.album_info_image1);
			caches[0].titleView = (TextView) convertView.findViewById(R.id.album_title1);
			caches[0].subtitleView = (TextView) convertView.findViewById(R.id.album_subtitle1);
			caches[0].cover.setDefaultImageResource(R.drawable.album_icon_default);
			
			caches[1] = new AlbumViewHolder();
			caches[1].rootView = convertView.findViewById(R.id.search_result_album_item2);
			caches[1].rootView.setOnClickListener(itemClickListener);
			caches[1].cover = (KGImageView) convertView.findViewById(R.id.album_info_image2);
			caches[1].titleView = (TextView) convertView.findViewById(R.id.album_title2);
			caches[1].subtitleView = (TextView) convertView.findViewById(R.id.album_subtitle2);
			caches[1].cover.setDefaultImageResource(R.drawable.album_icon_default);

			convertView.setTag(caches);
		} else {
			caches = (AlbumViewHolder[])convertView.getTag();
		}
		
		AlbumInfo[] albums = getItem(position);
		
		// The loop runs over albums.length while only two holders exist, so a row must hold at
		// most two entries; a null entry hides its cell with INVISIBLE, which keeps the cell's
		// space in the row.
		for (int i = 0; i < albums.length; ++i) {
			AlbumInfo album = albums[i];
			
			if (album != null) {
			
				caches[i].titleView.setText(album.getAlbumName() == null ? "" : album.getAlbumName());
				caches[i].subtitleView.setText(album.getSingerName() == null ? "" : album.getSingerName());
				caches[i].rootView.setVisibility(View.VISIBLE);
				caches[i].rootView.setTag(album);
				
				String imageurl = NetworkUtils.formatImageUrl(context, album.getImgUrl(), 3, false);
				// The cover is tagged with its formatted url; a bitmap that loadImage returns at
				// once is shown, otherwise the default album icon is shown.
				caches[i].cover.setTag(imageurl);
				Bitmap iconBitmap = imageLoader.loadImage(position, imageurl, CommonConstants.ALBUM_IMAGE_PATH + StringUtils.toFileName(imageurl), caches[i].cover);
				if (iconBitmap != null) {
					caches[i].cover.setImageBitmap(iconBitmap);
				} else {
					caches[i].cover.setImageResource(R.drawable.album_icon_default);
				}
			} else {
				caches[i].rootView.setVisibility(View.INVISIBLE);
			}
		}
			
		return convertView;
	}

	/**
	 * Clears the GridImageLoader's cache; the adapter keeps the same loader instance afterwards.
	 */
	public void clearImageCache() {
		imageLoader.clearCache();
	}

	public GridImageLoader getImageLoader() {
		return imageLoader;
	}

}
