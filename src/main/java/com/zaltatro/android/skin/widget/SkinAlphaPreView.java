/*
 * Preview panel for a skin transparency setting: it shows the current skin background on one
 * child, an alpha-adjusted drawable on another and a percentage label, and fades itself in and
 * out. The constructor inflates the layout, loads the drawables, fixes both animations at 200 ms
 * and applies an initial alpha of 128. Callers then drive setAlpha, refreshSkin and
 * updatePercentPosition as the setting or skin changes. show makes the view visible before fading
 * in, while hide only starts the fade-out and leaves the GONE switch to the animation's end.
 */
package com.zaltatro.android.skin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;

public class SkinAlphaPreView extends RelativeLayout {
    private View alphaView;
    private View colorView;
    private View mSliderView;
    private View bgView;
    private Drawable DrawableAlhpa;
    private Drawable DrawableMSlider;
    private Drawable DrawableMPercent;
    private Drawable DrawableBg;
    private TextView mPrecentView;
    private int labelWidth;

    /**
     * Clears the finished show animation so its end state is not left attached to the view.
     */
    private Animation.AnimationListener clearAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SkinAlphaPreView.this.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Hides the view only once the fade-out ends, so it stays visible while animating.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
            clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation showAnimation;
    private Animation hideAnimation;

    public SkinAlphaPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.skin_alpha_preview_view, this, true);
        colorView = findViewById(R.id.skin_priview_alpha_base_color);
        alphaView = findViewById(R.id.skin_priview_alpha_base_alpha);
        mSliderView = findViewById(R.id.skin_preview_alpha_slider);
        bgView = findViewById(R.id.skin_preview_alpha_bg);
        mPrecentView = (TextView) findViewById(R.id.skin_preview_alpha_percent);
        // A load failure, including running out of memory, leaves the remaining drawables null;
        // each apply method and setAlpha then skip them.
        try {
            DrawableAlhpa = getResources().getDrawable(R.drawable.skin_preview_alpha_cyc);
            DrawableMSlider = getResources().getDrawable(R.drawable.skin_preview_alpha_slider);
            DrawableBg = getResources().getDrawable(R.drawable.skin_alpha_preview_background);
            DrawableMPercent = getResources().getDrawable(R.drawable.skin_preview_aplhpa_percent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_dialog_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_dialog_hide);
        showAnimation.setDuration(200);
        hideAnimation.setDuration(200);
        showAnimation.setAnimationListener(clearAnimationListener);
        hideAnimation.setAnimationListener(hideAnimationListener);
        // Label width of 120 dp in pixels, used to centre the label on a given x.
        labelWidth = NetworkUtils.dipToPx(getContext(), 120.f);

        applyBgDrawable();
        refreshBaseBackground();
        applyPercentBackground();
        // Starts at alpha 128, which formatPercent shows as 71%.
        setAlpha(128);
        applySliderBackground();
    }

    private void applyBgDrawable() {
        if (DrawableBg != null) {
            bgView.setBackgroundDrawable(DrawableBg);
        }
    }

    private void applyPercentBackground() {
        if (DrawableMPercent != null) {
            // Tints with the current skin filter each time, so calling it again from refreshSkin
            // keeps the label in step with a new skin.
            DrawableMPercent.setColorFilter(SkinManager.getColorFilter());
            mPrecentView.setBackgroundDrawable(DrawableMPercent);
        }
    }

    /**
     * progress is a drawable alpha, 0 to 255 for Drawable.setAlpha; the label text changes only
     * when the alpha drawable loaded.
     */
    public void setAlpha(int progress) {
        if (DrawableAlhpa != null) {
            DrawableAlhpa.setAlpha(progress);
            alphaView.setBackgroundDrawable(DrawableAlhpa);
            mPrecentView.setText(formatPercent(progress));
        }
    }

    private String formatPercent(int progress) {
        // 183 to 202 show "默认"; other values map linearly so 77 gives 100% and 255 gives 0%, e.g.
        // 128: (128 - 77) / 178 = 0.2865, 1 - 0.2865 = 0.7135, shown as 71%. Values below 77 give
        // more than 100%.
        return (progress >= 183 && progress <= 202) ? "默认" : (int) ((1.0 - (progress - 77) / 178.0) * 100.0)
                + "%";
    }

    public void refreshBaseBackground() {
        colorView.setBackgroundDrawable(SkinManager.getBackgroundDrawable());
    }

    public void refreshSkin() {
        refreshBaseBackground();
        applyPercentBackground();
        applySliderBackground();
    }

    public void applySliderBackground() {
        if (DrawableMSlider != null) {
            DrawableMSlider.setColorFilter(SkinManager.getColorFilter());
            mSliderView.setBackgroundDrawable(DrawableMSlider);
        }
    }

    /**
     * 更新文本的显示位置
     *
     * @param leftMargin 文本中心的横坐标
     */
    public void updatePercentPosition(int leftMargin) {
        LogUtil.error("SkinAlphaPreView", "updatePrecentView position@" + leftMargin);
        RelativeLayout.LayoutParams params = (LayoutParams) mPrecentView.getLayoutParams();
        // Margin is the centre minus half the label width, e.g. labelWidth 240 px and a centre of
        // 300 give 180; the label must use RelativeLayout params.
        params.setMargins(leftMargin - labelWidth / 2, 0, 0, 0);
        mPrecentView.setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Made visible first so the fade-in is drawn.
        startAnimation(showAnimation);
    }

    public void hide() {
        startAnimation(hideAnimation);
    }
}
