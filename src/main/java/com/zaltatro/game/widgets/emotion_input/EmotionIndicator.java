/*
 * Shows a horizontal row of page-dot indicators for an emotion picker. The constructor sizes the
 * dots and loads two drawables: a checked one tinted with the skin's primary color, and a plain
 * one. createIndicators builds the dots once, setIndicatorCount hides the surplus dots, and
 * setSelectedIndex moves the checked image. createIndicators must run before the other two:
 * setIndicatorCount does nothing before it, and setSelectedIndex would hit the still-null list.
 */
package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;

public class EmotionIndicator extends LinearLayout {

    private Context context;
    /**
     * Side of each dot cell in dp; the constructor converts it once into indicatorSizePx.
     */
    private int indicatorSizeDp = 16;
    private int indicatorSizePx;
    private Drawable checkedDrawable;
    private Drawable normalDrawable;
    /**
     * Stays null until createIndicators runs; holds the ImageViews, each inside its own
     * RelativeLayout wrapper, and the wrapper is the actual child of this layout.
     */
    private ArrayList<ImageView> indicatorViews;

    /**
     * Builds count cells only on the first call; later calls are ignored even with a different
     * count, so create with the largest page count and trim with setIndicatorCount. Each square
     * cell centers its image, and cell 0 starts checked.
     */
    public void createIndicators(int count) {
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<ImageView>();
            for (int i = 0; i < count; i++) {
                RelativeLayout rl = new RelativeLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSizePx, indicatorSizePx);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imageView = new ImageView(context);
                if (i == 0) {
                    imageView.setImageDrawable(checkedDrawable);
                    rl.addView(imageView, layoutParams);
                } else {
                    imageView.setImageDrawable(normalDrawable);
                    rl.addView(imageView, layoutParams);
                }
                this.addView(rl, params);
                indicatorViews.add(imageView);
            }
        }

    }

    public void setIndicatorCount(int pageCount) {
        // A count above the number of built dots is ignored entirely, e.g. 5 pages with 4 dots
        // changes nothing.
        if (indicatorViews == null || pageCount > indicatorViews.size()) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i >= pageCount) {
                // Both the image and its wrapper are hidden, so a trailing cell takes no room in
                // the row.
                indicatorViews.get(i).setVisibility(View.GONE);
                ((View) indicatorViews.get(i).getParent()).setVisibility(View.GONE);
            } else {
                indicatorViews.get(i).setVisibility(View.VISIBLE);
                ((View) indicatorViews.get(i).getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets every dot to the normal image before checking the one at index; index must lie within
     * the built dots.
     */
    public void setSelectedIndex(int index) {
        for (ImageView iv : indicatorViews) {
            iv.setImageDrawable(normalDrawable);
        }
        indicatorViews.get(index).setImageDrawable(checkedDrawable);
    }

    public EmotionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        indicatorSizePx = GameUtils.dpToPx(this.context, indicatorSizeDp);
        checkedDrawable = getResources()
                .getDrawable(R.drawable.game_emotion_indicator_checked);
        normalDrawable = getResources()
                .getDrawable(R.drawable.game_emotion_indicator_normal);
        // Only the checked drawable is tinted, so the selected dot follows the current skin's
        // primary color.
        checkedDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(
            SkinManager.getInstance().getColor(SkinColor.PRIMARY)));
    }
}
