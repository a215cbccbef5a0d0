/*
 * Lays out theme entries as two-column grid cells, each an image with its theme name below. The
 * constructor computes one cell size from the screen width and the spacing dimension, keeping the
 * image at a 330:186 aspect. Every bound image gets that size, and its thumbnail is loaded with a
 * shared default drawable as placeholder.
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
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 历史主题分类适配器
 */
public class ThemeGridAdapter extends ItemListAdapter<ThemeInfo> {

    /** 图片加载器 */
    private ImageLoader imageLoader;
    /** 默认图片 */
    private Drawable defaultDrawable;

    /**
     * The initial 10s are replaced by dimension resources in the constructor. itemWidth and
     * itemHeight are only set there.
     */
    private int horizontalSpacing = 10, verticalSpacing = 10, itemWidth, itemHeight;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param imageLoader
     *            图片加载器
     */
    public ThemeGridAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        defaultDrawable = mContext.getResources().getDrawable(R.drawable.ktv_theme_type_default_img);

        int width = NetworkUtils.getScreenWidth(context);
        horizontalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_horizontalSpacing);
        verticalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_verticalSpacing);
        // Two columns need three horizontal gaps: left, middle and right. For example, a width of
        // 1080 with a spacing of 20 gives (1080 - 60) / 2 = 510.
        itemWidth = (width - horizontalSpacing * 3) / 2;
        // Multiplying before dividing keeps integer precision. 510 * 186 / 330 = 287, where
        // dividing first would lose more.
        itemHeight = itemWidth * 186 / 330;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { R.id.ktv_iv_theme_type_img, R.id.ktv_tv_theme_type_name, };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.ktv_theme_history_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder cachedView) {
        ThemeInfo item = getItemT(position);
        TextView themeName = (TextView) cachedView.getCachedView(R.id.ktv_tv_theme_type_name);
        ImageView themeImg = (ImageView) cachedView.getCachedView(R.id.ktv_iv_theme_type_img);

        // New layout params are set on every bind, so each image gets the computed cell size even
        // in a reused view.
        themeImg.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        // The single defaultDrawable loaded in the constructor is passed for every cell.
        imageLoader.displayImage(ImageUrlUtils.getImageUrl(item.getThumbnailUrl()), themeImg, defaultDrawable);

        themeName.setText(item.getThemeName());
    }

}
