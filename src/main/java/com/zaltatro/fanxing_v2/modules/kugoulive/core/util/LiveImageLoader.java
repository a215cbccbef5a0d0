/*
 * Loads images through a request queue that uses a disk cache under the app's cache directory,
 * plus the shared in-memory BitmapCache. The load overloads pass this loader's field defaults to
 * the inherited get and differ only in the maximum and target sizes. loadInto also ties a request
 * to an ImageView through a view tag: a repeated call with the same URL reuses the running
 * request, and a new URL cancels the old one. When a bitmap arrives, the listener built here sets
 * it on the view, fading it in only when fading is on and the result did not come from the cache.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.BitmapCache;
import android.graphics.drawable.BitmapDrawable;
import com.android.volley.toolbox.DiskBasedCache;
import com.zaltatro.common.volley.toolbox.BasicNetwork;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.VolleyCompat;
import com.zaltatro.fanxing.R;

import java.io.File;

/**
 * 简单的图片加载组件
 * 负责图直接加载到ImageView中去，并且做缓存处理
 * 使用方法，直接调用load方法
 */
public class LiveImageLoader extends ImageLoader {
    private boolean fadeEnabled = false;  //是否开启渐显动画
    private boolean cacheEnabled = false;
    /**
     * These are package-private, so other classes in this package can set them; the load overloads
     * read them on each call and pass them to get.
     */
    int loadingResId = 0;
    int failResId = 0;
    float cornerRadius = 0;
    float borderWidth = 0;
    private int scaleType = 0;
    private int maxCount = 0;
    int targetWidth = 0;
    int targetHeight = 0;
    /**
     * The screen size in pixels, read once at construction, is the default maximum decode size for
     * the load overloads.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    private Resources resources;

    /**
     * @param context       上下文
     * @param folder      图片要缓存的地址
     * @param maxConcurrent 最大线程连接数
     */
    public LiveImageLoader(Context context, String folder, int maxConcurrent) {
        // The queue has to be built inside the super call because super must run first, which is
        // why createRequestQueue is static.
        super(createRequestQueue(context, folder, maxConcurrent), BitmapCache.getInstance());
        resources = context.getResources();
        DisplayMetrics outMetrics = resources.getDisplayMetrics();
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    public void pause() {
        getRequestQueue().pause();
    }

    public void resume() {
        getRequestQueue().resume();
    }

    /**
     * 以屏幕宽高为最大宽高进行加载
     */
    public ImageContainer load(String requestUrl, ImageLoadListener listener) {
        return get(requestUrl, listener, screenWidth, screenHeight,
                targetWidth, targetHeight, cacheEnabled,
                loadingResId, failResId, cornerRadius, borderWidth, maxCount, scaleType);
    }

    /**
     * 以屏幕宽高为最大宽高，加载目标宽、高都是size的图片
     */
    public ImageContainer load(String url, int size, ImageLoadListener listener) {
        // For example, load(url, 100, listener) asks for a 100 by 100 target while keeping the
        // screen size as the upper bound.
        return get(url, listener, screenWidth, screenHeight,
                size, size, cacheEnabled,
                loadingResId, failResId, cornerRadius, borderWidth, maxCount, scaleType);
    }

    /**
     * 使用特定的最大宽和高加载
     */
    public ImageContainer load(String requestUrl, ImageLoadListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, listener, maxWidth, maxHeight,
                targetWidth, targetHeight, cacheEnabled,
                loadingResId, failResId, cornerRadius, borderWidth, maxCount, scaleType);
    }


    /**
     * 加载到特定的ImageView中去
     */
    public ImageContainer load(String imageUrl, ImageView imageView, Drawable defaultImageDrawable) {
        return loadInto(imageUrl, imageView, defaultImageDrawable, screenWidth, screenHeight,
                targetWidth, targetHeight, cacheEnabled,
                loadingResId, failResId, cornerRadius, borderWidth, maxCount, scaleType);
    }

