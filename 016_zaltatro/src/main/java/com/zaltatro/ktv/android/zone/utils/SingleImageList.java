package com.zaltatro.ktv.android.zone.utils;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * 
 * Single image list implementation, which identifies with a single uri of image
 * content, the item at <code>0</code> position will always be returned. Note
 * the uri is an uri of the external provided content.
 * 
 */
public class SingleImageList implements ImageList {

    /**
     * Constructor
     * 
     * @param cr
     *            content resolver
     * @param uri
     *            uri of the content
     */
    public SingleImageList(ContentResolver cr, Uri uri) {
        this.uri = uri;
        image = new UriImage(this, cr, uri);
    }

    public int getCount() {
        return 1;
    }

    public ImageSource getItem(int index) {
        // Only position 0 exists. Any other index gives null, not an exception.
        return index == 0 ? image : null;
    }

    public ImageSource getItem(Uri uri) {
        // The argument must not be null. After close() this.uri is null, so every lookup returns
        // null.
        return uri.equals(this.uri) ? image : null;
    }

    public void close() {
        image = null;
        uri = null;
    }

    private ImageSource image;
    private Uri uri;
}
