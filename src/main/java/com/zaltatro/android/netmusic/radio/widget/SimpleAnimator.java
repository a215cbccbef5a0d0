/*
 * Steps named float values from start to end in equal increments on a Handler, about one frame
 * every 16 ms, and calls the update listener after each frame. setValues supplies PropertyHolders
 * keyed by name, and start computes each holder's step from the duration. tick advances the
 * holders and reposts itself until the frame count is reached, and cancel then stops, resets the
 * count and drops the holders. Because cancel discards the holders, setValues must be called again
 * before each start.
 */
package com.zaltatro.android.netmusic.radio.widget;

import android.os.Handler;

import java.util.HashMap;

public class SimpleAnimator {
    private float startValue;
    private float endValue;
    private float currentValue;
    private long duration;
    private long totalFrames;
    private long frameCount;
    private float stepValue;
    private boolean running;
    private Handler handler;
    private HashMap<String, PropertyHolder> holders;
    private SimpleAnimator.UpdateListener updateListener;

    public SimpleAnimator() {
        this.duration = 3000;
        this.frameCount = 0;
        this.running = false;
        // Handler() binds to the looper of the constructing thread, so frames run there and the
        // animator must be built on a looper thread such as the main thread.
        this.handler = new Handler();
    }

    public void setValues(PropertyHolder... holders) {
        // A later holder with the same name replaces an earlier one in the map.
        if (this.holders == null) {
            this.holders = new HashMap<String, PropertyHolder>(holders.length);
        }
        this.holders.clear();
        for (PropertyHolder holder : holders) {
            this.holders.put(holder.getPropertyName(), holder);
        }
    }

    private void tick() {
        // Runs while frameCount is below totalFrames, so exactly the computed count of frames
        // is delivered before cancelling.
        if (running && frameCount < totalFrames) {
            if (holders == null) {
                currentValue += stepValue;
                if (updateListener != null) {
                    updateListener.onUpdate(this);
                }
                frameCount++;
                // Removing before posting keeps only one pending frame.
                handler.removeCallbacks(frameRunnable);
                handler.postDelayed(frameRunnable, 16);
            } else {
                for (PropertyHolder holder : holders.values()) {
                    holder.setCurrentValue(holder.getCurrentValue() + holder.getUnitStep());
                }
                if (updateListener != null) {
                    updateListener.onUpdate(this);
                }
                frameCount++;
                handler.removeCallbacks(frameRunnable);
                handler.postDelayed(frameRunnable, 16);
            }
        } else {
            // The tick after the last frame lands here, so the listener has already seen the final
            // values before cancel clears them.
            cancel();
        }
    }

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public void start() {
        if (!running) {
            running = true;
            // With the default 3000 ms this is 187 frames by integer division, so a holder moving
            // 187 px steps 1 px per frame. The floor of 16 in setDuration keeps this at least 1
            // and avoids a division by zero.
            totalFrames = duration / 16;
            if (holders == null) {
                float diff = (endValue - startValue);
                stepValue = diff / totalFrames;
                handler.post(frameRunnable);
            } else {
                for (PropertyHolder holder : holders.values()) {
                    float diff = (holder.getEndValue() - holder.getStartValue());
                    holder.setUnitStep(diff / totalFrames);
                }
                handler.post(frameRunnable);
            }
        }
    }

    public void cancel() {
        if (running) {
            handler.removeCallbacks(frameRunnable);
            running = false;
            currentValue = startValue;
            frameCount = 0;
            if (holders != null) {
                holders.clear();
                holders = null;
            }
        }
    }

    public void setDuration(long duration) {
        // Values below 16 are raised to 16, which gives a single frame.
        this.duration = Math.max(16, duration);
    }

    public float getValue(String propertyName) {
        // Returns 0 when no holders are set, for example after cancel.
        PropertyHolder holder = holders == null ? null : holders.get(propertyName);
        return holder == null ? 0f : holder.getCurrentValue();
    }

    public void setUpdateListener(SimpleAnimator.UpdateListener listener) {
        updateListener = listener;
    }

    public static interface UpdateListener {
        public void onUpdate(SimpleAnimator animation);
    }
}
