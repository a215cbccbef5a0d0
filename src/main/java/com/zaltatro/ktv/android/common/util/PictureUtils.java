package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltatro.common.utils.BitmapUtil;

/**
 * The picture that the user picked from the gallery: its file and its bitmap.
 */
public class PictureUtils {

	/** The file of a picked picture: a file address as it is, a gallery item by its stored path. */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The picture's bitmap; null when the file can't be read. */
	public static Bitmap loadBitmap(String filePath) {
		return filePath == null ? null : BitmapUtil.decodeFile(filePath);
	}
}
