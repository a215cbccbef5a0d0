/*
 * Turns device tilt into full-screen changes. An orientation listener is enabled on resume and
 * disabled on pause or destroy, and it feeds each sensor angle to two classifiers. Each classifier
 * adds the time since the previous reading to its own portrait or landscape counter and zeroes the
 * other. Once a counter reaches the threshold, the listener asks the parent class to enter or
 * leave full screen. The parent's onFullScreenChanged callback then pushes both counters below
 * zero, so the next switch needs a longer steady hold.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public abstract class AutoRotateVideoDelegate extends FullScreenVideoDelegate {
    private OrientationEventListener orientationListener;
    private long landscapeDuration;
    private long portraitDuration;
    private long lastOrientationTime;
    /**
     * Both counters are capped at this value, so reaching it exactly is what triggers a switch.
     */
    private long thresholdMillis;//横竖屏的阀值
    private long resetDuration;

    public AutoRotateVideoDelegate(FxBaseActivity activity) {
        super(activity);
        landscapeDuration = 0;
        portraitDuration = 0;
        lastOrientationTime = 0;
        thresholdMillis = 1000;
        // This is negative so that after a switch a counter must climb 1800 ms back to zero and
        // then 1000 more, about 2.8 s of steady tilt, before the next switch.
        resetDuration = -1800;
    }

    private void startOrientationListener() {
        if (orientationListener == null) {
            // The listener is created once and reused, so later resumes only enable it again.
            orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // The classifiers update the counters as a side effect, so portrait is tested
                    // first and landscape only when portrait fails; angles in neither band, such
                    // as 45, change no counter.
                    if (isPortraitRotation(rotation)) {
                        if (portraitDuration >= thresholdMillis) {
                            if (isFullScreen()) {
                                setFullScreen(false);
                            }
                        }
                    } else if (isLandscapeRotation(rotation)) {
                        if (landscapeDuration >= thresholdMillis) {
                            if (!isFullScreen()) {
                                setFullScreen(true);
                            }
                        }
                    }
                    // The time is stamped after the checks so the next reading's elapsed time is
                    // measured from this one.
                    lastOrientationTime = System.currentTimeMillis();
                }
            };
        }
        orientationListener.enable();
    }

    private boolean isPortraitRotation(int rotation) {
        // Portrait is within 20 degrees of 0 (0..20 or 340..359); the flat-device value from
        // OrientationEventListener (-1) is not counted as portrait.
        if (rotation != OrientationEventListener.ORIENTATION_UNKNOWN && (rotation <= 20 || rotation >= 340)) {
            landscapeDuration = 0;
            portraitDuration += System.currentTimeMillis() - lastOrientationTime;
            portraitDuration = portraitDuration > thresholdMillis ? thresholdMillis : portraitDuration;
            return true;
        }
        return false;
    }

    private boolean isLandscapeRotation(int rotation) {
        // This matches 70..110 and 250..290 degrees; the unknown value -1 lies 91 from 90 and is
        // never matched.
        if (Math.abs(rotation - 90) <= 20 || Math.abs(rotation - 270) <= 20) {
            portraitDuration = 0;
            landscapeDuration += System.currentTimeMillis() - lastOrientationTime;
            landscapeDuration = landscapeDuration > thresholdMillis ? thresholdMillis : landscapeDuration;
            return true;
        }
        return false;
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        landscapeDuration = resetDuration;
        portraitDuration = resetDuration;
    }

    @Override
    public void onResume() {
        super.onResume();
        startOrientationListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        // Full screen is left through the throttled setter, whose exit path clears the window flag
        // and forces portrait.
        if(isFullScreen()){
            setFullScreen(false);
        }
    }
}
