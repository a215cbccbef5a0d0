package com.zaltatro.framework.common.utils;

import android.content.Context;

/**
 * Screen sizes for the music lists: dips to pixels.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }
}
