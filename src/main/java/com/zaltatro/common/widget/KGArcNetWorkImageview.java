package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * A network picture cut to a circle: user heads and avatars in lists. The loading and the
 * default and error pictures are NetworkImageView's.
 */
public class KGArcNetWorkImageview extends NetworkImageView {

    public KGArcNetWorkImageview(Context context) {
        super(context);
        setImageRound(true);
    }

    public KGArcNetWorkImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageRound(true);
    }

    public KGArcNetWorkImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageRound(true);
    }
}
