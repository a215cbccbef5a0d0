/*
 * Binds one MV per row, filling its name, singer name, play count and cover in a single-item
 * layout. A new row gets its views looked up once and kept in a holder as the row's tag; a
 * recycled row reads that holder back. Covers load through one ImageLoader built on the MV image
 * cache directory. release cancels and destroys that loader, and getImageLoader returns the same
 * instance.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;

public class MvListAdapter extends BaseListAdapter<MV> {

	private Context context;
	private ImageLoader imageLoader;
	private String imageCacheDir = CommonConstants.MV_IMAGE_CACHE_DIR;
	
	public MvListAdapter(Context context){
		this.context = context;
		imageLoader = new ImageLoader(context, imageCacheDir);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvViewHolder holder = new MvViewHolder();
		if(convertView==null){
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.singer_greate_item_layout, null);
			holder = new MvViewHolder();
			holder.cover = (KGImageView) convertView.findViewById(R.id.cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.artist = (TextView) convertView.findViewById(R.id.artist);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			
			holder.cover.setDefaultImageResource(2130838018);
			convertView.setTag(holder);
		}else{
			holder = (MvViewHolder) convertView.getTag();
		}
		
		MV item = getItem(position);
		// A null item leaves every view in the row as it was.
		if(item!=null){
			// A null name or singer shows as empty text instead of the literal "null".
			holder.title.setText(item.getMvName()==null ? "" : item.getMvName());
			holder.artist.setText(item.getSingerName()==null ? "" : item.getSingerName());
			
			String imageurl = NetworkUtils.resolveImageUrl(context, item.getCoverUrl(), 3, false);
			
			// The play count is shown in full, with none of the shortening other adapters apply.
			holder.count.setText(""+item.getPlayCount());
			
			// The cover's tag is the resolved URL that is being requested for this row.
			holder.cover.setTag(imageurl);
			if(imageLoader!=null){
				try {
					imageLoader.loadImage(imageurl, holder.cover, context.getResources().getDrawable(R.drawable.mv_list_default));
				} catch (OutOfMemoryError e){
				}
			}
		}
		
		return convertView;
	}

	private static class MvViewHolder{
		KGImageView cover;
		TextView title,artist,count;
	}
	
	/**
	 * Pending loads are cancelled before the loader is destroyed.
	 */
	public void release(){
		imageLoader.cancelAll();
		imageLoader.destroy();
	}
	
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
}
