/*
 * Presents one URI-backed image through the `ImageContainer` interface, building its `UriImage` at
 * construction.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.ContentResolver;
import android.net.Uri;

public class UriImageContainer implements ImageContainer {
    private Uri uri;
    private Image image;

    public UriImageContainer(ContentResolver resolver, Uri uri) {
        this.uri = uri;
        this.image = new UriImage(this, resolver, uri);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Image getImage(int index) {
        // Only index 0 returns the image. Any other index gives null.
        return (index == 0) ? image : null;
    }

    @Override
    public Image getImageByUri(Uri uri) {
        // The argument must be non-null. After `release`, this returns null.
        return uri.equals(this.uri) ? image : null;
    }

    @Override
    public void release() {
        // Drops both references, after which the lookups return null.
        image = null;
        uri = null;
    }
}
