/*
 * Presents an image addressed by a Uri as a Media and decodes it into bitmaps through a read-only
 * file descriptor. A file-scheme Uri is opened directly as a MediaFile, while any other scheme is
 * opened through the ContentResolver. Every decode method ends in decodeBitmapOptions, which
 * passes the descriptor and size limits to BitmapLoader and turns any exception into a logged null
 * result.
 */
package com.zaltatro.fanxing.information;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.MediaFile;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * URI图片资源
 */
class UriImageSource implements Media
{

    private final ImageContainer source;
    private final ContentResolver resolver;
    private final Uri uri;

    UriImageSource(ImageContainer source, ContentResolver resolver, Uri uri) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.source = source;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public String getPath() {
        // For a content Uri this is only the Uri's path component, not a location on the file
        // system.
        return uri.getPath();
    }

    /**
     * A missing target is swallowed and yields null instead of an exception, so a null descriptor
     * can reach BitmapLoader and any resulting error is caught by decodeBitmapOptions.
     */
    private ParcelFileDescriptor openDescriptor() {
        ParcelFileDescriptor fd = null;
        try {
            String scheme = uri.getScheme();
            if (scheme.equals("file")) {
                String path = uri.getPath();
                File file = new MediaFile(path);
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                fd = resolver.openFileDescriptor(uri, "r");
            }
        } catch (FileNotFoundException ignored) {
        }
        return fd;
    }

    @Override
    public long getByteCount() {
    	return 0;
    }

    @Override
    public Bitmap decodeBitmap(int w, int h) {
        return decodeBitmapOptions(w, h, true, false);
    }

    public Bitmap decodeBitmapScaled(int w, int h, boolean lowQuality) {
        return decodeBitmapOptions(w, h, lowQuality, false);
    }

    /**
     * Any exception, from opening or decoding, is logged under the UriImage tag and becomes a null
     * return, so callers must check for null rather than catch.
     */
    public Bitmap decodeBitmapOptions(int w, int h, boolean lowQuality, boolean unconstrained) {
        try {
            return BitmapLoader.decodeFileDescriptor(w, h, openDescriptor(), unconstrained);
        } catch (Exception ex) {
            Log.e("UriImage", "got exception decoding bitmap ", ex);
            return null;
        }
    }

    @Override
    public String getUriString() {
        return uri.toString();
    }

    @Override
    public Bitmap decodeThumbnail(boolean isStatic) {
        // The isStatic flag is passed on in the lowQuality position of decodeBitmapScaled.
        return decodeBitmapScaled(320, 512 * 384, isStatic);
    }
}
