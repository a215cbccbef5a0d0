package com.zaltatro.common.volley.toolbox;

import android.os.Build;

/** Platform checks the image code makes. */
public class VolleyCompat {

    /** View property animations (ViewPropertyAnimator with a listener) need API 12. */
    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
