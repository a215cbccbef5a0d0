package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/** A picture from its address cut to a circle (user heads). */
public class CircleImageView extends NetworkImageView {

    public CircleImageView(Context context) {
        super(context);
        setImageRound(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageRound(true);
    }
}
