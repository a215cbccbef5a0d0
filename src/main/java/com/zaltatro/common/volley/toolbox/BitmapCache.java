package com.zaltatro.common.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache of decoded images, bounded by their size in bytes. {@link #getInstance()} is the
 * cache the app's shared loaders use; a loader made for one screen has a cache of its own.
 */
public class BitmapCache implements ImageCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** An eighth of the memory the app may use. */
    public BitmapCache() {
        this((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void remove(String url) {
        cache.remove(url);
    }

    public void resize(int maxBytes) {
        cache.resize(maxBytes);
    }

    public void clear() {
        cache.evictAll();
    }
}
