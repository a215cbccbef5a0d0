package com.zaltatro.ktv.android.zone.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 
 * For holding bitmap as well as its rotation status.
 * 
 */
public class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    /**
     * Constructor
     * 
     * @param bitmap
     *            image
     */
    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    /**
     * Set the rotation of this image
     * 
     * @param rotation
     *            rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Get the rotation of this image
     * 
     * @return rotation
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Get the bitmap object
     * 
     * @return bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Set the bitmap object
     * 
     * @param bitmap
     *            new bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Get the transform represented by the rotation of this image
     * 
     * @return transform matrix
     */
    public Matrix getRotationMatrix() {
        // Rotates about the bitmap centre, then moves that centre to the centre of the display
        // size. Example: 400x300 at 90 degrees translates by (-200, -150), rotates, then
        // translates by (150, 200), filling 300x400.
        Matrix matrix = new Matrix();
        if (this.rotation != 0) {
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    /**
     * Test if an image was taken on the side or not
     * 
     * @return <code>true</code> if image taken one the side
     */
    public boolean isSideways() {
        // True for odd multiples of 90, such as 90, 270 and -90. Integer division maps 45 to 0, so
        // 45 counts as upright.
        return ((rotation / 90) % 2) != 0;
    }

    /**
     * Get the height of this image that suitable to display
     * 
     * @return height suitable for display
     */
    public int getDisplayHeight() {
        // Width and height swap when sideways. bitmap must not be null.
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * Get the width of this image that suitable to display
     * 
     * @return width suitable for display
     */
    public int getDisplayWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
