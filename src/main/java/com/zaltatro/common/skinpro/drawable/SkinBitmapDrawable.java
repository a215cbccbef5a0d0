package com.zaltatro.common.skinpro.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A skin picture as a drawable that keeps the picture it was made from, so that screens which
 * blur or crop the background can start again from the source.
 */
public class SkinBitmapDrawable extends BitmapDrawable {

    private final Bitmap sourceBitmap;

    public SkinBitmapDrawable(Resources res, Bitmap bitmap) {
        this(res, bitmap, bitmap);
    }

    /** bitmap is drawn; source is the picture it was made from. */
    public SkinBitmapDrawable(Resources res, Bitmap bitmap, Bitmap source) {
        super(res, bitmap);
        this.sourceBitmap = source;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }
}
