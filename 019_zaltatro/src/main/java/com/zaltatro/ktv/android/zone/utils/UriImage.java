/*
 * Wraps a single image URI so it can be decoded into a `Bitmap`. File-scheme URIs are opened
 * directly, and any other scheme goes through the `ContentResolver`. Every decode variant funnels
 * into `decodeBitmapNative`, which hands the opened descriptor to `BitmapDecoder`.
 * `UriImageContainer` creates and holds the instance.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * An Image object backed by an image specified by an Uri.
 */
class UriImage implements Image {
    private final ImageContainer container;
    private final ContentResolver resolver;
    private final Uri uri;

    UriImage(ImageContainer container, ContentResolver cr, Uri uri) {
        this.container = container;
        this.resolver = cr;
        this.uri = uri;
    }

    @Override
    public String getPath() {
        // Returns the URI's path component. For a content URI this is the path part of the URI,
        // not a filesystem path.
        return uri.getPath();
    }

    /**
     * A missing file yields null rather than an exception. A URI with no scheme throws from
     * `equals`, and `decodeBitmapNative` catches that.
     */
    private ParcelFileDescriptor openDescriptor() {
        try {
            if (uri.getScheme().equals("file")) {
                String path = uri.getPath();
                return ParcelFileDescriptor.open(
                        new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                return resolver.openFileDescriptor(uri, "r");
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public Bitmap decodeBitmap(int minSideLength, int maxNumberOfPixels) {
        // Passes `rotateAsNeeded` true and `useNative` false.
        return decodeBitmapNative(minSideLength, maxNumberOfPixels, true, false);
    }

    public Bitmap decodeBitmapRotated(int minSideLength, int maxNumberOfPixels,
                                      boolean rotateAsNeeded) {
        return decodeBitmapNative(minSideLength, maxNumberOfPixels, rotateAsNeeded, false);
    }

    /**
     * Decode a Bitmap object for a bitmap with specific requirement.
     *
     * @return the decoded Bitmap or null if error occurs
     */
    public Bitmap decodeBitmapNative(int minSideLength, int maxNumberOfPixels,
                                     boolean rotateAsNeeded, boolean useNative) {
        // Any exception, including one raised while opening the descriptor, is logged and turned
        // into a null return. Callers must therefore handle a null `Bitmap`.
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor pfdInput = openDescriptor();
            bitmap = BitmapDecoder.decode(
                    minSideLength, maxNumberOfPixels, pfdInput, useNative);
        } catch (Exception ex) {
            Log.e("UriImage", "got exception decoding bitmap ", ex);
        }
        return bitmap;

    }


    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getUriString() {
        return uri.toString();
    }

    @Override
    public Bitmap decodeBitmap(boolean rotateAsNeeded) {
        // Fixed bounds, 320 for the minimum side and 196608 for the maximum pixel count, are
        // passed through to `decodeBitmapRotated`.
        int x = 320;
        int y = 196608;
        return decodeBitmapRotated(x, y, rotateAsNeeded);
    }
}
