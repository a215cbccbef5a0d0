package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * "Loading…": a turning loading picture above a line of text.
 */
public class CommonLoadingView extends LinearLayout {

    private final LoadingImageView image;
    private final TextView text;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new LoadingImageView(context);
        addView(image);
        text = new TextView(context);
        text.setText(R.string.widget_loading);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(getResources().getColor(R.color.skin_secondary_text));
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    public void setText(CharSequence label) {
        text.setText(label);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    /** Starts the loading picture turning. */
    public void startAnimationDrawable() {
        image.setVisibility(VISIBLE);
    }

    public void stopAnimationDrawable() {
        image.clearAnimation();
    }
}
