/*
 * Bitmap helpers covering shape transforms (mirror, circle crop with border, rounded corners,
 * scaling), sampled decoding, JPEG size reduction, saving to disk, and Rx observables that load a
 * bitmap by URL through ImageLoadController. The decode and re-encode paths that synchronize do so
 * on the object from getDecodeLock, so those paths run one at a time. Stream decoding takes two
 * steps. First, getScaledOptions reads the bounds and stores the target size in
 * outWidth/outHeight. Then decodeStream, on a freshly opened stream, decodes and scales to that
 * size.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageUtil {

	public static Bitmap flipHorizontal(Bitmap src) {
		Bitmap dstbmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstbmp);
		Matrix matrix = canvas.getMatrix();
		// Scale x by -1, then shift right by the width so the mirror lands back in view. For width
		// 100, source x=0 maps to 100 and x=100 maps to 0.
		matrix.setScale(-1, 1);
		matrix.postTranslate(src.getWidth(), 0);
		canvas.drawBitmap(src, matrix, null);
		return dstbmp;
	}

	/**
	 * Crops to a circle, then draws it centered on a colored disc that is strokeWidth larger on
	 * each side, so the disc shows as a ring. For example, a 100x100 source with strokeWidth 4
	 * gives a 108x108 result. Returns null when toCircle does.
	 */
	public static Bitmap withCircleBorder(Bitmap bitmap, int strokeWidth, int color) {
		Bitmap circle = toCircle(bitmap);
		if (circle == null) {
			return null;
		}
		Bitmap dstbmp = createBitmapSafely(
				circle.getWidth() + strokeWidth * 2, circle.getHeight() + strokeWidth * 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstbmp);
		Paint colorPaint = new Paint();
		Rect dst = new Rect(0, 0, circle.getWidth() + strokeWidth * 2,
				circle.getHeight() + strokeWidth * 2);
		RectF rectF = new RectF(dst);
		colorPaint.setAntiAlias(true);
		colorPaint.setColor(color);
		canvas.drawOval(rectF, colorPaint);

		Paint paint = new Paint();
		Rect src = new Rect(0, 0, circle.getWidth(),
				circle.getHeight());
		dst = new Rect(strokeWidth, strokeWidth, circle.getWidth() + strokeWidth,
				circle.getHeight() + strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawBitmap(circle, src, dst, paint);
		return dstbmp;
	}

	/**
	 * Masks the source with an oval the size of the bitmap. The gray oval sets the alpha, then
	 * SRC_IN keeps source pixels only inside it, leaving the corners transparent. Drawing
	 * exceptions are swallowed, and a null source gives null.
	 */
	public static Bitmap toCircle(Bitmap src) {
		Bitmap dstbmp = null;
		if (src != null) {
			try {
				dstbmp = createBitmapSafely(src.getWidth(), src.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(dstbmp);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
				RectF rectF = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(Color.GRAY);
				canvas.drawOval(rectF, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(src, rect, rect, paint);
			} catch (Exception e) {
			}
		}
		return dstbmp;
	}

	/**
	 * Uses the same masking as toCircle, but with a rounded rectangle of radius roundPixels on
	 * both axes; here drawing exceptions propagate.
	 */
	public static Bitmap toRoundedCorners(Bitmap src, int roundPixels) {
		Bitmap dstbmp = null;
		if (src == null) {
			return null;
		} else {
			dstbmp = createBitmapSafely(src.getWidth(), src.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dstbmp);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.GRAY);
			canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(src, rect, rect, paint);
		}
		return dstbmp;
	}

	/**
	 * Retries once after System.gc on OutOfMemoryError. If that also fails, it falls back to a 1x1
	 * ALPHA_8 bitmap, so callers get a tiny placeholder rather than null.
	 */
	private static Bitmap createBitmapSafely(int width, int height,
			Bitmap.Config config) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				result = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e2) {
			}
		} catch (Exception e) {
		}

		if (result == null) {
			result = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		}
		return result;
	}

	/**
	 * Computes per-axis factors, e.g. 200x100 to 100x100 gives 0.5 and 1.0. Returns null when
	 * transformBitmap fails or the source is recycled.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
		Bitmap dstBitmap = null;
		if (srcBitmap == null) {
			return null;
		} else {
			int width = srcBitmap.getWidth();
			int height = srcBitmap.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			dstBitmap = transformBitmap(srcBitmap, 0, 0, width, height, matrix);
		}
		return dstBitmap;
	}

	private static Bitmap transformBitmap(Bitmap source, int x, int y, int width,
			int height, Matrix m) {
		Bitmap bitmap = null;
		if (source != null && !source.isRecycled()) {
			try {
				bitmap = Bitmap.createBitmap(source, x, y, width, height, m, true);
			} catch (OutOfMemoryError e) {
				System.gc();
				bitmap = null;
				try {
					bitmap = Bitmap.createBitmap(source, x, y, width, height, m, true);
				} catch (OutOfMemoryError ex) {
				}
			} catch (Exception e) {
			}
			return bitmap;
		} else {
			return bitmap;
		}
	}

	/**
	 * Decodes in two passes when both requested sizes are positive. A bounds-only pass fills
	 * outWidth/outHeight for calculateInSampleSize, then the full decode uses that sample size.
	 * Otherwise the resource is decoded at full size. Exceptions and errors in the final decode
	 * yield null.
	 */
	public static Bitmap decodeResource(Context context, int resId,
			int reqWidth, int reqHeight) {
		if(context == null) {
			return null;
		}

		Bitmap retBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), resId, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
		}
		try {
			retBitmap = BitmapFactory.decodeResource(context.getResources(), resId,
					options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return retBitmap;
	}

	/**
	 * Uses the same two-pass sampling as decodeResource; a null or missing file returns null
	 * before any decode.
	 */
	public static Bitmap decodeFile(File pathFile, int reqWidth,
			int reqHeight) {
		if (pathFile == null || !pathFile.exists()) {
			return null;
		}
		String pathName = pathFile.getPath();
		Bitmap retBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
		}
		try {
			retBitmap = BitmapFactory.decodeFile(pathName, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return retBitmap;
	}

	/**
	 * Only downsamples when a dimension exceeds the request. The larger integer ratio n becomes
	 * 2^(n-1). For example, 4000x3000 against 1000x1000 gives ratios 4 and 3, so the result is 8.
	 * For 1500 wide by 500 high, the ratios are 1 and 0, so the result is 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = height / reqHeight;
			final int widthRatio = width / reqWidth;

			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			inSampleSize = (int) Math.pow(2, Math.round(inSampleSize) - 1);
		}

		return inSampleSize;
	}

	/**
	 * Creates missing parent directories and the file, then writes at fixed quality 80. Returns
	 * false for a null bitmap, empty path, any exception while writing, or a failed close.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath,
			Bitmap.CompressFormat format) {
		if (bitmap == null || TextUtils.isEmpty(filePath)) {
			return false;
		}

		boolean result = true;
		FileOutputStream fos = null;
		try {
			MediaFile file = new MediaFile(filePath);
			if (!file.exists()) {
				MediaFile d = new MediaFile(file.getParent());
				if (!d.exists()) {
					d.mkdirs();
				}
				file.createNewFile();
			}

			fos = new FileOutputStream(file);
			bitmap.compress(format, 80, fos);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					return false;
				}
			}
		}
		return result;
	}

	public static Bitmap loadBitmap(String bitmapFilePath) {
		if (!TextUtils.isEmpty(bitmapFilePath) && FileUtils.fileExists(bitmapFilePath)) {
			return BitmapUtil.decodeFile(bitmapFilePath);
		}

		return null;
	}

	/**
	 * Pairs a loaded bitmap with the URL it was requested from, so a result can be matched to its
	 * request.
	 */
	public static class MirrorBitmap {
		public Bitmap bitmap;
		public String url;

		public MirrorBitmap(Bitmap bmp, String url){
			this.bitmap = bmp;
			this.url = url;
		}
	}

	/**
	 * Emits the loaded bitmap unflipped, with its URL, for each listener response carrying a
	 * non-null bitmap. A load error becomes onError with a generic Throwable. onCompleted is never
	 * called.
	 */
	public static Observable<MirrorBitmap> loadMirrorBitmap(final String url, final int reqWidth, final int reqHeight) {
		return Observable.create(new Observable.OnSubscribe<MirrorBitmap>() {
			@Override
			public void call(final Subscriber<? super MirrorBitmap> subscriber) {
				ImageLoadController.getInstance().loadImage(url, new ImageListener() {
					public void onResponse(ImageContainer imageContainer, boolean b) {
						final Bitmap bitmap = imageContainer.getBitmap();
						if (bitmap != null) {
							subscriber.onNext(new MirrorBitmap(bitmap, url));
						}
					}

					public void onErrorResponse(VolleyError volleyError) {
						subscriber.onError(new Throwable("load bitmap failed."));
						Logger.error("ImageUtil", "load mirror bitmap failed.");
					}
				}, reqWidth, reqHeight);
			}
		});
	}

	/**
	 * Works like loadMirrorBitmap, except each non-null bitmap is mirrored by flipBitmap on the
	 * computation scheduler without recycling it, so onNext arrives on a computation thread. A
	 * failure during the flip reaches the outer subscriber as onError.
	 */
	public static Observable<MirrorBitmap> loadMirrorBitmapFlipped(final String url, final int reqWidth, final int reqHeight) {
		return Observable.create(new Observable.OnSubscribe<MirrorBitmap>() {
			@Override
			public void call(final Subscriber<? super MirrorBitmap> subscriber) {
				ImageLoadController.getInstance().loadImage(url, new ImageListener() {
					public void onResponse(ImageContainer imageContainer, boolean b) {
						final Bitmap bitmap = imageContainer.getBitmap();
						if (bitmap != null) {
							Observable.just(bitmap).observeOn(Schedulers.computation())
									.filter(new Func1<Bitmap, Boolean>() {
										@Override
										public Boolean call(Bitmap bitmap) {
											return bitmap != null;
										}
									})
									.map(new Func1<Bitmap, Bitmap>() {
										@Override
										public Bitmap call(Bitmap bitmap) {
											return flipBitmap(bitmap, false);
										}
									}).subscribe(new Action1<Bitmap>() {
										@Override
										public void call(Bitmap bitmap) {
											subscriber.onNext(new MirrorBitmap(bitmap, url));
										}
									}, new Action1<Throwable>() {
										@Override
										public void call(Throwable throwable) {
											subscriber.onError(new Throwable("load bitmap failed."));
											Logger.error("ImageUtil", "load mirror bitmap failed. " + Log.getStackTraceString(throwable));
										}
									});
						}
					}

					public void onErrorResponse(VolleyError volleyError) {
						subscriber.onError(new Throwable("load bitmap failed."));
						Logger.error("ImageUtil", "load mirror bitmap failed.");
					}
				}, reqWidth, reqHeight);
			}
		});
	}

	/**
	 * Under the decode lock, the -1 x-scale makes a flipped copy, which is drawn into a new
	 * ARGB_8888 bitmap of the same size. src must be non-null, and with isRecycle true it is
	 * recycled, so callers must not reuse it.
	 */
	public static Bitmap flipBitmap(Bitmap src, boolean isRecycle) {
		int bmpWidth = src.getWidth();
		int bmpHeight = src.getHeight();
		synchronized (ImageUtil.getDecodeLock()) {
			Bitmap desBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();
			matrix.postScale(-1, 1);
			Bitmap tmpBmp = Bitmap.createBitmap(src, 0, 0, bmpWidth, bmpHeight, matrix, true);
			Canvas canvas = new Canvas(desBmp);
			canvas.drawBitmap(tmpBmp, new Rect(0, 0, tmpBmp.getWidth(), tmpBmp.getHeight()),
					new Rect(0, 0, bmpWidth, bmpHeight), null);
			if (isRecycle) {
				src.recycle();
			}
			return desBmp;
		}
	}

	/**
	 * Encodes at quality 100, then re-decodes and re-encodes at the given quality while the output
	 * is at least reqSize bytes and shrank on the last pass. For example, with reqSize 100000,
	 * sizes of 300000, then 180000, then 95000 stop at 95000. A pass with no reduction ends the
	 * loop even above target. The input bitmap is recycled.
	 */
	public static ByteArrayOutputStream compressToSize(Bitmap bitmap, final int reqSize, final int quality) {
		final ByteArrayOutputStream resultBaos = new ByteArrayOutputStream();

		Logger.info("ImageUtil", "bitmap target size -->" + reqSize + ". decode quality-->" + quality);
		synchronized (ImageUtil.getDecodeLock()) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, resultBaos);
			int lastSize = Integer.MAX_VALUE;
			while (resultBaos.size() >= reqSize && resultBaos.size() < lastSize) {
				lastSize = resultBaos.size();
				Logger.info("ImageUtil", "bitmap's size is too large[" + resultBaos.size() + "], compression is necessary.");
				Bitmap resultBitmap = decodeBytes(resultBaos.toByteArray());
				resultBaos.reset();
				resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, resultBaos);
				resultBitmap.recycle();
			}
			Logger.info("ImageUtil", "compressed bitmap size is " + resultBaos.size());
		}

		bitmap.recycle();
		return resultBaos;
	}

	/**
	 * outWidth/outHeight are saved before decoding because the decode overwrites them; the result
	 * is then scaled to that saved size. With null options, the stream is decoded without scaling.
	 */
	public static Bitmap decodeStream(BitmapFactory.Options options, InputStream inputStream) {
		int preWidth = options == null ? 0 : options.outWidth;
		int preHeight = options == null ? 0 : options.outHeight;
		synchronized (ImageUtil.getDecodeLock()) {
			Bitmap bitmap = null;
			if (options == null) {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} else {
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			}
			if (bitmap == null || options == null) {
				return bitmap;
			}
			return scaleTo(bitmap, preWidth, preHeight);
		}
	}

	/**
	 * Filtering is off, so the resize does not smooth pixels.
	 */
	public static Bitmap scaleTo(Bitmap source, int targetWidth, int targetHeight) {
		Logger.info("ImageUtil", "Before scale. bitmap w:" + source.getWidth() + " h:" + source.getHeight());
		Bitmap resultBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
		Logger.info("ImageUtil", "After scale.bitmap w:" + resultBitmap.getWidth() + " h:" + resultBitmap.getHeight());
		return resultBitmap;
	}

	/**
	 * Reads only the bounds and closes the stream, so decodeStream needs a newly opened one. When
	 * the longer side exceeds targetSize, that side becomes targetSize and the other keeps the
	 * aspect ratio, e.g. 4000x3000 with target 1000 gives 1000x750. On an exception, the partly
	 * filled options are returned.
	 */
	public static BitmapFactory.Options getScaledOptions(InputStream is, int targetSize) {
		synchronized (ImageUtil.getDecodeLock()) {
			BitmapFactory.Options options = null;
			try {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				final int originalWidth = options.outWidth;
				final int originalHeight = options.outHeight;
				int maxOriginalSize = originalWidth > originalHeight ? originalWidth : originalHeight;
				boolean scaleNeeded = maxOriginalSize > targetSize;
				if (scaleNeeded) {
					if (originalWidth > originalHeight) {
						options.outWidth = targetSize;
						options.outHeight = (int) ((float) originalHeight * options.outWidth / originalWidth);
					} else {
						options.outHeight = targetSize;
						options.outWidth = (int) ((float) originalWidth * options.outHeight / originalHeight);
					}
					Logger.info("ImageUtil", "bitmap's width/height is too large [w:" + originalWidth + ",h:" + originalHeight + "].target w:" + options.outWidth + ",h:" + options.outHeight);
				}
				options.inSampleSize = findBestSampleSize(originalWidth, originalHeight, options.outWidth, options.outHeight);
				Logger.info("ImageUtil", "BitmapFactory.Options.inSampleSize is " + options.inSampleSize);
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return options;
		}
	}

	public static Bitmap decodeBytes(final byte[] byteArray) {
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}

	/**
	 * Returns null when the resolver cannot find the URI; the caller owns the returned stream and
	 * must close it.
	 */
	public static InputStream openUriStream(Context context, Uri uri) {
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.error("ImageUtil", "requesting for input stream from uri failed.");
		}
		return is;
	}

	// Looks up ImageRequest's decode lock field by reflection; the lock object it holds is returned
	private static Object getDecodeLock() {
		Object lock;
		try {
			Field field = ImageRequest.class.getDeclaredField("n");
			field.setAccessible(true);
			lock = field.get(null);
			Logger.info("ImageUtil", "requesting for ImageRequest.sDecodeLock object succeed.");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Logger.error("ImageUtil", "requesting for ImageRequest.sDecodeLock object failed.");
			lock = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logger.error("ImageUtil", "requesting for ImageRequest.sDecodeLock object failed.");
			lock = null;
		}
		// The lookup is repeated on every call. ImageUtil.class is used when the field is missing,
		// inaccessible or holds null, so callers always get a non-null lock.
		return lock != null ? lock : ImageUtil.class;
	}

	/**
	 * Calls ImageRequest's findBestSampleSize by reflection. If the method cannot be found, cannot
	 * be accessed, or throws, the result stays 0.
	 */
	private static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight){
		Method method;
		int bestSampleSize = 0;
		try {
			method = ImageRequest.class.getDeclaredMethod("findBestSampleSize", int.class, int.class, int.class , int.class);
			method.setAccessible(true);
			bestSampleSize = (Integer)(method.invoke(ImageRequest.class, actualWidth, actualHeight, desiredWidth, desiredHeight));
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		return bestSampleSize;
	}

}
