/*
 * Transparent GLSurfaceView that sits above other views and shows gift animations through a
 * GLGiftRenderer. When the device reports no OpenGL ES 2.0 support, no renderer is created and the
 * showGift and onDestroy calls do nothing.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLGiftView extends GLSurfaceView {
    private GLGiftRenderer mRanderer;
    private Context mContext;

    public GLGiftView(Context context) {
        this(context, null);
    }

    public GLGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        try {
            init(context);
        } catch (Exception e) {
        }
    }

    private void init(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means ES 2.0.
        // Without it the view is hidden with GONE.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        this.setVisibility(supportsEs2 ? VISIBLE : GONE);
        if (supportsEs2) {
            setEGLContextClientVersion(2);
            // Drawing on top of the window, together with an 8-bit alpha channel and a translucent
            // surface format, lets gifts overlay the views below.
            setZOrderOnTop(true);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mRanderer = new GLGiftRenderer(context);
            setRenderer(mRanderer);
        }
    }

    public void showGift(int rid) {
        showGift(rid, 1);
    }

    public void showGift(int rid, int count) {
        // A count below 1 is treated as a single gift.
        if (count < 1) {
            count = 1;
        }
        if (mRanderer != null) {
            mRanderer.showGift(rid, count);
        }
    }

    public void showGift(Bitmap bitmap) {
        showGift(bitmap, 1);
    }

    public void showGift(Bitmap bitmap, int count) {
        if (count < 1) {
            count = 1;
        }
        if (mRanderer != null) {
            mRanderer.showGift(bitmap, count);
        }
    }

    public void onDestroy() {
        if (mRanderer != null) {
            mRanderer.onDestroy();
        }
    }
}
