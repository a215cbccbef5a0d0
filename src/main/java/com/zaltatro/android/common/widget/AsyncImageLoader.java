package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.zaltatro.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * Pictures of the music lists (covers, banners, singers): from memory, else from the file
 * they are kept in, else fetched from their address on worker threads and kept in that file.
 * A picture that is at hand is returned at once; one that has to be fetched reaches the
 * callback on the main thread.
 */
public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";

    /** Hears that a picture has arrived (null when it could not be fetched). */
    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String imageUrl);
    }

    public interface CircleShape extends ImageCallback {
    }

    public interface ImageLoadCallback extends ImageCallback {
    }

    public interface ImageLoadListener extends ImageCallback {
    }

    private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private final ExecutorService workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> pending = new CopyOnWriteArrayList<Future<?>>();

    public AsyncImageLoader() {
        this(null, 2);
    }

    public AsyncImageLoader(Context context) {
        this(context, 2);
    }

    /** @param threads how many pictures are fetched at once */
    public AsyncImageLoader(Context context, int threads) {
        workers = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    /**
     * The picture at hand (memory, or the file at localPath), or null: then it is fetched from
     * the url, kept at localPath (when given) and handed to the callback.
     */
    public Bitmap loadImage(final String url, final String localPath, final ImageCallback callback) {
        final String key = localPath != null ? localPath : url;
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memory.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (localPath != null && new File(localPath).isFile()) {
            bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap != null) {
                memory.put(key, bitmap);
                return bitmap;
            }
        }
        if (url == null || url.length() == 0) {
            return null;
        }
        pending.add(workers.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap fetched = fetch(url, localPath);
                if (fetched != null) {
                    memory.put(key, fetched);
                }
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(fetched, url);
                        }
                    });
                }
            }
        }));
        return null;
    }

    public Bitmap load(String url, String localPath, ImageCallback callback) {
        return loadImage(url, localPath, callback);
    }

    public Bitmap loadBitmap(String url, String localPath, ImageCallback callback) {
        return loadImage(url, localPath, callback);
    }

    /** The picture of that address, kept in memory only. */
    public Bitmap loadBitmap(String url, ImageCallback callback) {
        return loadImage(url, (String) null, callback);
    }

    /**
     * Shows the picture in the view: at once when it is at hand, else when it arrives (unless
     * the view was given another address meanwhile); the callback hears it too.
     */
    public Bitmap loadImage(final String url, final ImageView view, final ImageCallback callback) {
        view.setTag(url);
        Bitmap bitmap = loadImage(url, (String) null, new ImageCallback() {
            @Override
            public void imageLoaded(Bitmap arrived, String imageUrl) {
                if (arrived != null && url.equals(view.getTag())) {
                    view.setImageBitmap(arrived);
                }
                if (callback != null) {
                    callback.imageLoaded(arrived, imageUrl);
                }
            }
        });
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    private static Bitmap fetch(String url, String localPath) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] data = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null && localPath != null) {
                File file = new File(localPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            return bitmap;
        } catch (IOException e) {
            LogUtil.e(TAG, "picture not fetched: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Drops the fetches not yet started or done. */
    public void cancel() {
        for (Future<?> f : pending) {
            f.cancel(true);
        }
        pending.clear();
    }

    public void cancelAll() {
        cancel();
    }

    public void cancelTasks() {
        cancel();
    }

    public void clearCache() {
        memory.evictAll();
    }

    public void clear() {
        clearCache();
    }

    public void recycle() {
        clearCache();
    }

    /** Ends the loader: the pending fetches are dropped and its threads end. */
    public void release() {
        cancel();
        workers.shutdownNow();
    }
}
