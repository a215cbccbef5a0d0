/*
 * Loads GIF images off the UI thread and hands them back through a Handler, keeping decoded images
 * in a soft-reference cache keyed by URL. requestGif answers from the cache when it can; otherwise
 * it records the caller's callback under the key in pendingCallbacks and queues a LoadTask on a
 * small thread pool. The task decodes an existing file at savePath or downloads to a temporary
 * file, renames it and decodes it. When external storage is missing or short of space, the task
 * instead reads the response straight into the memory cache. Results go through deliverResult to
 * ResultHandler, which calls and then drops the pending callback for that key.
 */
package com.zaltatro.game.widgets.gif;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

/**
 * 异步Gif图像加载。包含SoftReference的Gif图像缓存，防止做重复的网络请求。
 *
 */
public class AsyncGifLoader {

    // 图片缓存
    private HashMap<String, SoftReference<GifImage>> softCache = new LinkedHashMap<String, SoftReference<GifImage>>(
            20, 0.75f, true);

    /**
     * Target size passed to every decode. Each loadGif or requestGif call writes it, and worker
     * threads read it later, so a task decodes with whatever value is current when it runs.
     */
    private int iconSize;

    // 根据Url获得图片缓存
    private GifImage getCachedGif(String imageurl) {
        // Locking softCache keeps the lookup, reordering and removal atomic against worker threads
        // calling putCachedGif. A live entry is removed and put back so it becomes the newest
        // entry. An entry whose image the garbage collector has cleared is dropped, and null is
        // returned for it just as for a miss.
        synchronized (softCache) {
            SoftReference<GifImage> softBitmap = softCache.get(imageurl);
            if (softBitmap != null) {
                GifImage bdata = softBitmap.get();
                if (bdata != null) {
                    LogUtil.debug("AsyncImageLoader", "getBitmapFromCache.");
                    softCache.remove(imageurl);
                    softCache.put(imageurl, softBitmap);
                    return bdata;
                } else {
                    // data have been recycled, just remove.
                    softCache.remove(imageurl);
                }
            }
            return null;
        }

    }

    /**
     * Replaces any earlier entry for the URL. If imageData is null the entry holds an empty
     * reference, which the next getCachedGif removes and treats as a miss.
     */
    private void putCachedGif(String imageurl, GifImage imageData) {
        synchronized (softCache) {
            SoftReference<GifImage> softBitmap = new SoftReference<GifImage>(imageData);
            softCache.put(imageurl, softBitmap);
        }
    }

    /**
     * 保存loading状态的图片的地址，防止同时对一幅图片进行多次图片请求。 和缓存不同，加载结束，就清除
     */
    private LinkedHashMap<String, LoadCallback> pendingCallbacks = new LinkedHashMap<String, LoadCallback>(0);

    // 线程池
    private ThreadPoolExecutor executor;

