package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.game.adapter.SignLineAdapter;

/** The row of sign-in days of the sign dialog: one cell per day, as its adapter makes them. */
public class SignView extends LinearLayout {

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(SignLineAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
