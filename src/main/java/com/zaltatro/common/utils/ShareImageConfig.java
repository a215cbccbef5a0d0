package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * How a picture that is only shared (sent on, not shown) is decoded: without transparency, at
 * half the memory of a full-colour bitmap.
 */
public class ShareImageConfig {

    public static BitmapFactory.Options get() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }
}
