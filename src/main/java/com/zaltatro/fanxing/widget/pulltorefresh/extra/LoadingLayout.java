package com.zaltatro.fanxing.widget.pulltorefresh.extra;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;

/**
 * The header or footer of a pull list whose arrow is drawn by a subclass (the flip style,
 * {@link FlipLoadingLayout}): it holds the arrow image, the spinner and the label of the shared
 * layout ptr_loading_layout, and calls the subclass's hooks as the pull goes on.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView imageView;
    protected final View progressView;
    protected final Interpolator interpolator = new LinearInterpolator();
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation scrollDirection;
    private final TextView labelView;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
        LayoutInflater.from(context).inflate(R.layout.ptr_loading_layout, this);
        imageView = (ImageView) findViewById(R.id.ptr_image);
        progressView = findViewById(R.id.ptr_progress);
        labelView = (TextView) findViewById(R.id.ptr_text);
        setLoadingDrawable(getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    public final void setLoadingDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        applyArrowMatrix(drawable);
    }

    /** The pull goes on, scale 1 being the threshold. */
    public final void onPull(float scale) {
        onScroll(scale);
    }

    public final void pullToRefresh() {
        labelView.setText(fromEnd() ? R.string.ptr_from_bottom_pull_label : R.string.ptr_pull_label);
        startFlipBack();
    }

    public final void releaseToRefresh() {
        labelView.setText(fromEnd() ? R.string.ptr_from_bottom_release_label : R.string.ptr_release_label);
        startFlipIn();
    }

    public final void refreshing() {
        labelView.setText(fromEnd() ? R.string.ptr_from_bottom_refreshing_label : R.string.ptr_refreshing_label);
        showProgress();
    }

    public final void reset() {
        labelView.setText(fromEnd() ? R.string.ptr_from_bottom_pull_label : R.string.ptr_pull_label);
        showArrow();
    }

    private boolean fromEnd() {
        return mode == PullToRefreshBase.Mode.PULL_FROM_END;
    }

    protected abstract void startFlipIn();

    protected abstract void startFlipBack();

    protected abstract void onScroll(float value);

    protected abstract void applyArrowMatrix(Drawable imageDrawable);

    protected abstract void showProgress();

    protected abstract void showArrow();

    protected abstract int getDefaultDrawableResId();
}
