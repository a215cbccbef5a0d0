/*
 * Shows theme categories as tiles, each with a thumbnail and a name. Every tile's image is half
 * the screen width less a fixed 30, with a 330:186 aspect ratio. That size is worked out once in
 * the constructor and applied on every bind. Thumbnails load through the shared loader, with a
 * default image fetched on each bind.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 主题分类列表adapter
 */
public class ThemeListAdapter extends BaseItemAdapter<ThemeInfo> {

    private ImageLoader imageLoader;
    /**
     * Final because the size is fixed at construction and reused for every row.
     */
    private final int itemWidth;
    private final int itemHeight;

    public ThemeListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;

        int displayWidth = NetworkUtils.getScreenWidth(context);

        // The fixed 30 is subtracted before halving, so a width of 720 gives (720 - 30) / 2 = 345.
        itemWidth = (displayWidth - 30) / 2;// item宽度
        // 345 * 186 / 330 gives 194 with integer division.
        itemHeight = itemWidth * 186 / 330;// item高度
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.ktv_iv_theme_type_img,
                R.id.ktv_tv_theme_type_name, };
    }

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_theme_type_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView,
			ViewHolder viewHolder) {
        ThemeInfo info = getItemAt(position);
        TextView tvThemeName = viewHolder.findView(R.id.ktv_tv_theme_type_name);
        ImageView ivThemeImg = viewHolder.findView(R.id.ktv_iv_theme_type_img);
        // LinearLayout params are used here, so the image's parent in this layout is taken to be a
        // LinearLayout.
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        ivThemeImg.setLayoutParams(layoutParams);

        // The default drawable is looked up again on every bind rather than stored.
        imageLoader.loadImage(ImageUrlUtils.getImageUrl(info.getThumbnailUrl()), ivThemeImg, context.getResources()
                .getDrawable(R.drawable.ktv_theme_type_default_img));

        tvThemeName.setText(info.getThemeName());
    }

}
