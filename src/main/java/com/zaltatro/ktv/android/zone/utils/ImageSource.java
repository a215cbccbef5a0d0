package com.zaltatro.ktv.android.zone.utils;

import android.graphics.Bitmap;

/**
 * 
 * Interface of an image source, which allows to get the image from the
 * container in the means of bitmap, and some other information such as
 * title and size
 * 
 */
public interface ImageSource {
  
    /**
     * File path of this image as reported by the implementing source. The interface sets no rule
     * for sources without a file.
     */
    String getFilePath();
    /**
     * Get the title of the image
     * @return image title
     */
    String getTitle();

    /**
     * Get the bitmap of the image
     * @return bitmap
     */
    Bitmap getBitmap(boolean fullSize);

    /**
     * Get thumb-nail of the image
     * @param targetWidth
     *            target width
     * @param targetHeight
     *            target height
     * @return bitmap
     */
    Bitmap getThumbnail(final int targetWidth, final int targetHeight);

    /**
     * Get the size of current image
     * @return size in bytes
     */
    long getSize();
}
