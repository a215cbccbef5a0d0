package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The app's image loader: Volley's ImageLoader over a queue that can be paused, with a memory
 * cache and a disk cache folder of its own. Screens make one per cache folder
 * ({@code new ImageLoader(context, "folder")}); {@link #getInstance()} is the app's shared one.
 * <p>
 * Besides Volley's {@code get}, it loads straight into an ImageView (with a default picture,
 * optional circle or rounded corners, border and fade-in), and it can pause, resume and cancel its
 * requests and release its cache.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    /** Folder (under the app's cache folder) of loaders made without one. */
    public static final String DEFAULT_CACHE_DIR = "images";

    private static ImageLoader shared;

    private final RequestQueue queue;
    private final SwitchableCache memory;
    private final Set<com.android.volley.toolbox.ImageLoader.ImageContainer> pending = Collections.newSetFromMap(
            new IdentityHashMap<com.android.volley.toolbox.ImageLoader.ImageContainer, Boolean>());

    private int defaultImageResId;
    private int errorImageResId;
    private int maxWidth;
    private int maxHeight;
    private boolean resizeEnabled = true;
    private boolean fadeIn;
    private boolean diskCacheEnabled = true;
    private boolean roundImage;
    private int borderColor;
    private float borderWidth;
    private int retries;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this(queue, new SwitchableCache(cache));
    }

    private ImageLoader(RequestQueue queue, SwitchableCache memory) {
        super(queue, memory);
        this.queue = queue;
        this.memory = memory;
    }

    /** @param cacheDirName folder under the app's cache folder that keeps the downloaded pictures */
    public ImageLoader(Context context, String cacheDirName) {
        this(context, cacheDirName, 4);
    }

    /** @param threads how many pictures are fetched at once */
    public ImageLoader(Context context, String cacheDirName, int threads) {
        this(newQueue(context, cacheDirName, threads), new BitmapCache(memoryBytes(8)));
    }

    public ImageLoader(Context context) {
        this(context, DEFAULT_CACHE_DIR);
    }

    public ImageLoader() {
        this(KGCommonApplication.getContext());
    }

    /** The app's shared loader. */
    public static synchronized ImageLoader getInstance() {
        if (shared == null) {
            shared = new ImageLoader(newQueue(KGCommonApplication.getContext(), DEFAULT_CACHE_DIR, 4),
                    BitmapCache.getInstance());
        }
        return shared;
    }

    private static RequestQueue newQueue(Context context, String cacheDirName, int threads) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        String name = TextUtils.isEmpty(cacheDirName) ? DEFAULT_CACHE_DIR : cacheDirName;
        File dir = name.startsWith(File.separator) ? new File(name) : new File(root, name);
        return new RequestQueue(new ResizableDiskCache(dir, ResizableDiskCache.DEFAULT_MAX_BYTES),
                new BasicNetwork(), Math.max(1, threads));
    }

    /** 1/fraction of the memory the app may use. */
    private static int memoryBytes(int fraction) {
        return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / fraction);
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    // ---- requests ---------------------------------------------------------------------------

    /** Volley's get, with this loader's size limit and the bookkeeping for {@link #cancelAll()}. */
    @Override
    public com.android.volley.toolbox.ImageLoader.ImageContainer get(String requestUrl,
            final com.android.volley.toolbox.ImageLoader.ImageListener listener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType) {
        if (resizeEnabled && maxWidth == 0 && maxHeight == 0) {
            maxWidth = this.maxWidth;
            maxHeight = this.maxHeight;
        }
        final com.android.volley.toolbox.ImageLoader.ImageContainer[] self =
                new com.android.volley.toolbox.ImageLoader.ImageContainer[1];
        com.android.volley.toolbox.ImageLoader.ImageListener tracking =
                new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
                    boolean isImmediate) {
                if (response.getBitmap() != null && self[0] != null) {
                    forget(self[0]);
                }
                listener.onResponse(response, isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (self[0] != null) {
                    forget(self[0]);
                }
                listener.onErrorResponse(error);
            }
        };
        com.android.volley.toolbox.ImageLoader.ImageContainer container =
                super.get(requestUrl, tracking, maxWidth, maxHeight, scaleType);
        if (container.getBitmap() == null) {
            self[0] = container;
            synchronized (pending) {
                pending.add(container);
            }
        }
        return container;
    }

    private void forget(com.android.volley.toolbox.ImageLoader.ImageContainer container) {
        synchronized (pending) {
            pending.remove(container);
        }
    }

    private boolean isPending(ImageContainer container) {
        synchronized (pending) {
            return container.inner != null && pending.contains(container.inner);
        }
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType, String cacheKey) {
        Request<Bitmap> request = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
        request.setShouldCache(diskCacheEnabled);
        if (retries > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retries,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        return request;
    }

    /**
     * Fetches the picture (at most maxWidth x maxHeight, 0 = no limit) and hands it to the
     * listener, shaped as given; the listener hears first at once (from the memory cache, or
     * with no picture yet) and again when the picture has come.
     */
    private ImageContainer fetch(final String requestUrl, final ImageListener listener, final int maxWidth,
            final int maxHeight, final ImageView.ScaleType scaleType, final Shape shape) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Volley takes requests on the main thread only: a worker's request is handed over there
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fetch(requestUrl, listener, maxWidth, maxHeight, scaleType, shape);
                }
            });
            return new ImageContainer(null, shape);
        }
        final ImageContainer[] ours = new ImageContainer[1];
        com.android.volley.toolbox.ImageLoader.ImageContainer inner = get(requestUrl,
                new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
                    boolean isImmediate) {
                if (ours[0] == null) {
                    ours[0] = new ImageContainer(response, shape);
                }
                listener.onResponse(ours[0], isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }, maxWidth, maxHeight, scaleType);
        return ours[0] != null ? ours[0] : new ImageContainer(inner, shape);
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return fetch(requestUrl, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        return fetch(requestUrl, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, null);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType) {
        return fetch(requestUrl, listener, maxWidth, maxHeight, scaleType, null);
    }

    /**
     * Fetches the picture with every option: decoded at most maxWidth x maxHeight, then scaled
     * down to targetWidth x targetHeight (0 = keep), with rounded corners and a border.
     *
     * @param diskCacheEnabled whether the download is kept on disk
     * @param loadingResId     picture for a view while loading (the listener shows what it likes)
     * @param failResId        picture for a view on failure (likewise)
     * @param maxCount         how many times a failed download is tried again (0 = Volley's default)
     * @param scaleType        ordinal of the ImageView.ScaleType the picture is decoded for
     */
    public ImageContainer get(final String requestUrl, final ImageListener listener, final int maxWidth,
            final int maxHeight, final int targetWidth, final int targetHeight, final boolean diskCacheEnabled,
            final int loadingResId, final int failResId, final float cornerRadius, final float borderWidth,
            final int maxCount, final int scaleType) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the settings below are applied on the main thread, where the request is made
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    get(requestUrl, listener, maxWidth, maxHeight, targetWidth, targetHeight, diskCacheEnabled,
                            loadingResId, failResId, cornerRadius, borderWidth, maxCount, scaleType);
                }
            });
            return new ImageContainer(null, null);
        }
        boolean diskBefore = this.diskCacheEnabled;
        int retriesBefore = this.retries;
        this.diskCacheEnabled = diskCacheEnabled;
        this.retries = maxCount;
        try {
            ImageView.ScaleType[] types = ImageView.ScaleType.values();
            ImageView.ScaleType type = scaleType >= 0 && scaleType < types.length
                    ? types[scaleType] : ImageView.ScaleType.CENTER_INSIDE;
            return fetch(requestUrl, listener, maxWidth, maxHeight, type,
                    new Shape(false, cornerRadius, cornerRadius, borderColor, borderWidth, targetWidth, targetHeight));
        } finally {
            this.diskCacheEnabled = diskBefore;
            this.retries = retriesBefore;
        }
    }

    /** Fetches the picture and hands it to a {@link Callback}. */
    public ImageContainer get(String requestUrl, final Callback callback) {
        return get(requestUrl, adapt(callback));
    }

    public ImageContainer load(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener);
    }

    public ImageContainer loadImage(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener);
    }

    /** Fetches the picture scaled down to fit maxWidth x maxHeight. */
    public ImageContainer loadImage(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, listener, maxWidth, maxHeight);
    }

    /** Fetches the picture scaled down to fit size x size. */
    public ImageContainer load(String requestUrl, int size, ImageListener listener) {
        return get(requestUrl, listener, size, size);
    }

    public ImageContainer load(String requestUrl, int size, Callback callback) {
        return get(requestUrl, adapt(callback), size, size);
    }

    public ImageContainer load(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, listener, maxWidth, maxHeight);
    }

    private static ImageListener adapt(final Callback callback) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                callback.onResponse(response, isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        };
    }

    // ---- into an ImageView ------------------------------------------------------------------

    /**
     * Shows the picture at requestUrl in the view: the default picture first, then the loaded
     * one. A request the view was still waiting for is cancelled.
     */
    public ImageContainer displayImage(String requestUrl, ImageView view) {
        return into(requestUrl, view, null, 0, 0, 0, viewShape(0, 0));
    }

    public ImageContainer displayImage(String requestUrl, ImageView view, Drawable defaultImage) {
        return into(requestUrl, view, defaultImage, 0, 0, 0, viewShape(0, 0));
    }

    public ImageContainer displayImage(String requestUrl, ImageView view, int defaultImageResId) {
        return into(requestUrl, view, null, defaultImageResId, 0, 0, viewShape(0, 0));
    }

    public ImageContainer displayImageWithDefault(String requestUrl, ImageView view, Drawable defaultImage) {
        return displayImage(requestUrl, view, defaultImage);
    }

    public ImageContainer displayImageWithDefault(String requestUrl, ImageView view, int defaultImageResId) {
        return displayImage(requestUrl, view, defaultImageResId);
    }

    public ImageContainer loadImage(String requestUrl, ImageView view) {
        return displayImage(requestUrl, view);
    }

    public ImageContainer loadImage(String requestUrl, ImageView view, Drawable defaultImage) {
        return displayImage(requestUrl, view, defaultImage);
    }

    public ImageContainer loadImage(String requestUrl, ImageView view, int defaultImageResId) {
        return displayImage(requestUrl, view, defaultImageResId);
    }

    /**
     * Shows the picture with every option: decoded at most maxWidth x maxHeight, scaled down to
     * targetWidth x targetHeight, with rounded corners and a border; loadingResId while it loads
     * (when no default drawable is given) and failResId when it fails.
     */
    public ImageContainer loadImage(String requestUrl, ImageView view, Drawable defaultImage, int maxWidth,
            int maxHeight, int targetWidth, int targetHeight, boolean diskCacheEnabled, int loadingResId,
            int failResId, float cornerRadius, float borderWidth) {
        boolean diskBefore = this.diskCacheEnabled;
        this.diskCacheEnabled = diskCacheEnabled;
        try {
            return into(requestUrl, view, defaultImage, loadingResId, failResId, maxWidth, maxHeight,
                    new Shape(false, cornerRadius, cornerRadius, borderColor, borderWidth, targetWidth, targetHeight));
        } finally {
            this.diskCacheEnabled = diskBefore;
        }
    }

    public ImageContainer loadImageWithDefault(String requestUrl, ImageView view, Drawable defaultImage) {
        return displayImage(requestUrl, view, defaultImage);
    }

    public ImageContainer loadImageOrDefault(String requestUrl, ImageView view, Drawable defaultImage) {
        return displayImage(requestUrl, view, defaultImage);
    }

    public ImageContainer loadImageOrDefault(String requestUrl, ImageView view, int defaultImageResId) {
        return displayImage(requestUrl, view, defaultImageResId);
    }

    public ImageContainer load(String requestUrl, ImageView view) {
        return displayImage(requestUrl, view);
    }

    public ImageContainer load(String requestUrl, ImageView view, Drawable defaultImage) {
        return displayImage(requestUrl, view, defaultImage);
    }

    /** Shows the picture with rounded corners of radiusX x radiusY pixels. */
    public ImageContainer displayRoundedImage(String requestUrl, ImageView view, float radiusX, float radiusY) {
        return into(requestUrl, view, null, 0, 0, 0, new Shape(false, radiusX, radiusY, borderColor, borderWidth, 0, 0));
    }

    /** Shows the picture with rounded corners and a border. */
    public ImageContainer displayRoundedImage(String requestUrl, ImageView view, float radiusX, float radiusY, int borderColor,
            int borderWidth, Drawable defaultImage) {
        return into(requestUrl, view, defaultImage, 0, 0, 0,
                new Shape(false, radiusX, radiusY, borderColor, borderWidth, 0, 0));
    }

    private Shape viewShape(int width, int height) {
        return new Shape(roundImage, 0, 0, borderColor, borderWidth, width, height);
    }

    private ImageContainer into(String requestUrl, ImageView view, Drawable defaultImage, int defaultResId,
            int maxWidth, int maxHeight, Shape shape) {
        return into(requestUrl, view, defaultImage, defaultResId, 0, maxWidth, maxHeight, shape);
    }

    private ImageContainer into(String requestUrl, final ImageView view, Drawable defaultImage, int defaultResId,
            int failResId, int maxWidth, int maxHeight, Shape shape) {
        Object old = view.getTag(R.id.img_request_tag);
        if (old instanceof ImageContainer) {
            ImageContainer oldContainer = (ImageContainer) old;
            if (requestUrl != null && requestUrl.equals(oldContainer.getRequestUrl()) && isPending(oldContainer)) {
                return oldContainer;
            }
            oldContainer.cancelRequest();
            view.setTag(R.id.img_request_tag, null);
        }
        final int fallbackResId = defaultResId != 0 ? defaultResId : defaultImageResId;
        if (defaultImage != null) {
            view.setImageDrawable(defaultImage);
        } else if (fallbackResId != 0) {
            view.setImageResource(fallbackResId);
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return new ImageContainer(null, null);
        }
        final int errorResId = failResId != 0 ? failResId : errorImageResId != 0 ? errorImageResId : fallbackResId;
        ImageContainer container = fetch(requestUrl, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    return;
                }
                if (view.getTag(R.id.img_request_tag) == response) {
                    view.setTag(R.id.img_request_tag, null);
                }
                show(view, bitmap, fadeIn && !isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                view.setTag(R.id.img_request_tag, null);
                if (errorResId != 0) {
                    view.setImageResource(errorResId);
                }
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, shape);
        if (container.getBitmap() == null) {
            view.setTag(R.id.img_request_tag, container);
        }
        return container;
    }

    private static void show(ImageView view, Bitmap bitmap, boolean fade) {
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        view.setImageDrawable(drawable);
        if (fade && VolleyCompat.isAnimationSupported()) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(250);
        }
    }

    // ---- pause, resume, cancel, release -----------------------------------------------------

    /** New requests wait (a list is being flung). */
    public void pause() {
        queue.pause();
    }

    public void pauseRequests() {
        pause();
    }

    public void pauseWork() {
        pause();
    }

    public void pauseLoading() {
        pause();
    }

    /** Requests that waited are sent. */
    public void resume() {
        queue.resume();
    }

    public void resumeRequests() {
        resume();
    }

    public void resumeWork() {
        resume();
    }

    public void resumeLoading() {
        resume();
    }

    /** Cancels every request still waiting for its picture; their listeners hear nothing more. */
    public void cancelAll() {
        List<com.android.volley.toolbox.ImageLoader.ImageContainer> waiting;
        synchronized (pending) {
            waiting = new ArrayList<com.android.volley.toolbox.ImageLoader.ImageContainer>(pending);
            pending.clear();
        }
        for (com.android.volley.toolbox.ImageLoader.ImageContainer container : waiting) {
            container.cancelRequest();
        }
    }

    public void cancelRequests() {
        cancelAll();
    }

    public void cancel() {
        cancelAll();
    }

    public void cancelPending() {
        cancelAll();
    }

    public void cancelPendingRequests() {
        cancelAll();
    }

    public void cancelAllRequests() {
        cancelAll();
    }

    public void clearTasks() {
        cancelAll();
    }

    public void stopLoading() {
        cancelAll();
    }

    public void stop() {
        cancelAll();
    }

    public void stopAll() {
        cancelAll();
    }

    /** Empties the memory cache. */
    public void clearCache() {
        memory.clear();
    }

    public void clearMemoryCache() {
        clearCache();
    }

    public void clearMemory() {
        clearCache();
    }

    public void clear() {
        clearCache();
    }

    /**
     * Cancels the requests, empties the memory cache and stops the queue's threads. The loader
     * may still be used: its queue starts again with the next request.
     */
    public void release() {
        cancelAll();
        clearCache();
        queue.resume();
        queue.stop();
    }

    public void destroy() {
        release();
    }

    public void close() {
        release();
    }

    public void shutdown() {
        release();
    }

    public void releaseAll() {
        release();
    }

    public void reset() {
        release();
    }

    public void closeCache() {
        release();
    }

    /** Reads the disk cache's index now rather than with the first request. */
    public void initCache() {
        com.android.volley.Cache cache = queue.getCache();
        if (cache != null) {
            cache.initialize();
        }
    }

    public void init() {
        initCache();
    }

    /**
     * Volley's disk cache writes each picture when it is stored, so nothing waits to be written;
     * this only makes sure the index is read.
     */
    public void flushCache() {
        initCache();
    }

    public void flush() {
        flushCache();
    }

    // ---- settings ---------------------------------------------------------------------------

    /** Picture shown while loading (and on failure when no error picture is set). */
    public void setDefaultImage(int resId) {
        defaultImageResId = resId;
    }

    public void setDefaultImageResId(int resId) {
        setDefaultImage(resId);
    }

    public void setDefaultImageRes(int resId) {
        setDefaultImage(resId);
    }

    public void setLoadingImage(int resId) {
        setDefaultImage(resId);
    }

    public void setDefaultSize(int resId) {
        setDefaultImage(resId);
    }

    public void setErrorImageResId(int resId) {
        errorImageResId = resId;
    }

    /** Largest size pictures are decoded at (0 = as large as they come). */
    public void setImageSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    public void setImageWidth(int width) {
        maxWidth = width;
    }

    public void setImageHeight(int height) {
        maxHeight = height;
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    /** false: pictures are decoded at full size whatever {@link #setImageSize} says. */
    public void setResizeEnabled(boolean enabled) {
        resizeEnabled = enabled;
    }

    /** Pictures that come from the network fade in. */
    public void setFadeInEnabled(boolean enabled) {
        fadeIn = enabled;
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        memory.enabled = enabled;
        if (!enabled) {
            memory.clear();
        }
    }

    public void setUseMemoryCache(boolean enabled) {
        setMemoryCacheEnabled(enabled);
    }

    /** @param megabytes memory for decoded pictures, at most a quarter of what the app may use */
    public void setMemoryCacheSize(int megabytes) {
        long bytes = Math.min((long) megabytes * 1024 * 1024, Runtime.getRuntime().maxMemory() / 4);
        memory.resize((int) Math.max(1, bytes));
    }

    public void setDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
    }

    public void setUseDiskCache(boolean enabled) {
        setDiskCacheEnabled(enabled);
    }

    /** @param megabytes size limit of the disk cache folder */
    public void setDiskCacheSize(int megabytes) {
        if (queue.getCache() instanceof ResizableDiskCache) {
            ((ResizableDiskCache) queue.getCache()).setMaxBytes(
                    (int) Math.min(Integer.MAX_VALUE, (long) megabytes * 1024 * 1024));
        }
    }

    /** Pictures shown by this loader are cut to a circle. */
    public void setRoundImage(boolean round) {
        roundImage = round;
    }

    public void setRounded(boolean round) {
        setRoundImage(round);
    }

    public void setBorder(int color, float width) {
        borderColor = color;
        borderWidth = width;
    }

    // ---- the memory cache -------------------------------------------------------------------

    /** The memory cache, which can be switched off. */
    private static class SwitchableCache implements ImageCache {
        private final ImageCache cache;
        volatile boolean enabled = true;

        SwitchableCache(ImageCache cache) {
            this.cache = cache;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return enabled ? cache.getBitmap(url) : null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            if (enabled) {
                cache.putBitmap(url, bitmap);
            }
        }

        void clear() {
            if (cache instanceof BitmapCache) {
                ((BitmapCache) cache).clear();
            }
        }

        void resize(int maxBytes) {
            if (cache instanceof BitmapCache) {
                ((BitmapCache) cache).resize(maxBytes);
            }
        }
    }

    // ---- listener and request types ---------------------------------------------------------

    /** Hears about a picture: at once (from the memory cache, or none yet), later when it has come. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** The listener under the name some screens use. */
    public interface ImageLoadListener extends ImageListener {
    }

    /** A listener of the same two calls as {@link ImageListener} that is no Volley error listener. */
    public interface Callback {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    /** How a loaded picture is given to the caller: scaled down, circle or rounded corners, border. */
    static final class Shape {
        final boolean circle;
        final float radiusX;
        final float radiusY;
        final int borderColor;
        final float borderWidth;
        final int width;
        final int height;

        Shape(boolean circle, float radiusX, float radiusY, int borderColor, float borderWidth, int width, int height) {
            this.circle = circle;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            this.borderColor = borderColor;
            this.borderWidth = borderWidth;
            this.width = width;
            this.height = height;
        }

        Bitmap apply(Bitmap bitmap) {
            Bitmap fitted = BitmapShapes.fit(bitmap, width, height);
            return BitmapShapes.shape(fitted, circle, radiusX, radiusY, borderColor, borderWidth);
        }
    }

    /** One request for a picture: Volley's container, with the picture shaped as asked. */
    public class ImageContainer extends com.android.volley.toolbox.ImageLoader.ImageContainer {
        private final com.android.volley.toolbox.ImageLoader.ImageContainer inner;
        private final Shape shape;
        private Bitmap source;
        private Bitmap shaped;

        ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer inner, Shape shape) {
            super(null, inner != null ? inner.getRequestUrl() : null, null, null);
            this.inner = inner;
            this.shape = shape;
        }

        /** The picture, or null while it has not come. */
        @Override
        public synchronized Bitmap getBitmap() {
            Bitmap bitmap = inner != null ? inner.getBitmap() : null;
            if (bitmap == null || shape == null) {
                return bitmap;
            }
            if (bitmap != source) {
                source = bitmap;
                shaped = shape.apply(bitmap);
            }
            return shaped;
        }

        @Override
        public String getRequestUrl() {
            return inner != null ? inner.getRequestUrl() : null;
        }

        @Override
        public void cancelRequest() {
            if (inner != null) {
                inner.cancelRequest();
                forget(inner);
            }
        }
    }
}
