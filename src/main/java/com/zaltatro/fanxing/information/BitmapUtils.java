package com.zaltatro.fanxing.information;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zaltatro.common.utils.FileUtils;

import java.io.InputStream;

/**
 * Every method here returns a non-null Bitmap: on a null or recycled source, an exception, or a
 * second OutOfMemoryError, a 1x1 ALPHA_8 bitmap is returned instead.
 */
public final class BitmapUtils {

	public static Bitmap transformBitmap(Bitmap mBitmap, int retWidth,
			int retHeight, int nHeightOffset, int nBottomHeightOffset,
			Matrix matrix, boolean forcecopy) {

		Bitmap bitmap = null;

		if (mBitmap != null && !mBitmap.isRecycled()) {
			try {
				// The source region is 0,0 with width nHeightOffset and height
				// nBottomHeightOffset; retWidth, retHeight and forcecopy are not used.
				bitmap = Bitmap.createBitmap(mBitmap, 0, 0, nHeightOffset, nBottomHeightOffset, matrix,
						true);
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError the allocation is retried once after requesting
				// garbage collection.
				System.gc();
				try {
					bitmap = Bitmap.createBitmap(mBitmap, 0, 0, nHeightOffset, nBottomHeightOffset, matrix,
							true);
				} catch (OutOfMemoryError err) {
				}
			} catch (Exception e) {
			}
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		}
		return bitmap;
	}

	public static Bitmap createBitmap(int width, int height, Config config) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				bitmap = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e1) {
			}
		} catch (Exception e) {
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		}
		return bitmap;
	}

	public static Bitmap decodeFile(String spath) {
		Bitmap bitmap = null;
		if (FileUtils.exists(spath)) {
			bitmap = decodeStream(FileUtils.resolvePath(spath));
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		}
		return bitmap;
	}

	public static Bitmap decodeStream(InputStream ins) {
		Bitmap bitmap = null;
		if (ins != null) {
			try {
				bitmap = BitmapFactory.decodeStream(ins);
			} catch (OutOfMemoryError e) {
				System.gc();
				try {
					// The retry reads the same stream, which the first decode may already have
					// consumed.
					bitmap = BitmapFactory.decodeStream(ins);
				} catch (OutOfMemoryError e1) {
				}
			} catch (Exception e) {
			}
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		}
		return bitmap;
	}

	public static Bitmap cropBitmap(Bitmap source, int x, int y, int width,
			int height) {
		Bitmap bitmap = null;
		if (source != null && !source.isRecycled()) {
			try {
				// An out-of-range rectangle throws, which is caught and yields the 1x1 bitmap.
				bitmap = Bitmap.createBitmap(source, x, y, width, height);
			} catch (OutOfMemoryError e) {
				System.gc();
				try {
					bitmap = Bitmap.createBitmap(source, x, y, width, height);
				} catch (OutOfMemoryError e1) {
				}
			} catch (Exception e) {
			}
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.ALPHA_8);
		}
		return bitmap;
	}

}
