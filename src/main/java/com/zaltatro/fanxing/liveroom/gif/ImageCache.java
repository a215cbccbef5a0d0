/*
 * Keeps decoded GIFs in memory and their files on disk for GifImageView. A file lives in
 * FxStorage.CACHE_DIR under the name taken from the URL's file part, while decoded FrameBuffers
 * are kept in memory by full URL. load returns the in-memory buffer if there is one. Otherwise it
 * decodes the disk file and stores the result through put, or, when no file exists, starts a
 * download and returns null. The in-memory cache is bounded by emptying it completely once it
 * grows past maxSize.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.text.TextUtils;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageDownloadUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * <code>管理本地缓存，给上层提供简单的API操作GIF图片</code>
 *
 */
public class ImageCache {
    private static ImageCache instance = null;
    /**
     * Keyed by the full URL string, so URLs that differ only in their query are separate entries.
     */
    private HashMap<String, FrameBuffer> frameCache = new HashMap<String, FrameBuffer>();
    /**
     * Holds the same buffers as frameCache in insertion order, so put can recycle each one when it
     * empties the cache.
     */
    private LinkedList<FrameBuffer> frameQueue = new LinkedList<FrameBuffer>();
    /**
     * The check runs before adding, so up to 5 entries fit. Puts one to five grow the size from 0
     * to 5; the sixth sees 5 > 4, recycles and clears everything, then adds itself, leaving 1.
     */
    private int maxSize = 4;

    /**
     * Lazily creates the single shared instance on first use; synchronized, as the UI and the
     * decode threads use the cache.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    public synchronized void put(String url, FrameBuffer frames) {
        if (frameCache != null) {
            if (frameCache.size() > maxSize) {
                for (int i=0; i<frameQueue.size(); i++) {
                    FrameBuffer frameBuffer = frameQueue.get(i);
                    // Buffers are recycled even if a view still holds them; after that their
                    // getFrame returns null.
                    frameBuffer.recycle();
                }
                frameQueue.clear();
                frameCache.clear();
            }

            frameQueue.add(frames);
            frameCache.put(url, frames);
        }
    }

    /**
     * Checks only whether the file exists on disk; the in-memory cache is not consulted.
     */
    public boolean isCached(String path) {
        boolean cached = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                URL url = new URL(path);
                MediaFile file = new MediaFile(url.getFile());
                String name = file.getName();

                file = new MediaFile(FxStorage.CACHE_DIR, name);
                if (file.exists())
                    cached = true;
            } catch (MalformedURLException e) {
            }
        }
        // A malformed URL or an empty path counts as not cached.
        return cached;
    }

    public FrameBuffer load(String path, ImageDownloadUtil.DownloadCallback callback) {
        try {
            if (!TextUtils.isEmpty(path)) {
                URL url = new URL(path);
                MediaFile file = new MediaFile(url.getFile());
                String name = file.getName();

                file = new MediaFile(FxStorage.CACHE_DIR, name);
                if (file.exists()) {
                    FrameBuffer frames;
                    synchronized (this) {
                        // Only this map read is synchronized; the decode below runs outside the
                        // lock.
                        frames = frameCache.get(path);
                    }
                    if (frames != null) {
                        //内存缓存可以直接用
                        LogUtil.debug("Gif", "=======from cache " + path);
                        return frames;
                    } else {
                        LogUtil.debug("Gif", "=======decode" + path);
                        GifDecoder gd = new GifDecoder();
                        InputStream is = new FileInputStream(FxStorage.CACHE_DIR + name);
                        frames = new FrameBuffer("");
                        frames.cached = true;
                        // read closes the stream. Its status is not checked, so the buffer holds
                        // whatever frames were decoded before any error and is cached as it is.
                        gd.read(is, frames);

                        put(path, frames);
                        return frames;
                    }
                } else {
                    LogUtil.debug("Gif", "download " + name);
                    // Returns null after starting the download; the callback reports completion so
                    // the caller can call load again.
                    downloadFile(path, name, callback);
                }
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError during decoding is caught here and load returns null.
            e.printStackTrace();
        } catch (MalformedURLException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void downloadFile(String path, String name, ImageDownloadUtil.DownloadCallback callback) {
        ImageDownloadUtil.downloadImage(path, FxStorage.CACHE_DIR, name, callback);
    }
}
