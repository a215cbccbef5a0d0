package com.zaltatro.ktv.android.zone.utils;

import android.net.Uri;

/**
 * 
 * Image list interface, which allows to get current image list, also
 * 
 * <li>Get the total number of images
 * <li>Get a {@link ImageSource} at a position
 * <li>Get a corresponding {@link ImageSource} object of given uri
 * <li>Close this image list
 * 
 */
public interface ImageList {

    /**
     * Get number of images of this container
     * 
     * @return number of images
     */
    int getCount();

    /**
     * Get a image as the given index
     * 
     * @return image
     */
    ImageSource getItem(int index);

    /**
     * Get a image with the given uri, returns <code>null</code> if the uri is
     * not found
     * 
     * @param uri
     *            uri of the given image
     * @return image
     */
    ImageSource getItem(Uri uri);

    /**
     * Close current image list
     */
    void close();
}
