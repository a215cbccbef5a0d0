package com.zaltatro.common.skinpro.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.entity.SkinResources;

/**
 * The skin's decoded pictures, kept so that each is decoded once; the largest use of memory, so
 * the cache is bounded by bytes and drops the least recently used.
 */
public class SkinCache {

    private static final int MAX_BYTES = 8 * 1024 * 1024;

    private static SkinCache instance;

    private final LruCache<SkinResources, Bitmap> bitmaps = new LruCache<SkinResources, Bitmap>(MAX_BYTES) {
        @Override
        protected int sizeOf(SkinResources key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    public static synchronized SkinCache getInstance() {
        if (instance == null) {
            instance = new SkinCache();
        }
        return instance;
    }

    /** The cached picture, or null when it was not decoded yet or was recycled. */
    public Bitmap getBitmap(SkinResources key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmaps.remove(key);
            return null;
        }
        return bitmap;
    }

    /** The default skin's background picture. */
    public Bitmap getDefaultBitmap() {
        Bitmap bitmap = getBitmap(SkinResources.BACKGROUND);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(KGCommonApplication.getContext().getResources(),
                    SkinResources.BACKGROUND.getDefaultDrawableRes());
            putBitmap(SkinResources.BACKGROUND, bitmap);
        }
        return bitmap;
    }

    public void putBitmap(SkinResources key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    /** Forgets every picture (the skin changed). */
    public void clear() {
        bitmaps.evictAll();
    }
}
