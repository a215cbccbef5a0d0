package com.zaltatro.common.skinpro.widget.base;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * A horizontal download progress bar: the done part in the skin's widget colour over a track in
 * its disabled colour.
 */
public class SkinDownloadProgressBar extends ProgressBar implements SkinWidget {

    public SkinDownloadProgressBar(Context context) {
        this(context, null);
    }

    public SkinDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SkinDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        updateSkin();
    }

    @Override
    public void updateSkin() {
        SkinManager skin = SkinManager.getInstance();
        Drawable track = new ColorDrawable(skin.getColor(SkinColor.DISABLED_WIDGET));
        Drawable done = new ClipDrawable(new ColorDrawable(skin.getColor(SkinColor.COMMON_WIDGET)),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, done});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        int progress = getProgress();
        setProgressDrawable(layers);
        setProgress(0);
        setProgress(progress);
    }

    public void applySkin() {
        updateSkin();
    }

    public void updateSkinColor() {
        updateSkin();
    }

    public void refreshSkin() {
        updateSkin();
    }
}
