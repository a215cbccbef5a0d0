package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/** A small icon set into a song's name (such as the mark of a song with a popup). */
public class IconImageSpan extends ImageSpan {

    public IconImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, ImageSpan.ALIGN_BASELINE);
    }
}
