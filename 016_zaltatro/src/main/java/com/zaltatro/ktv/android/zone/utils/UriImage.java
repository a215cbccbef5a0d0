/*
 * Wraps a content or file Uri as an ImageSource and decodes it to a Bitmap through BitmapDecoder,
 * opening a read-only file descriptor for each decode. All decodeBitmap overloads lead into the
 * four-argument one, which turns any failure into a logged error and a null result.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

class UriImage implements ImageSource {

	private final Uri uri;
	private final ContentResolver resolver;
	private final ImageContainer container;

	UriImage(ImageContainer container, ContentResolver cr, Uri uri) {
		this.container = container;
		resolver = cr;
		this.uri = uri;
	}

	@Override
	public long getSize() {
		// Always reports 0; the size is not looked up.
		return 0;
	}
	
	@Override
	public String getUriString() {
		return uri.toString();
	}

	@Override
	public String getPath() {
		return uri.getPath();
	}

	private ParcelFileDescriptor openDescriptor() {
		ParcelFileDescriptor pfdInput = null;
		try {
			// "file" Uris are opened directly from their path, and any other scheme goes through
			// the ContentResolver. A missing file yields null, which is passed on to
			// BitmapDecoder. A Uri with no scheme throws here, and decodeBitmap catches that.
			if (uri.getScheme().equals("file")) {
				String path = uri.getPath();
				pfdInput = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				pfdInput = resolver.openFileDescriptor(uri, "r");
			}
		} catch (FileNotFoundException ex) {
		}
		return pfdInput;
	}

	@Override
	public Bitmap decodeBitmap(int minSideLength, int maxNumberOfPixels) {
		return decodeBitmap(minSideLength, maxNumberOfPixels, true, false);
	}
	
	public Bitmap decodeBitmap(int minSideLength, int maxNumberOfPixels, boolean rotateAsNeeded) {
		return decodeBitmap(minSideLength, maxNumberOfPixels, rotateAsNeeded, false);
	}

	public Bitmap decodeBitmap(int minSideLength, int maxNumberOfPixels, boolean rotateAsNeeded, boolean useNative) {
		Bitmap bitmap = null;
		try {
			ParcelFileDescriptor pfdInput = openDescriptor();
			bitmap = BitmapDecoder.decodeBitmap(minSideLength, maxNumberOfPixels, pfdInput, useNative);
		} catch (Exception ex) {
			Log.e("UriImage", "got exception decoding bitmap ", ex);
		}
		return bitmap;
	}

	@Override
	public Bitmap decodeBitmap(boolean rotateAsNeeded) {
		// Uses fixed limits of 320 for the minimum side length and 196608 for the pixel count.
		return decodeBitmap(320, 196608, rotateAsNeeded);
	}

}
