package com.zaltatro.common.background;

/** Told by {@link BackgroundEventManager} when the app goes to the background. */
public interface BackgroundEventListener {

    void onBackgroundEvent(BackgroundEventManager manager);
}
