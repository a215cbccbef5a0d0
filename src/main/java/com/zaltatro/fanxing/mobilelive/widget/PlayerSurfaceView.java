/*
 * A GLSurfaceView using OpenGL ES 2.0 that ignores the measure specs and sizes itself to a 9:16
 * box covering the whole screen. Margins centre the box, so any overflow is cropped equally on
 * both sides. The layout params must be MarginLayoutParams, or the cast in onMeasure throws.
 */
package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zaltatro.fanxing.util.DensityUtil;

public class PlayerSurfaceView extends GLSurfaceView {
    //视图宽度
    private int viewportWidth;
    //视图高度
    private int viewportHeight;

    public PlayerSurfaceView(Context context) {
        this(context, null);
    }

    public PlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGlContext();
        viewportWidth = DensityUtil.getScreenWidth(context);
        viewportHeight = DensityUtil.getScreenHeight(context);
    }

    private void setupGlContext() {
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // A screen wider than 9:16 keeps its width and overflows vertically; otherwise the height
        // is kept. Example: on 1080x2340 the ratio is about 0.46, so height is 2340, width is
        // 1316, and leftMargin is (1080 - 1316) / 2 = -118.
        if ((1.0f * viewportWidth / viewportHeight) > 9 * 1.0f / 16f) {
            width = viewportWidth;
            height = (int) (width * 16.0f / 9f);
        } else {
            height = viewportHeight;
            width = (int) (height * 9.0f / 16f);
        }
        setMeasuredDimension(width, height);
        //计算 view 的偏移坐标
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.leftMargin = (viewportWidth - width) / 2;
        lp.topMargin = (viewportHeight - height) / 2;
        setLayoutParams(lp);
    }
}
