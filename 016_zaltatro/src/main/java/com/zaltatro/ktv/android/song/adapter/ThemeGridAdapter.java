/*
 * Lays out theme entries as a two-column grid of image tiles with names. The tile size is worked
 * out once in the constructor from the screen width and the dimension resources. Every bind
 * applies that fixed size to the image and loads the thumbnail through the shared loader. A
 * placeholder drawable loaded once is shown in the meantime.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class ThemeGridAdapter extends BaseItemAdapter<ThemeInfo> {
    private ImageLoader imageLoader;
    private Drawable defaultDrawable;

    /**
     * The defaults of 10 are replaced by the dimension resources in the constructor.
     */
    private int horizontalSpacing = 10;
    private int verticalSpacing = 10;

    private int itemWidth;
    private int itemHeight;

    public ThemeGridAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        defaultDrawable = this.context.getResources().getDrawable(R.drawable.ktv_theme_type_default_img);
        int displayWidth = NetworkUtils.getScreenWidth(context);
        horizontalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_horizontalSpacing);
        verticalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_verticalSpacing);

        // Two columns with three gaps: left edge, middle and right edge. For example, a width of
        // 1080 with spacing 20 gives (1080 - 60) / 2 = 510.
        itemWidth = (int) ((displayWidth - horizontalSpacing * 3) / 2);
        // Keeps a 330:186 aspect ratio. A width of 510 gives 510 * 186 / 330 = 287 after integer
        // division.
        itemHeight = itemWidth * 186 / 330;
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.ktv_iv_theme_type_img, R.id.ktv_tv_theme_type_name};
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_theme_history_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
        ThemeInfo info = getItemAt(position);
        TextView tvThemeName = (TextView) viewHolder.findView(R.id.ktv_tv_theme_type_name);
        ImageView ivThemeImg = (ImageView) viewHolder.findView(R.id.ktv_iv_theme_type_img);
        // Fresh RelativeLayout params are built on every bind, so every tile gets the same
        // computed size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

        ivThemeImg.setLayoutParams(layoutParams);

        // The placeholder drawable fetched once in the constructor is shared by every request.
        imageLoader.loadImage(ImageUrlUtils.getImageUrl(info.getThumbnailUrl()), ivThemeImg, defaultDrawable);

        tvThemeName.setText(info.getThemeName());

    }
}
