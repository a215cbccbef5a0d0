/*
 * Scanning animation view: the constructor inflates a background image and a rotating image, and
 * createRotateAnimator must run before startRotate or the rotating image is hidden instead of
 * spun. startRotate records the time that getAnimDelayTime counts from against a 4000 ms nominal
 * length. stopScanning hides both images, sets scanFinished and notifies the listener 200 ms
 * later. The static animation fields are shared by every instance and cleared only by
 * releaseAnimations.
 */
package com.zaltatro.android.scan.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;

/**
 * 扫描动画View
 */
public class ScanningView extends RelativeLayout {

    private ImageView rotateImage;
    
    private ImageView bgImage;

    /**
     * Static, so every ScanningView shares these; releaseAnimations sets both to null.
     */
    private static AnimationDrawable scanDrawable;
    private static Animation scanAnimation;
    private AnimationListener animListener;
    
    private boolean scanFinished;
    /**
     * Nominal scan animation length in milliseconds, from which getAnimDelayTime subtracts the
     * elapsed time and a further 1200 ms.
     */
    private final long animDuration = 4000;
    private long startTime = 0;

    private LayoutInflater inflater = LayoutInflater.from(getContext());
    private ObjectAnimator rotateAnimator;
    
    public ScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanFinished = false;
        inflater.inflate(R.layout.scanning, this, true);
        bgImage = (ImageView) findViewById(R.id.bg);
        rotateImage = (ImageView) findViewById(R.id.rotate);
    }
    
    public static void ensureCompatible(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }
    
    public static void releaseAnimations() {
        scanDrawable = null;
        scanAnimation = null;
    }

    @SuppressLint("NewApi")
    public void createRotateAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only on API 14 and above: a one-second linear 0 to 360 degree spin repeated forever;
            // below that rotateAnimator stays null and startRotate hides the image.
            rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0f, 360f);
            if (rotateAnimator != null) {
                rotateAnimator.setDuration(1000);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setStartDelay(0);
                rotateAnimator.setInterpolator(new LinearInterpolator());
            }
        }
    }
    
    public void setScanningAnimListener(AnimationListener listener) {
        animListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startRotate() {
        // Recorded even when there is no animator, so getAnimDelayTime counts from this call in
        // both cases.
        startTime = System.currentTimeMillis();
        if (rotateAnimator != null) {
            rotateImage.setVisibility(View.VISIBLE);
            rotateAnimator.start();
        } else {
            rotateImage.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public void stopScanning() {
        rotateImage.setVisibility(View.GONE);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        bgImage.setVisibility(View.GONE);
        
        scanFinished = true;
        // scanFinished is already true when the listener runs, 200 ms after both images are
        // hidden.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animListener != null) {
                    animListener.onScanFinished();
                }
            }
        }, 200);
    }

    public boolean isScanFinished() {
        return scanFinished;
    }
    
    /**
     * The elapsed milliseconds are subtracted from the millisecond total; for example, after
     * 3000 ms the result is 4000 - 3000 - 1200 = -200, no wait; before the rotation started
     * there is no wait either.
     */
    public int getAnimDelayTime() {
        // For example, startRotate called 1000 ms ago gives 4000 - 1000 - 1200 = 1800 ms still to
        // wait.
        long time = (animDuration 
                - (System.currentTimeMillis() - startTime) 
                - 1200);

        return startTime > 0 ? (int) time : 0;
    }
    
    /**
     * Callback for the end of scanning; stopScanning posts it through the view's handler, so it
     * runs on the UI thread.
     */
    public interface AnimationListener {

        public abstract void onScanFinished();

    }
}
