package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * The header or footer of a pull-to-refresh view (layout ptr_loading_layout): the label tells
 * what letting go will do, the arrow turns as the pull nears the threshold, a spinner shows while
 * refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final View inner;
    private final ImageView image;
    private final ProgressBar progress;
    private final TextView text;
    private final TextView subText;
    private final boolean fromEnd;

    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ptr_loading_layout, this);
        inner = findViewById(R.id.ptr_inner);
        image = (ImageView) findViewById(R.id.ptr_image);
        progress = (ProgressBar) findViewById(R.id.ptr_progress);
        text = (TextView) findViewById(R.id.ptr_text);
        subText = (TextView) findViewById(R.id.ptr_sub_text);
        fromEnd = mode == PullToRefreshBase.Mode.PULL_FROM_END;
        if (fromEnd) {
            pullLabel = context.getString(R.string.ptr_from_bottom_pull_label);
            refreshingLabel = context.getString(R.string.ptr_from_bottom_refreshing_label);
            releaseLabel = context.getString(R.string.ptr_from_bottom_release_label);
        } else {
            pullLabel = context.getString(R.string.ptr_pull_label);
            refreshingLabel = context.getString(R.string.ptr_refreshing_label);
            releaseLabel = context.getString(R.string.ptr_release_label);
        }
        reset();
    }

    /** The height the pull must pass to refresh: the content's height. */
    public int getContentSize() {
        int height = inner.getHeight();
        if (height == 0) {
            height = inner.getLayoutParams() != null && inner.getLayoutParams().height > 0
                    ? inner.getLayoutParams().height
                    : Math.round(60 * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    /** Turns the arrow with the pull, scale 1 being the threshold. */
    public void onPull(float scale) {
        float turned = Math.min(1f, scale) * 180f;
        image.setRotation(fromEnd ? 180f + turned : turned);
    }

    public void pullToRefresh() {
        text.setText(pullLabel);
    }

    public void releaseToRefresh() {
        text.setText(releaseLabel);
    }

    public void refreshing() {
        text.setText(refreshingLabel);
        image.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        text.setText(pullLabel);
        image.setVisibility(View.VISIBLE);
        image.setRotation(fromEnd ? 180f : 0f);
        progress.setVisibility(View.GONE);
    }

    public CharSequence getLabel() {
        return text.getText();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subText.setText(label);
        subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        if (progress.getVisibility() != View.VISIBLE) {
            text.setText(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        if (progress.getVisibility() == View.VISIBLE) {
            text.setText(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }
}
