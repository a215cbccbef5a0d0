/*
 * Loads network images through a Volley ImageLoader subclass backed by its own request queue, an
 * unbounded disk cache under the app cache directory and the shared BitmapCache. The load methods
 * forward to the inherited get with this instance's default size, rounding, border, corner and
 * blur values. displayImageWithOptions also ties each request to its ImageView through a view tag,
 * cancels stale requests and fades the result in through createFadeListener and fadeInBitmap. The
 * queue is started in the constructor, so requests run at once unless pauseRequests is called.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.zaltatro.common.utils.MediaFile;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.zaltatro.common.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.BasicNetwork;
import com.zaltatro.common.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.DiskBasedCache;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.VolleyCompat;
import android.graphics.drawable.BitmapDrawable;
import com.zaltatro.fanxing.R;

import java.io.File;

public class LiveImageLoader extends com.zaltatro.common.volley.toolbox.ImageLoader {
	
	/**
	 * This class only reads these rendering defaults and passes them to every get call; they start
	 * as zero and false.
	 */
	private boolean fadeIn = false;
	
	private boolean round = false;
	int borderColor = 0;
	int borderWidth = 0;
	float cornerRx = 0;
	float cornerRy = 0;
	
	private int blurRadius = 0;
	private int blurAlpha = 0;
	
	int width = 0;
	int height = 0;
	
	/**
	 * Display size in pixels, read once in the constructor and used as the maximum decode bounds
	 * for loadImage, loadImageSquare and displayImage.
	 */
	int screenHeight = 0;
	int screenWidth = 0;
	
	private Resources resources;
	
	/**
	 * Constructs a new LiveImageLoader.
	 * 
	 * @param cacheInternalPath 缓存路径
	 * @param desiredMaxParallelImageDecoders 请求线程数
	 */
	public LiveImageLoader(Context context, String cacheInternalPath, int desiredMaxParallelImageDecoders) {
		super(createVolleyQueue(context, cacheInternalPath, desiredMaxParallelImageDecoders), BitmapCache.getInstance());
		resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}
	
	public void pauseRequests() {
		getRequestQueue().pause();
	}
	
	public void resumeRequests() {
		getRequestQueue().resume();
	}
	
	public ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
		return get(requestUrl, imageListener, screenWidth, screenHeight, width, height, round, borderColor, borderWidth, cornerRx, cornerRy, blurAlpha, blurRadius);
	}
	
	/**
	 * Default render as square. 
	 */
	public ImageLoader.ImageContainer loadImageSquare(String requestUrl, int size, ImageLoader.ImageListener imageListener) {
		// size is used for both the target width and height, while decoding stays bounded by the
		// screen size.
		return get(requestUrl, imageListener, screenWidth, screenHeight, size, size, round, borderColor, borderWidth, cornerRx, cornerRy, blurAlpha, blurRadius);
	}
	
	public ImageLoader.ImageContainer loadImageResized(String requestUrl, ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight) {
		return get(requestUrl, imageListener, maxWidth, maxHeight, width, height, round, borderColor, borderWidth, cornerRx, cornerRy, blurAlpha, blurRadius);
	}
	
	public ImageLoader.ImageContainer displayImage(String requestUrl, ImageView imageView, Drawable defaultImage) {
		return displayImageWithOptions(requestUrl, imageView, defaultImage, screenWidth, screenHeight, width, height, round, borderColor, borderWidth, cornerRx, cornerRy, blurAlpha, blurRadius);
	}
	
	public ImageLoader.ImageContainer displayImageWithOptions(String requestUrl, ImageView imageView, Drawable placeholderResId, int maxWidth, int maxHeight, int width, int height, boolean round, int borderColor, int borderWidth, float rx, float ry, int blurAlpha, int blurRadius) 
	{
		ImageContainer previousContainer = null;
		// The tag holds the container of the request currently bound to this view, which lets a
		// recycled view detect and cancel a request for a different URL.
		if (imageView.getTag(R.id.comm_volley_view_tag) != null && imageView.getTag(R.id.comm_volley_view_tag) instanceof ImageLoader.ImageContainer) {
			previousContainer = (ImageLoader.ImageContainer) imageView.getTag(R.id.comm_volley_view_tag);
		} 
		String previousUrl = (previousContainer == null)?null:previousContainer.getRequestUrl();

		// A non-null URL equal to the bound one leaves the view and its request untouched and
		// returns that container, while a null URL always takes this branch.
		if (requestUrl == null || !requestUrl.equals(previousUrl)) {
			if (previousContainer != null) {
				previousContainer.cancelRequest();
				imageView.setTag(R.id.comm_volley_view_tag, null);
			}
			if (placeholderResId != null) {
				imageView.setImageDrawable(placeholderResId);
				
			}
			imageView.setTag(R.id.comm_volley_view_tag, null);
			// An empty or invalid URL only shows the placeholder, and no request is made.
			if (!TextUtils.isEmpty(requestUrl) && URLUtil.isValidUrl(requestUrl)) {
				previousContainer = get(
						requestUrl, createFadeListener(resources, imageView, placeholderResId, fadeIn), maxWidth, maxHeight, width, height, round, borderColor, borderWidth, rx, ry, blurAlpha, blurRadius);
				imageView.setTag(R.id.comm_volley_view_tag, previousContainer);
			}
		}
		return previousContainer;
	}
	
	private static ImageListener createFadeListener(final Resources res, final ImageView imageView, final Drawable defaultDrawable, final boolean fadeIn) {
		ImageListener listener = new ImageListener() {

			@Override
			public void onResponse(ImageContainer response, boolean isCache) {
				// The tag is cleared on response, so a later call with the same URL starts a new
				// request instead of being skipped.
				imageView.setTag(R.id.comm_volley_view_tag, null);

				Bitmap bitmap = response.getBitmap();

				if (bitmap != null) {
					// Fading applies only when it is enabled and the bitmap did not come from
					// cache, so cached images appear immediately.
					fadeInBitmap(imageView, bitmap, res, fadeIn && !isCache);	
				} else if (defaultDrawable != null) {
					imageView.setImageDrawable(defaultDrawable);
				}
			}

			// Errors are ignored, which leaves the placeholder in place.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		return listener;
	}

	private static RequestQueue createVolleyQueue(final Context context, String cacheInternalPath, int desiredMaxParallelImageDecoders) {
		
		Network network = new BasicNetwork();
		
		Cache bitmapCache = new DiskBasedCache(getImageCacheFile(context, cacheInternalPath), Integer.MAX_VALUE);	// "unlimited" size
		
		// desiredMaxParallelImageDecoders sets the queue's request thread count, which is 20 when
		// the loader is built through ImageLoaderHolder.
		RequestQueue volleyQueue = new RequestQueue(bitmapCache, network, desiredMaxParallelImageDecoders);
		
		volleyQueue.start();
		
		return volleyQueue;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private static void fadeInBitmap(final ImageView imageView, Bitmap bitmap, Resources res, boolean fadeIn) 
	{
		final BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
		// The first fade takes 0 ms when the view has no drawable yet. Clearing the listener on
		// the second animation stops its end from swapping the drawable again.
		if (fadeIn && VolleyCompat.isAnimationSupported()) {
			// Use ViewPropertyAnimator to run a simple fade in and out of the ImageView
			imageView.animate().alpha(.5f).setDuration(imageView.getDrawable() == null ? 0
					: 125).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Change the ImageDrawable while it's faded
					imageView.setImageDrawable(drawable);
					// Make the ImageView fully visible again over 125ms
					imageView.animate().alpha(1f).setDuration(125).setListener(null);
				}
			});
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	public static File getImageCacheFile(Context context, String uniqueName) {
		String cachePath = getCacheDirectory(context);
		// For example, uniqueName "kglive" gives <cache dir>/images/kglive.
		return new MediaFile(cachePath + File.separator + "images" + File.separator + uniqueName);
	}
	
	/**
	 * Returns the external cache directory path, falling back to the internal cache directory.
	 */
	private static String getCacheDirectory(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable, and a
		// RuntimeException from the call is caught; in both cases the path falls back to
		// getCacheDir.
		File appCacheDir = null;
		try {
			appCacheDir = context.getExternalCacheDir();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (null == appCacheDir) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir.getPath();
	}
}
