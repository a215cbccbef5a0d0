/*
 * Fills grid cells with singers, each showing a name, an intro and a head image. getView reuses
 * cells through a ViewHolder in the view tag. It passes the image URL, the image view and a
 * default head drawable to the ImageLoader the caller supplies. The SingerRegion given at
 * construction is only stored and read back through getType.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.SingerRegion;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

public class SingerAdapter extends BaseListAdapter<SingerInfo> {
	private Context context;
	private LayoutInflater inflater;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	/**
	 * Shared by every instance, and read only by the loader built in the constructor.
	 */
	private static String cacheDir = CommonConstants.SINGER_IMAGE_DIR;
	private SingerRegion type;

	public SingerAdapter(Context ctx,SingerRegion type,com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
		context = ctx;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// the loader created here is replaced by the one passed in
		this.imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context,cacheDir);
		this.type = type;
		this.imageLoader = imageLoader;
	}
	
	

	public SingerRegion getType() {
		return this.type;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.singer_grid_items, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.image_title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.image_sub_title);
			holder.imageView = (KGImageView) convertView.findViewById(R.id.singer_image);
			// The default head image is set once, when the cell is first inflated, and not again
			// on each rebind.
			holder.imageView.setDefaultImageResource(R.drawable.default_img_head_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SingerInfo singer = (SingerInfo) getItem(position);
		holder.nameView.setText(singer.singerName);
		holder.subtitleView.setText(singer.intro);
		// A null image URL is passed on as an empty string instead of skipping the image call.
		String picUrl = singer.imgUrl==null ? "" : NetworkUtils.getImageUrl(context, singer.imgUrl, 4,false);
		// The default drawable is looked up from resources on every bind and goes along with the
		// URL and the target view.
		imageLoader.a(picUrl, holder.imageView,
				context.getResources().getDrawable(R.drawable.default_img_head_bg));
		
		return convertView;
	}

	class ViewHolder {
		KGImageView imageView;
		TextView nameView;
		TextView subtitleView;
	}
}
