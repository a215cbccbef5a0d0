/*
 * Stores and fetches bitmaps in two tiers keyed by the same string: the in-memory BitmapCache
 * singleton and the Volley cache of ImageLoadController's request queue. Writing to the disk tier
 * encodes the bitmap as PNG bytes in a cache Entry. Reading it back wraps those bytes in a
 * NetworkResponse, decodes them through ShapedImageRequest's non-public doParse method reached by
 * reflection, and puts the decoded bitmap into the memory tier.
 */
package com.zaltatro.fanxing.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Cache.Entry;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.zaltatro.common.volley.toolbox.BitmapCache;
import com.zaltatro.common.volley.toolbox.ShapedImageRequest;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BlurImageCacheUtil {
	public static Bitmap getMemoryBitmap(String url){
		return BitmapCache.getInstance().getBitmap(url);
	}
	
	public static void putMemoryBitmap(String url, Bitmap bitmap){
		// A null bitmap is skipped, so this method never hands a null value to the memory cache.
		if(bitmap != null){
			BitmapCache.getInstance().putBitmap(url, bitmap);
			Logger.info("FxBlurImageCacheUtil", "put bitmap into memory cache. url-->" + url);
		}
	}

	public static void putDiskBitmap(String url, Bitmap bitmap){
		if(bitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();   
			// PNG is lossless, so the quality value 100 has no effect on the stored bytes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] data = baos.toByteArray();
			final Entry entry = new Entry();
			// Only the data field is set; every other Entry field keeps its default.
			entry.data = data;
			
			ImageLoadController.getLoader().getRequestQueue().getCache().put(url, entry);
			Logger.info("FxBlurImageCacheUtil", "put bitmap into file cache. url-->" + url);
		}
	}
	
	/**
	 * 从File缓存中读取处理后的虚化图. 
	 * @param url
	 * @return
	 */
	public static Bitmap loadDiskBitmap(String url){
		Bitmap bitmap = null;
		Entry entry = getDiskEntry(url);
		if (entry != null){
			NetworkResponse response = new NetworkResponse(entry.data);
			
			try{
				// This request is never queued; it only serves as the receiver for the reflective
				// doParse call below.
				ShapedImageRequest imageParser = new ShapedImageRequest(null, null, 0, 0, 200, 200, false, -1, 0, 0f, 0f, 255, 0, Bitmap.Config.RGB_565, null);
				Class<?> droidClz = Class.forName("com.zaltatro.common.volley.toolbox.ShapedImageRequest");
				Method parseMethod = droidClz.getDeclaredMethod("doParse", NetworkResponse.class);
				parseMethod.setAccessible(true);

				Response myResult = (Response)parseMethod.invoke(imageParser, response);
				if (myResult.result != null){
					// Storing the decoded bitmap in memory lets the next getMemoryBitmap(url) find
					// it without decoding again.
					putMemoryBitmap(url, ((Bitmap)myResult.result));
				}
				
				Log.d("FxBlurImageCacheUtil", "load blur bitmap from disk cache succeed");
				
				bitmap = (Bitmap)myResult.result;
			}catch (NoSuchMethodException e1){
				e1.printStackTrace();
			}catch (ClassNotFoundException e1){
				e1.printStackTrace();
			}catch (IllegalAccessException e1){
				e1.printStackTrace();
			}catch (InvocationTargetException e1){
				e1.printStackTrace();
			}
		}
		return bitmap;
	}

	private static Entry getDiskEntry(String url){
		return ImageLoadController.getLoader().getRequestQueue().getCache().get(url);
	}
	
	/**
	 * Appends a fixed suffix, so "avatar" becomes "avatar.blur".
	 */
	public static String getBlurCacheKey(String url){
		return url + ".blur";
	}
	
}
