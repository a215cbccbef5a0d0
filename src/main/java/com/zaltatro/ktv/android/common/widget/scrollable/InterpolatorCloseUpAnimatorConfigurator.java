/*
 * Applies one fixed interpolator, given at construction, to each animator passed to configure, and
 * leaves its duration and other settings untouched.
 */
package com.zaltatro.ktv.android.common.widget.scrollable;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

import android.animation.ObjectAnimator;

public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {

    private final Interpolator mInterpolator;

    public InterpolatorCloseUpAnimatorConfigurator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * ObjectAnimator exists only from Honeycomb on, and the annotation marks that level for lint.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void configure(ObjectAnimator animator) {
        animator.setInterpolator(mInterpolator);
    }
}
