package com.zaltatro.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture kept in a file: a picture already saved at its path comes back at once; else it
 * is downloaded from its address into that path on a thread of its own and handed to the callback
 * on the main thread (a failure goes to the load callback).
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onLoadFailed(String message);
    }

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bitmap, String key);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageLoadCallback loadCallback;

    public void setImageLoadCallback(ImageLoadCallback callback) {
        loadCallback = callback;
    }

    public Bitmap loadBitmap(Context context, String key, String url, String savePath,
            BitmapLoadCallback callback) {
        return loadBitmap(context, key, url, savePath, callback, 0, 0);
    }

    /** width and height above 0 scale the picture down to about that size. */
    public Bitmap loadBitmap(Context context, final String key, final String url, final String savePath,
            final BitmapLoadCallback callback, final int width, final int height) {
        if (savePath != null && new File(savePath).exists()) {
            Bitmap cached = decode(savePath, width, height);
            if (cached != null) {
                return cached;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, savePath) ? decode(savePath, width, height) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (loadCallback != null) {
                                loadCallback.onLoadFailed("load failed: " + url);
                            }
                        } else if (callback != null) {
                            callback.onBitmapLoaded(bitmap, key);
                        }
                    }
                });
            }
        }, "game-image").start();
        return null;
    }

    private static boolean download(String url, String savePath) {
        if (url == null || savePath == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != 200) {
                    return false;
                }
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                boolean complete = false;
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    complete = true;
                } finally {
                    try {
                        out.close();
                        in.close();
                    } finally {
                        if (!complete) {
                            file.delete();
                        }
                    }
                }
                return true;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
