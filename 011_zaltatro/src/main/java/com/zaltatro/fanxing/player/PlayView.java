/*
 * OpenGL surface view for video playback; each constructor asks for an OpenGL ES 2.0 context,
 * which must happen before any renderer is attached.
 */
package com.zaltatro.fanxing.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 播放View 
 *
 */
public class PlayView extends GLSurfaceView {

    public PlayView(Context context) {
        this(context, null);
        init();
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
    }
}