    /**
     * 加载网络图片到imageView，地址与当前请求相同时直接返回当前请求
     *
     * @param imageUrl          待加载图片地址
     * @param imageView         图片包裹体
     * @param defaultDrawable   默认展示的图片drawable
     * @param maxWidth          最大宽度
     * @param maxHeight         最大高度
     */
    public ImageContainer loadInto(String imageUrl, final ImageView imageView, final Drawable defaultDrawable, int maxWidth, int maxHeight,
                                          int targetWidth, int targetHeight, boolean cacheEnabled,
                                          int resId, int failResId, float cornerRadius, float borderWidth, int maxCount, int scaleType){
        ImageContainer oldContainer;
        // Any earlier request is kept on the view under comm_volley_view_tag; a tag of any other
        // type counts as no earlier request.
        if (imageView.getTag(R.id.comm_volley_view_tag) != null && imageView.getTag(R.id.comm_volley_view_tag) instanceof ImageContainer) {
            oldContainer = (ImageContainer) imageView.getTag(R.id.comm_volley_view_tag);
        } else {
            oldContainer = null;
        }
        String oldUrl = oldContainer != null ? oldContainer.getRequestUrl() : null;
        ImageContainer newContainer;
        // If the URL equals the running request's URL, that container is returned and the view is
        // left alone; a null URL always takes the reset path. For example, calling twice with URL
        // A starts one request, and then switching to URL B cancels it and starts a new one.
        if (imageUrl == null || !imageUrl.equals(oldUrl)) {
            if (oldContainer != null) {
                oldContainer.cancelRequest();
                imageView.setTag(R.id.comm_volley_view_tag, null);
            }
            // The default drawable is shown while the new request runs; a null default leaves the
            // view's current image in place.
            if (defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
            imageView.setTag(R.id.comm_volley_view_tag, null);
            // A URL that is empty or fails URLUtil.isValidUrl starts no request, so the view keeps
            // the default drawable set above.
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isValidUrl(imageUrl)) {
                newContainer = get(imageUrl, createListener(resources, imageView, defaultDrawable, fadeEnabled),
                        maxWidth, maxHeight, targetWidth, targetHeight, cacheEnabled, resId, failResId, cornerRadius, borderWidth, maxCount, scaleType);
                // Tagging the view with the new container lets the next loadInto call spot the
                // same URL or cancel this request.
                imageView.setTag(R.id.comm_volley_view_tag, newContainer);
            } else {
                // No container is returned for a blank or invalid URL, since no request is running.
                newContainer = null;
            }
        } else {
            newContainer = oldContainer;
        }
        return newContainer;
    }


    private static ImageLoadListener createListener(final Resources resources, final ImageView imageView, final Drawable defaultDrawable, final boolean fadeEnabled) {
        return new ImageLoadListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(final ImageContainer imageContainer, boolean cached) {
                // Clearing the tag marks the request as done, so a later loadInto with the same
                // URL finds no container and starts a new request.
                imageView.setTag(R.id.comm_volley_view_tag, null);

                // A response without a bitmap falls back to the default drawable when one was
                // given.
                if (imageContainer.getBitmap() != null) {
                    setBitmapWithFade(imageView, imageContainer.getBitmap(), resources, fadeEnabled && !cached);
                } else if (defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    private static RequestQueue createRequestQueue(Context context, String cacheName, int maxConcurrent) {
        BasicNetwork network = new BasicNetwork();
        // The disk cache is capped at Integer.MAX_VALUE bytes, about 2 GiB.
        DiskBasedCache diskCache = new DiskBasedCache(getImageFile(context, cacheName), Integer.MAX_VALUE);
        RequestQueue requestQueue = new RequestQueue(diskCache, network, maxConcurrent);
        // The queue is started here, so requests run as soon as a load method calls get;
        // maxConcurrent comes from the caller, 20 for ImageLoaderHolder.
        requestQueue.start();
        return requestQueue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static void setBitmapWithFade(final ImageView imageView, Bitmap bitmap, Resources resources, boolean fadeEnabled) {
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
        // The view dims to half alpha, swaps in the bitmap when that step ends, then returns to
        // full alpha over 125 ms. If the view has no drawable, the dimming step takes 0 ms, so
        // only the fade-up is visible.
        if (fadeEnabled && VolleyCompat.isAnimationSupported()) {
            imageView.animate()
                    .alpha(0.5f)
                    .setDuration((imageView.getDrawable() == null) ? 0 : 125)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imageView.setImageDrawable(bitmapDrawable);
                            imageView.animate()
                                    .alpha(1f)
                                    .setDuration(125)
                                    .setListener(null);
                        }
                    });
        } else {
            imageView.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * For example, the name "kglive" gives the path <cache dir>/images/kglive.
     */
    public static File getImageFile(Context context, String uniqueName) {
        String cachePath = getCacheDirPath(context);
        String filePath = cachePath + File.separator
                + "images" + File.separator
                + uniqueName;
        return new MediaFile(filePath);
    }

    private static String getCacheDirPath(Context context) {
        File cache = null;
        try {
            // The external cache is tried first. A null result, as when external storage is
            // unavailable, or a logged RuntimeException falls back to the internal cache
            // directory.
            cache = context.getExternalCacheDir();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return cache.getPath();
    }

}
