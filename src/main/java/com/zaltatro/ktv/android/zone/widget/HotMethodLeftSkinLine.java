/*
 * A view whose background is a horizontal gradient running from the current theme color to
 * transparent. Each updateSkin call rebuilds the drawable from the theme color current at that
 * moment.
 */
package com.zaltatro.ktv.android.zone.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.widget.listview.extra.ViewCompat;

public class HotMethodLeftSkinLine extends View implements SkinWidget {
    public HotMethodLeftSkinLine(Context context) {
        super (context);
    }

    public HotMethodLeftSkinLine(Context context, AttributeSet attr) {
        super (context, attr);
    }

    public HotMethodLeftSkinLine(Context context, AttributeSet attr, int defStyleAttr) {
        super (context, attr, defStyleAttr);
    }

    @Override
    public void updateSkin() {
        int ccColor = SkinManager.getInstance().getColor(SkinColor.themeColor);
        // Color 0 is fully transparent, and with RIGHT_LEFT the first color sits at the right
        // edge, so the line fades out toward the left.
        int colors[] = {ccColor, 0};
        GradientDrawable gradientDrawable;
        // setOrientation and setColors exist from API 16; older devices build the same gradient
        // through the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
           gradientDrawable = new GradientDrawable();
           gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
           gradientDrawable.setColors(colors);
        } else {
           gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        }
        ViewCompat.setBackground(this, gradientDrawable);

    }
}
