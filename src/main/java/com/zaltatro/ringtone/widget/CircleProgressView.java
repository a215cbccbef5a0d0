package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round download-progress view of a ringtone row. {@code adapter.MapListAdapter} tells it apart
 * from the other views of a row and hands it to {@code bindProgress}; no caller sets more on it.
 */
public class CircleProgressView extends View {

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
