/*
 * Eases motion in by squaring progress, so 0.5 maps to 0.25 while the end values 0 and 1 stay
 * fixed.
 */
package com.zaltatro.ktv.android.record.view.effect.interpolator;

import android.view.animation.Interpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class QuadraticInterpolator implements Interpolator {

    public QuadraticInterpolator() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public float getInterpolation(float input) {
        return input * input;
    }

}
