package com.zaltatro.fanxing_v2.common.base.videoview.core;

/**
 * Switches a video page between full screen and its normal layout, by hand or by turning the
 * phone, and tells its callbacks.
 */
public interface FullScreenManager {

    void setFullScreen(boolean isFullScreen);

    boolean isFullScreen();

    void startOrientationListening();

    void stopOrientationListening();

    void suspend();

    void resume();

    boolean isSuspended();

    void addFullScreenCallback(FullScreenCallback callback);

    void removeFullScreenCallback(FullScreenCallback callback);

    void addOrientationListener(OrientationListener listener);

    interface FullScreenCallback {
        void onFullScreenChanged(boolean isFullScreen);
    }

    interface OrientationListener {
        void onOrientationChanged(int degrees);
    }
}