    // 线程池拒绝策略
    private RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        // Reached when three tasks are running and ten are queued, so the fourteenth submission
        // lands here. The oldest queued task is evicted to make room and its key removed from
        // pendingCallbacks, so its callback is never called but a later requestGif for that key
        // can submit again. If the new task still cannot be queued, its key is removed too.
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                BlockingQueue<Runnable> queue = executor.getQueue();
                Runnable cancelRunnable = queue.poll();
                if (cancelRunnable instanceof LoadTask) {
                    String key = ((LoadTask)cancelRunnable).key;
                    pendingCallbacks.remove(key);
                    boolean b = queue.offer(runnable);
                    if (!b) {
                        // 如果input runnable也有可能出错，也把该出出错的加载任务从pg中删除。
                        key = ((LoadTask)runnable).key;
                        pendingCallbacks.remove(key);
                    }
                }
            }
        }
    };

    /**
     * AsyncGifLoader的构造函数
     */
    public AsyncGifLoader() {
        // The Handler is created here, so it is bound to the Looper of the thread that builds the
        // loader. Results and failure notices run on that thread, which must have a Looper. The
        // pool has two core threads and at most three; the extra thread idles out after three
        // seconds, and ten tasks can wait before rejectHandler applies.
        handler = new ResultHandler(this);
        // 构造工作线程池。
        executor = new ThreadPoolExecutor(2, 3, 3, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(10), rejectHandler);
    }

    // ui线程Handler,传递工作线程的加载结果。
    private ResultHandler handler;

    /**
     * 获得下载后的图像数据
     * 
     * @param context
     * @param key 获得的图像的标识
     * @param imageurl
     * @param savePath
     * @param imageCallback 图像更新以后的回抄函数
     * @return
     */
    public GifImage loadGif(Context context, String key, String imageurl, String savePath,
            LoadCallback imageCallback) {
        // Reads the common icon dimension into iconSize and delegates; requestGif repeats the same
        // read, so both entry points decode at that size.
        iconSize = (int)context.getResources().getDimensionPixelOffset(R.dimen.common_icon_width_and_height);
        return requestGif(context, key, imageurl, savePath, imageCallback);
    }

    /**
     * 请求下载图片
     * 
     * @param context
     * @param key 获得的图像的标识
     * @param imageurl
     * @param savePath
     * @param imageCallback 图像更新以后的回抄函数
     * @return
     */
    public GifImage requestGif(Context context, String key, String imageurl, String savePath,
            LoadCallback imageCallback) {
        iconSize = (int)context.getResources().getDimensionPixelOffset(R.dimen.common_icon_width_and_height);
        GifImage gifData = null;
        // An empty URL or the literal text "null", in any case, gives null with no request and no
        // callback.
        if (!TextUtils.isEmpty(imageurl) && !"null".equalsIgnoreCase(imageurl)) {
            if (TextUtils.isEmpty(key)) {
                // The key is what pendingCallbacks and ResultHandler match on, so without one
                // nothing is loaded.
                return null;
            }
            // 从软引用的缓存中获取
            gifData = getCachedGif(imageurl);

            // On a cache hit the image is returned directly and imageCallback is never called. On
            // a miss null is returned now and the image arrives later through the callback.
            if (gifData == null) {
                // 排除处理参数非法的情况
                if (TextUtils.isEmpty(savePath)) {
                    return null;
                }

                // 如果在loading状态的集合中有，也是直接返回。
                if (pendingCallbacks.containsKey(key)) {
                    // A load for this key is already in flight and the new callback is not stored,
                    // so only the callback registered first is called when that load ends.
                    LogUtil.debug("AsyncImageLoader", "loading:" + key);
                } else {
                    submitTask(key, imageurl, savePath, imageCallback);
                }
            }

        }
        return gifData;
    }

    /**
     * 提交异步任务
     * 
     * @param key
     * @param imageurl
     * @param savePath
     * @param imageCallback
     */
    private synchronized void submitTask(String key, String imageurl, String savePath, LoadCallback imageCallback) {
        // The callback is registered before execute because rejectHandler may run inside execute
        // and removes the key of whichever task it discards. ResultHandler later finds the
        // callback by this same key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(imageurl)) {
            return;
        }

        pendingCallbacks.put(key, imageCallback);
        LoadTask threadPoolTask = new LoadTask(key, imageurl, savePath);
        executor.execute(threadPoolTask);
    }

    /**
     * 通过Handler把加载结果传回UI线程。
     * 
     * @param key
     * @param gifData
     */
    private void deliverResult(String key, GifImage gifData) {
        // message.obj carries the image, possibly null, and the key travels in the Bundle under
        // "key", which ResultHandler reads back.
        Message message = this.handler.obtainMessage();
        message.obj = gifData;
        Bundle data = new Bundle();
        data.putString("key", key);
        message.setData(data);

        this.handler.sendMessage(message);
    }

    /**
     * Carries one request's key, URL and target path. run() executes on a pool thread, and each
     * path through it ends in either deliverResult or the posted failure runnable.
     */
    private class LoadTask implements Runnable {

        String key;
        String imageUrl;
        String savePath;

        /**
         * AsyncGifLoader.LoadTask的构造函数。
         * 
         * @param key
         * @param imageurl
         * @param savePath
         */
        public LoadTask(String key, String imageurl, String savePath) {
            this.key = key;
            this.imageUrl = imageurl;
            this.savePath = savePath;
        }

        @Override
        public void run() {
            // Without external storage the image is fetched into the memory cache only and read
            // back. If that fails, the callback still receives null, so the pending entry is
            // cleared.
            if (!StorageUtil.isSdcardAvailable()) {
                // 请求网络数据并缓存到内存缓冲区中。
                prefetchGif(imageUrl);
                GifImage cachedGif = getCachedGif(imageUrl);
                if (cachedGif != null) {
                    deliverResult(key, cachedGif);
                } else {
                    deliverResult(key, null);
                }
                return;
            }

            // file exists
            File file = new File(savePath);
            // A non-empty file from an earlier download is decoded first. If decoding yields null,
            // execution falls through to a fresh download that replaces the file.
            if (file.exists() && file.length() > 0) {
                GifImage gifImage = GifImage.decodeFile(file, (iconSize >= 0 ? iconSize : -1));
                if (gifImage != null) {
                    putCachedGif(imageUrl, gifImage);
                    deliverResult(key, gifImage);
                    return;
                }
            } else {
                // When the file is missing or empty and free space is below the 1 * 1024 * 1024 =
                // 1,048,576 threshold, the task takes the memory-only path, as in the no-storage
                // case.
                if (!StorageUtil.hasFreeSpace(1 * 1024 * 1024)) {
                    // 请求网络数据并缓存到内存缓冲区中。
                    prefetchGif(imageUrl);
                    GifImage cachedGif = getCachedGif(imageUrl);
                    if (cachedGif != null) {
                        deliverResult(key, cachedGif);
                    } else {
                        deliverResult(key, null);
                    }
                    return;
                }
            }

            GifImage gifData = null;
            // A null result covers request errors, write errors and decode failures alike.
            gifData = downloadGif(imageUrl, savePath);
            if (gifData != null) {
                putCachedGif(imageUrl, gifData);
                deliverResult(key, gifData);
            } else {
                // On this path onLoaded is not called. The runnable runs on the handler's thread,
                // notifies failListener when one is set, and removes the key so a later request
                // can start a new load.
                handler.post(new Runnable() {

                    public void run() {
                        if (failListener != null) {
                            failListener.onLoadFailed(key);
                        }
                        pendingCallbacks.remove(key);
                        LogUtil.debug("AsyncImageLoader", "loadImageFromUrl faile.");
                    }

                });
            }
        }

    }

    /**
     * 下载Gif图片
     * 
     * @param url
     * @param savePath
     * @return
     */
    public GifImage downloadGif(String url, String savePath) {
        // The body is written to savePath plus ".tmp", so "a.gif" becomes "a.gif.tmp", and is only
        // renamed afterwards. An interrupted download therefore leaves no partial file at savePath
        // for the existence check in LoadTask.run.
        String savePathTemp = savePath + ".tmp";
        GifRequest req = new GifRequest(url);
        FileDownloadListener listener = new FileDownloadListener(savePathTemp);
        try {
            NetworkClient.getInstance().request(req, listener);
        } catch (Exception e1) {
            FileUtils.deleteFile(savePathTemp);
            return null;
        } finally {
            // Closing in finally releases the temporary file before it is deleted or renamed,
            // including when the request threw.
            listener.closeStream();
        }

        // The listener sets finished only when its handle caught an exception, so true here means
        // the write failed and the partial temporary file is discarded.
        if (listener.isFinished()) {
            FileUtils.deleteFile(savePathTemp);
        } else {
            FileUtils.renameFile(savePathTemp, savePath);
            File savedFile = new File(savePath);
            GifImage imgData = GifImage.decodeFile(savedFile, (iconSize >= 0 ? iconSize : -1));
            return imgData;
        }

        return null;
    }

    /**
     * 预读取Gif图片，读取网络数据并保存在内存缓存中，等待以后的读取
     * 
     * @param url
     */
    public void prefetchGif(String url) {
        // Request errors are swallowed, and a failed fetch leaves no usable cache entry, which
        // LoadTask reads back as null.
        GifRequest req = new GifRequest(url);
        // 如果sdcard可用且空间足够就不要prefetch
        if (StorageUtil.isSdcardAvailable() && StorageUtil.hasFreeSpace(1 * 1024 * 1024)) {
            return;
        }
        NetworkGifListener listener = new NetworkGifListener(url);
        try {
            NetworkClient.getInstance().request(req, listener);
        } catch (Exception e1) {
        }
    }

    /**
     * 从输入流中读取数据存入byte数组
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Buffers the whole stream in memory in 1024-byte reads, so memory use grows with the
        // response size; the input stream is closed once reading reaches the end.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * 网络图片请求回调接口
     *
     */
    class NetworkGifListener implements ResponseStreamHandler {

        private String url;
        private boolean failed;

        NetworkGifListener(String url) {
            this.url = url;
        }

        @Override
        public void handle(InputStream instream, long length, DownloadProgress progress) throws Exception {
            try {
                // 双保险，sdcard可用且空间足够时不做内存预读
                if (StorageUtil.isSdcardAvailable() && StorageUtil.hasFreeSpace(1 * 1024 * 1024)) {
                    return;
                }
                // Any negative iconSize is normalised to -1, so -5 becomes -1. The decoded image
                // is cached under the URL, not the key, which is what lets LoadTask find it with
                // getCachedGif(imageUrl).
                int size = (iconSize >= 0 ? iconSize : -1);
                byte[] bdata = readStream(instream);
                putCachedGif(url, GifImage.decodeBytes(bdata, size));
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
        }

    }

    /**
     * fetch Gif rquest
     *
     */
    static class GifRequest extends BatchRequest {

        private String url;

        public GifRequest(String url) {
            this.url = url;
        }

        /**
         * Describes a plain GET of the URL as given, with no extra query parameters and no request
         * body.
         */
        @Override
        public String getGetRequestParams() {
            return "";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "moduleGame";
        }

    }

    /**
     * 文件下载回调接口
     *
     */
    static class FileDownloadListener implements ResponseStreamHandler {

        private String savePath;

        private FileOutputStream outputStream;

        /**
         * Set only when handle catches an exception, so true means a write failed.
         */
        private boolean finished;

        FileDownloadListener(String savePath) {
            this.savePath = savePath;
        }

        boolean isFinished() {
            return finished;
        }

        /**
         * Can be called repeatedly: the stream is set to null after closing, and close errors are
         * only logged.
         */
        private void closeStream() {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
        }

        @Override
        public void handle(InputStream instream, long length, DownloadProgress progress) throws Exception {
            try {
                // The output stream is opened once and reused if handle is called again; missing
                // parent directories are created. FileOutputStream starts the file empty, so
                // leftover temporary content is overwritten.
                if (outputStream == null) {
                    File saveFile = new File(savePath);
                    if (!saveFile.exists()) {
                        File fileParent = saveFile.getParentFile();
                        if (!fileParent.exists()) {
                            fileParent.mkdirs();
                        }
                        saveFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(saveFile);
                }
                BufferedInputStream bis = new BufferedInputStream(instream);
                final byte data[] = new byte[8192];
                int len;
                while ((len = bis.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                    // Each chunk of up to 8192 bytes is flushed and reported to progress when one
                    // is supplied.
                    outputStream.flush();
                    if (progress != null) {
                        progress.addBytes(len);
                    }
                }
            } catch (Exception e) {
                // Errors are not rethrown, so the request returns normally and downloadGif relies
                // on this flag instead.
                finished = true;
                e.printStackTrace();
            }
        }

    }

    /**
     * Static with a weak reference so queued messages do not keep the loader reachable; once the
     * loader is collected, arriving results are dropped.
     */
    private static class ResultHandler extends Handler {

        private final WeakReference<AsyncGifLoader> loaderRef;

        public ResultHandler(AsyncGifLoader loader) {
            loaderRef = new WeakReference<AsyncGifLoader>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (loaderRef.get() != null) {
                GifImage gifImage = null;
                if (msg.obj == null) {
                    gifImage = null;
                } else {
                    gifImage = (GifImage)msg.obj;
                }
                Bundle data = msg.getData();
                String key = data.getString("key");
                // The callback gets null when the memory-only path failed. The key is then removed
                // so it can be requested again. A key already evicted by rejectHandler finds no
                // callback and is skipped.
                LoadCallback imageCallback = loaderRef.get().pendingCallbacks.get(key);
                if (imageCallback != null) {
                    imageCallback.onLoaded(gifImage, key);
                }

                loaderRef.get().pendingCallbacks.remove(key);
            }
        }
    }

    /**
     * 回调接口，由加载gif图片实体的地方实现该接口即可。
     */
    public interface LoadCallback {

        /**
         * 图片加载完毕后调用回调函数
         * 
         * @param gifImage
         * @param key
         */
        public void onLoaded(GifImage gifImage, String key);

    }

    /**
     * 图片加载失败的时候执行回调
     */
    private LoadFailListener failListener;

    /**
     * Notified on the handler's thread, with the key, when a LoadTask's file download produced no
     * image.
     */
    public interface LoadFailListener {

        public void onLoadFailed(String key);

    }

}
