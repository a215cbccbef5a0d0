/*
 * KGSeekBar subclass whose onSkinChanged override has an empty body, so the base class's
 * skin-change handling doesn't run for this seek bar.
 */
package com.zaltatro.fm.play.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.KGSeekBar;

public class FmKGSeekBar extends KGSeekBar {

    public FmKGSeekBar(Context context) {
        super(context);
    }

    public FmKGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSkinChanged(Context context) {
        
    }

    
}
