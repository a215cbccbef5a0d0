/*
 * Converts density-independent pixels to whole pixels for the context's screen, rounding to the
 * nearest pixel.
 */
package com.zaltatro.ktv.android.common.widget.scrollable;

import android.content.Context;
import android.content.res.Resources;

class DipUtils {
    private DipUtils() {
    }

    static int dipToPx(Context context, final int dp) {
        final Resources r = context.getResources();
        float scale = r.getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        final int px = (int) (dp * scale + 0.5f);

        return px;
    }
}
