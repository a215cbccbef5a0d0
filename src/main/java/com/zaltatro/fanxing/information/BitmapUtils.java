/*
 * Static helpers that create, decode, crop and reshape bitmaps. The create, decode and crop
 * helpers share one pattern. Each tries the allocation and, on OutOfMemoryError, calls System.gc
 * and tries once more. Other exceptions are swallowed, and a result that is still null becomes a
 * 1x1 ALPHA_8 bitmap, so these helpers never return null. The round, mirror, rotate, scale, zoom
 * and save helpers have neither retry nor placeholder: they return null, the input or false
 * instead.
 */
package com.zaltatro.fanxing.information;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zaltatro.common.utils.FileUtils;

import java.io.InputStream;

public final class BitmapUtils {

	public static Bitmap transformBitmap(Bitmap mBitmap, int retWidth,
			int retHeight, int nHeightOffset, int nBottomHeightOffset,
			Matrix matrix, boolean forcecopy) {

		Bitmap bitmap = null;

		// A null or recycled input skips straight to the 1x1 placeholder.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			try {
				bitmap = Bitmap.createBitmap(mBitmap, 0, 0, nHeightOffset, nBottomHeightOffset, matrix,
						true);
			} catch (OutOfMemoryError e) {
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
			// The placeholder lets callers skip null checks; at one byte per ALPHA_8 pixel it
			// costs a single byte of pixel data.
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
		// A missing path skips decoding and yields the placeholder. The finally block closes the
		// stream even if decoding throws.
		if (FileUtils.exists(spath)) {
			InputStream ins = FileUtils.resolvePath(spath);
			try {
				bitmap = decodeStream(ins);
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (java.io.IOException e) {
					}
				}
			}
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
				// A rectangle reaching past the source's edges makes createBitmap throw
				// IllegalArgumentException, which the generic catch turns into the placeholder.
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


	// ---- the other pages' picture operations ----

	/** The picture cut to a circle. */
	public static Bitmap toRoundBitmap(Bitmap source) {
		return toRoundBitmap(source, 0, 0);
	}

	public static Bitmap toRound(Bitmap source) {
		return toRoundBitmap(source);
	}

	/** The picture cut to a circle, with a ring of the given width and colour around it. */
	public static Bitmap toRoundBitmap(Bitmap source, int borderWidth, int borderColor) {
		if (source == null) {
			return null;
		}
		// The side is the shorter edge, so a 300x200 picture gives a 200x200 canvas.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(out);
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		// The opaque circle is drawn first. SRC_IN then keeps the picture only where the circle
		// already has alpha, so the corners stay transparent.
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		// The offsets centre the picture. For 300x200, x = (200 - 300) / 2 = -50, so 50 pixels are
		// cut from each side.
		canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
		if (borderWidth > 0) {
			android.graphics.Paint ring = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
			ring.setStyle(android.graphics.Paint.Style.STROKE);
			ring.setStrokeWidth(borderWidth);
			ring.setColor(borderColor);
			// A stroke is centred on its path, so radius r - borderWidth/2 keeps the whole ring
			// inside the canvas. With size 200 and width 10 the radius is 95, and the ring covers
			// 90 to 100.
			canvas.drawCircle(r, r, r - borderWidth / 2f, ring);
		}
		return out;
	}

	/** The picture mirrored left to right. */
	public static Bitmap toOverturnBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		android.graphics.Matrix m = new android.graphics.Matrix();
		// Scaling x by -1 mirrors the picture. createBitmap shifts the mapped bounds back to the
		// origin, so the result keeps the source size.
		m.postScale(-1, 1);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	public static Bitmap overturn(Bitmap source) {
		return toOverturnBitmap(source);
	}

	public static Bitmap rotate(Bitmap source, int degrees) {
		// Any multiple of 360, including 0 and -360, returns the same object, not a copy.
		if (source == null || degrees % 360 == 0) {
			return source;
		}
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		return source == null ? null : Bitmap.createScaledBitmap(source, width, height, true);
	}

	public static Bitmap resize(Bitmap source, int width, int height) {
		return scaleBitmap(source, width, height);
	}

	/** A drawable resource as a picture of the given size. */
	public static Bitmap zoomBitmap(android.content.Context context, int resId, int width, int height) {
		Bitmap source = android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
		// decodeResource returns null for drawables it cannot decode as bitmaps, such as shape
		// XML. Those are drawn onto a canvas of the requested size, at least 1x1, and returned
		// without further scaling.
		if (source == null) {
			android.graphics.drawable.Drawable d = context.getResources().getDrawable(resId);
			source = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Config.ARGB_8888);
			d.setBounds(0, 0, source.getWidth(), source.getHeight());
			d.draw(new android.graphics.Canvas(source));
			return source;
		}
		return scaleBitmap(source, width, height);
	}

	/** Writes the picture to the file; false when it can't be written. */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) {
			return false;
		}
		java.io.FileOutputStream out = null;
		try {
			java.io.File file = new java.io.File(path);
			// Missing parent directories are created first. The mkdirs result is not checked; if
			// the file still cannot be opened, the IOException leads to false.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new java.io.FileOutputStream(file);
			// Quality 90 applies to lossy formats; PNG ignores it.
			return bitmap.compress(format, 90, out);
		} catch (java.io.IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (java.io.IOException ignored) {
				}
			}
		}
	}
}
