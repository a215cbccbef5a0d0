/*
 * A NetworkImageView that tints its image with the fx_room_tab_line color. Every constructor
 * applies the color filter right after the super constructor, so the tint is in place before any
 * image is shown.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ColorUtil;

/**
 * 带颜色滤镜的ImageView
 */
public class BlueFilterImageView extends NetworkImageView {
    public BlueFilterImageView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        changeDrawableState();
    }

    public BlueFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeDrawableState();
    }

    public BlueFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeDrawableState();
    }

    /**
     * 使用主题色变换图片的颜色
     */
    private void changeDrawableState() {
        // The filter is built from the resource color, and setColorFilter applies it to whatever
        // drawable the view displays later, including downloaded images.
        setColorFilter(ColorUtil.createTintFilter(getContext().getResources().getColor(R.color.fx_room_tab_line)));
    }
}
