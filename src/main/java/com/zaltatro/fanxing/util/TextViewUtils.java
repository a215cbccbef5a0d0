/*
 * Applies a text size by platform version: on Honeycomb and later the view is scaled by
 * specialScaleRate on both axes and sp is ignored; earlier, sp is set as the text size in dip
 * units.
 */
package com.zaltatro.fanxing.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setTextSizeCompat(TextView textView, float sp, float specialScaleRate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textView.setScaleX(specialScaleRate);
            textView.setScaleY(specialScaleRate);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        }
    }
}
