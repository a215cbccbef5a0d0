/*
 * Binds each ThemeInfo to a grid cell holding a thumbnail and the theme name. The constructor
 * works out one thumbnail size from the screen width and the grid's spacing dimensions. Each bind
 * applies that size and loads the thumbnail through the given ImageLoader with one shared default
 * drawable.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class ThemeHistoryAdapter extends GenericListAdapter<ThemeInfo> {

	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Loaded once in the constructor and used as the placeholder for every cell's image.
	 */
	private Drawable defaultImage;
	/**
	 * The constructor replaces these initial values with the grid spacing dimensions, truncated to
	 * whole pixels.
	 */
	private int horizontalSpacing = 10;
	private int verticalSpacing =10;

	public ThemeHistoryAdapter(Context context, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		defaultImage =  this.context.getResources().getDrawable(R.drawable.ktv_theme_type_default_img);
		int screenWight = NetworkUtils.getScreenWidth(context);
		horizontalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_horizontalSpacing);
		verticalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_verticalSpacing);
		// Two columns with spacing on both sides and between; image keeps a 330:186 ratio
		itemWidth = (screenWight - horizontalSpacing*3)/2;
		// Integer division truncates: a 1080-pixel screen with 20-pixel spacing gives width (1080
		// - 60) / 2 = 510 and height 510 * 186 / 330 = 287.
		itemHeight = itemWidth*186/330;
	}
	

	@Override
     public int[] getViewIds(int position) {
		return new int[]{R.id.ktv_iv_theme_type_img, R.id.ktv_tv_theme_type_name};
	}

	@Override
     public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_theme_history_item, null);
	}

	@Override
     public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
		ThemeInfo info = getItemAt(position);
		TextView tvThemeName = (TextView)viewHolder.findView(R.id.ktv_tv_theme_type_name);
		ImageView ivThemeImg = (ImageView)viewHolder.findView(R.id.ktv_iv_theme_type_img);
		// Each bind gives the image new RelativeLayout params of the computed size, so its parent
		// must be a RelativeLayout, and any layout rules from the XML are not carried over.
		ivThemeImg.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		imageLoader.displayImage(ImageUrlUtils.getImageUrl(info.getThumbnailUrl()), ivThemeImg, defaultImage);
		tvThemeName.setText(info.getThemeName());
	}

}
