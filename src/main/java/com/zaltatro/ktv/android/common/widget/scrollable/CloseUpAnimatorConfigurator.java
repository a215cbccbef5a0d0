package com.zaltatro.ktv.android.common.widget.scrollable;

import android.animation.ObjectAnimator;

/**
 * Hook for adjusting a close-up animator, such as its interpolator or duration, before it runs.
 */
public interface CloseUpAnimatorConfigurator {

    /**
     * Configures the specified animator before it starts. You can modify the interpolator or duration
     * of the animator passed to this method
     *
     * @param animator The animator to configure
     *
     * @see ObjectAnimator
     */
    void configure(ObjectAnimator animator);

}
