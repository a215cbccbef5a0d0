/*
 * A view filled with a solid background in the current theme color, rebuilt on each updateSkin
 * call.
 */
package com.zaltatro.ktv.android.zone.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.widget.listview.extra.ViewCompat;

public class HotMethodSkinSqure extends View implements SkinWidget {
    public HotMethodSkinSqure(Context context) {
        super(context);
    }

    public HotMethodSkinSqure(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public HotMethodSkinSqure(Context context, AttributeSet attr, int diffId) {
        super(context, attr, diffId);
    }

    @Override
    public void updateSkin() {
        int ccColor = SkinManager.getInstance().getColor(SkinColor.themeColor);
        // A fresh drawable on each call means a theme change replaces the background instead of
        // mutating a shared one.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ccColor);
        ViewCompat.setBackground(this, gradientDrawable);
    }
}
