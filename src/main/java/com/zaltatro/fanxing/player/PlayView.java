/*
 * GL surface view for video output that requests an OpenGL ES 2.0 context during construction,
 * which GLSurfaceView needs before setRenderer is called.
 */
package com.zaltatro.fanxing.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class PlayView extends GLSurfaceView{

    public PlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initEgl();
    }

    private void initEgl()
    {
        setEGLContextClientVersion(2);
    }
}
