/*
 * Shows each Newsongs.ThemeInfo as a thumbnail image with the theme name beneath it. The tile size
 * is worked out once, in the constructor, so that two tiles fit across the screen width after 30
 * pixels are taken off. bindView applies that fixed size to the image and passes the thumbnail URL
 * with a default drawable to the imageLoader.
 */
package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.song.Newsongs;

public class ThemeAdapter extends BaseListAdapter<Newsongs.ThemeInfo> {


	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	private final int itemWidth;
	private final int itemHeight;

	public ThemeAdapter(Context context, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        super(context);
        
        this.imageLoader = imageLoader;

        int screenWidth = DeviceUtils.getScreenWidth(context);
    	// Integer arithmetic with a 330:186 ratio. A 1080 pixel screen gives width (1080 - 30) / 2
    	// = 525 and height 525 * 186 / 330 = 295, the fraction dropped.
    	itemWidth = (screenWidth - 30) / 2;
    	itemHeight = itemWidth * 186 / 330;
	}

	@Override
	public int[] getViewIds() {
		return new int[]{
				R.id.ktv_iv_theme_type_img,
                R.id.ktv_tv_theme_type_name
        };
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_theme_type_item, null);
	}

	@Override
	public void bindView(int position, View convertView, ViewHolder holder) {
		final Newsongs.ThemeInfo themeInfo = getItemAt(position);
		
		TextView themeNameTV = (TextView) holder.getView(R.id.ktv_tv_theme_type_name);
		ImageView themeImgIV = (ImageView) holder.getView(R.id.ktv_iv_theme_type_img);

		// Every bind replaces the image's layout params with the fixed tile size, so each image
		// has the same dimensions.
		themeImgIV.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

		// The thumbnail path is expanded by UrlUtils.toFullUrl, and the default theme drawable
		// goes to imageLoader.a as the third argument.
		imageLoader.a(UrlUtils.toFullUrl(themeInfo.getThumbnailUrl()), themeImgIV, context.getResources().getDrawable(R.drawable.ktv_theme_type_default_img));
		themeNameTV.setText(themeInfo.getThemeName());
	}
}
