/*
 * Loads animated GIFs into GifView widgets. Decoded images are served from an in-memory cache of
 * soft references, and on a cache miss they are fetched on a pool thread. On a miss, fetchGifData
 * registers a callback under a new random key and queues a LoadTask. The task either decodes a
 * file already on external storage, or downloads to a ".tmp" file and renames it, or, when storage
 * is unmounted or has under 1 MiB free, decodes the response straight into the cache. Results are
 * posted to the main thread, where the registered callback receives them or, without one, the
 * image is set on the view directly; memoryCache and pendingCallbacks are shared by pool threads
 * and the main thread.
 */
package com.zaltatro.game.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.widgets.gif.GifImage;
import com.zaltatro.game.widgets.gif.GifView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;

/**
 * @ClassName: AsyncGifLoader
 * @Description: 动态图片加载器
 */
public class AsyncGifLoader {
    /** 动态图片在存储卡上的缓存目录 */
    private static String cacheDirectory = GameDirs.IMAGE_DIR;
    /**
     * Maximum decode width in pixels, re-read from the icon dimension on every fetchGifData call
     * and 0 before the first one; each decode site passes it as maxWidth when it is non-negative
     * and -1 otherwise.
     */
    private int iconSize;

    public AsyncGifLoader() {
        // The third argument true makes this map access-ordered, so iteration runs from least to
        // most recently used; the map sets no size limit, and only the soft references let the
        // collector reclaim images.
        memoryCache = new LinkedHashMap<String, SoftReference<GifImage>>(20, 0.75f,
                true);
        // Keyed by LoadInfo key; a value can be null, because loadGifInto passes no callback.
        pendingCallbacks = new LinkedHashMap<String, LoadCallback>(0);
        // Bound to the main looper so callbacks and view updates from pool threads run on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private final HashMap<String, SoftReference<GifImage>> memoryCache;

    private Handler mainHandler;
    private LinkedHashMap<String, LoadCallback> pendingCallbacks;

    /**
     * 下载文件
     * 
     * @param url
     * @param savePath
     * @return 下载失败时返回null
     */
    public GifImage downloadGif(String url, String savePath) {
        // Writing goes to a temporary path first, so savePath only appears after a complete write;
        // LoadTask treats any non-empty file at savePath as already downloaded.
        String savePathTemp = savePath + ".tmp";
        GifImage data = null;
        GifRequest req = new GifRequest(url);
        FileDownloadListener listener = new FileDownloadListener(savePathTemp);
        try {
            // The listener's writeFailed flag is checked as soon as request returns, so the stream
            // must have been handled by then.
            NetworkClient.getInstance().request(req, listener);
        } catch (Exception e) {
            // 失败后一定删除缓存文件
            FileUtils.deleteRecursive(savePathTemp);
            return data;
        }

        // On a failed write the partial temporary file is deleted and null is returned.
        if (listener.isWriteFailed()) {
            FileUtils.deleteRecursive(savePathTemp);
        } else {
            FileUtils.renameFile(savePathTemp, savePath);
            File file = new File(savePath);
            int maxWidth = -1;
            if (iconSize >= 0) {
                maxWidth = iconSize;
            }
            // decodeFile may return null, which LoadTask treats the same as a failed download.
            data = GifImage.decodeFile(file, maxWidth);
        }
        return data;
    }

    /**
     * 获取动态图</br>
     * 
     * @param gifView 宿主视图
     * @param url 链接地址
     * @param defaultDrawable 默认资源图
     */
    public void loadGifInto(GifView gifView, String url, int defaultDrawable) {
        // The fade-in flag is true and no callback is given, so a loaded image is set directly on
        // the view, and a failure leaves the default drawable in place.
        loadGifIntoWithCallback(gifView, url, defaultDrawable, true, null);
    }

    /**
     * 获取动态图</br>
     * 
     * @param gifView 宿主视图
     * @param url 链接地址
     * @param defaultDrawable 默认资源图
     * @param isFadeIn 是否渐显
     * @param imageCallback 异步加载回调
     */
    public void loadGifIntoWithCallback(//
            GifView gifView,//
            String url,//
            int defaultDrawable,//
            boolean isFadeIn,//
            LoadCallback imageCallback) {
        // Null both on a cache miss, where an async load has just been queued, and for a rejected
        // URL, where nothing is loaded.
        GifImage gifData = fetchGifData(gifView, url, isFadeIn, imageCallback);
        if (gifData == null) {
            // The default image shows until postLoadedResult replaces it, if the load succeeds.
            gifView.setImageResource(defaultDrawable);
        } else {
            gifView.setGifImage(gifData);
        }
    }

    /**
     * 参数url为动态图片的地址，callback为异步加载动态图片下载完成后的回调，该接口在UI线程中被调用
     * 
     * @param gifView 资源视图
     * @param imageurl 网络图片路径
     * @param isFadeIn 是否渐显
     * @param imageCallback 异步加载完成时回调
     * 
     * @return 内存缓存中的动态图片，没有时返回null并开始异步加载
     */
    private GifImage fetchGifData(//
            GifView gifView,//
            String imageurl,//
            boolean isFadeIn,//
            LoadCallback imageCallback) {
        GifImage gifData = null;
        // The dimension is read on every call and stored in the shared field that all later
        // decodes use as their width limit.
        iconSize = KGCommonApplication.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.common_icon_width_and_height);

        // An empty URL or the literal text "null" in any letter case skips both cache and network,
        // so the caller shows only the default drawable.
        if (!TextUtils.isEmpty(imageurl) && !"null".equalsIgnoreCase(imageurl)) {
            // 获得内存缓存的图片
            gifData = getCachedGif(imageurl);

            if (gifData == null) {
                LoadInfo loadInfo = new LoadInfo();
                loadInfo.setView(gifView);
                loadInfo.setUrl(imageurl);
                // Each request gets a fresh key, so two requests for the same URL run separate
                // tasks and keep separate callbacks.
                loadInfo.setKey(UUID.randomUUID().toString());
                // The file name comes from the URL alone, so URLs that yield the same name share
                // one cached file.
                loadInfo.setSavePath(cacheDirectory + GameUtils.getFileNameFromUrl(imageurl));
                loadInfo.setFadeIn(isFadeIn);

                if (!this.pendingCallbacks.containsKey(loadInfo.getKey())) {
                    queueLoad(loadInfo, imageCallback);
                }
            }
        }

        return gifData;
    }

    /**
     * 登记回调并将加载任务加入线程池</br>
     * 
     * @param loadInfo 图像基本加载信息
     * @param imageCallback
     */
    private synchronized void queueLoad(LoadInfo loadInfo, LoadCallback imageCallback) {
        if (loadInfo == null)
            return;

        // The callback is registered before the task is submitted, so a task that finishes at once
        // still finds it when its result is posted.
        this.pendingCallbacks.put(loadInfo.getKey(), imageCallback);
        LoadTask threadPoolTask = new LoadTask(loadInfo);
        ThreadPoolManager.getInstance().execute(threadPoolTask);
    }

    /** 渐显效果 */
    protected void fadeInView(View view, long startOffset) {
        Animation fade_in_anim = AnimationUtils.loadAnimation(KGCommonApplication.getContext(),
                R.anim.game_fade_in);
        // Overrides whatever duration the animation resource sets; the start offset delays the
        // fade, and postLoadedResult passes 300 ms.
        fade_in_anim.setDuration(600);
        fade_in_anim.setStartOffset(startOffset);
        fade_in_anim.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fade_in_anim);
    }

    /**
     * 清除所有缓存
     */
    public void clearAll() {
        clearCache();
        // Tasks still running after this find no callback, so their results take the direct
        // view-update branch of postLoadedResult.
        this.pendingCallbacks.clear();
    }

    /**
     * 释放Gif资源</br>
     */
    public void clearCache() {
        // Same lock as getCachedGif and putCachedGif, so pool threads cannot add entries while the
        // cache is being recycled and cleared.
        synchronized (memoryCache) {
            Iterator<Map.Entry<String, SoftReference<GifImage>>> iter = memoryCache
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, SoftReference<GifImage>> entry = iter.next();
                SoftReference<GifImage> softBitmap = entry.getValue();
                // Entries whose images were already collected are skipped; only live images are
                // recycled.
                if (softBitmap != null) {
                    GifImage gifData = softBitmap.get();
                    if (gifData != null)
                        gifData.recycle();
                }
            }
            memoryCache.clear();
        }
        // Only a request to the runtime; collection is not guaranteed to happen here.
        System.gc();
    }

    private void postLoadedResult(final LoadInfo loadInfo) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                // Runs on the main thread, after the pool thread has stored the decoded image in
                // loadInfo.
                LoadCallback imageCallback = pendingCallbacks.get(loadInfo.getKey());

                if (imageCallback != null) {
                    // With a callback, display and fading are left to it, and the key is removed
                    // after it returns.
                    imageCallback.onLoaded(loadInfo.getView(), loadInfo.getGifImage(),
                            loadInfo.isFadeIn());
                    pendingCallbacks.remove(loadInfo.getKey());
                } else {
                    // Without a callback, the image is shown only when both view and image are
                    // present, fading in after a 300 ms offset.
                    if (loadInfo.getView() != null && loadInfo.getGifImage() != null) {
                        loadInfo.getView().setGifImage(loadInfo.getGifImage());
                        if (loadInfo.isFadeIn()) {
                            fadeInView(loadInfo.getView(), 300);
                        }
                    }
                }
            }
        });
    }

    private void postFailedResult(final LoadInfo loadInfo) {
        mainHandler.post(new Runnable() {
            public void run() {
                LoadCallback imageCallback = pendingCallbacks.get(loadInfo.getKey());

                if (imageCallback != null) {
                    // With no callback nothing happens, so the view keeps the default drawable it
                    // was given.
                    imageCallback.onFailed();
                    pendingCallbacks.remove(loadInfo.getKey());
                }
            }
        });
    }

    /**
     * 从内存缓存中获取图片
     * 
     * @param imageurl 地址
     * 
     * @return Cache中的Gif
     */
    private GifImage getCachedGif(String imageurl) {
        synchronized (memoryCache) {
            SoftReference<GifImage> softBitmap = memoryCache.get(imageurl);

            if (softBitmap != null) {
                GifImage gifData = softBitmap.get();

                if (gifData != null) {
                    LogUtil.debug("AsyncImageLoader", "getBitmapFromCache.");
                    // Removing and re-putting moves the entry to the most-recent end of the access
                    // order; the get above already does the same in an access-ordered map.
                    memoryCache.remove(imageurl);
                    memoryCache.put(imageurl, softBitmap);
                    return gifData;
                } else {
                    // A cleared soft reference is dropped so the stale key does not stay in the
                    // map.
                    memoryCache.remove(imageurl);
                }
            }

            return null;
        }
    }

    /**
     * 将图片放入内存缓存
     * 
     * @param imageurl 地址
     * @param gifData Gif对象
     */
    private void putCachedGif(String imageurl, GifImage gifData) {
        synchronized (memoryCache) {
            // A later put for the same URL replaces the earlier reference.
            memoryCache.put(imageurl, new SoftReference<GifImage>(gifData));
        }
    }

    // 预加载流
    public class GifStreamListener implements ResponseStreamHandler {
        private boolean decodeFailed;
        private String sourceUrl;

        GifStreamListener(String url) {
            sourceUrl = url;
        }

        /**
         * The response is consumed only when storage is unmounted or has under 1 MiB (1 * 1024 *
         * 1024 bytes) free; otherwise the stream is left unread and nothing is cached.
         */
        @Override
        public void handleStream(InputStream stream, long fileSize, DownloadProgress contentBytes) throws Exception {
            try {
                // 如果外部存储没有挂载或空间不足，只解码到内存缓存
                if (!StorageUtils.isExternalStorageMounted()
                        || !StorageUtils.hasEnoughStorage(1 * 1024 * 1024)) {
                    int maxWidth = -1;
                    if (iconSize >= 0) {
                        maxWidth = iconSize;
                    }
                    // The whole response is buffered in memory, decoded with the icon width limit
                    // and cached under the source URL, which is the key LoadTask then looks up.
                    putCachedGif(sourceUrl, GifImage.decodeBytes(readAll(stream), maxWidth));
                }
            } catch (Exception e) {
                // Errors are not rethrown; the caller only sees the failure as a cache miss.
                decodeFailed = true;
                e.printStackTrace();
            }
        }

        /**
         * Reads in 1 KiB chunks until read returns -1, then closes the input stream.
         */
        public byte[] readAll(InputStream inStream) throws Exception {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inStream.close();
            return outStream.toByteArray();
        }
    }

    /**
     * Streams a response body to targetPath, creating missing parent folders and the file first,
     * and records any error in writeFailed instead of throwing it.
     */
    public static class FileDownloadListener implements ResponseStreamHandler {
        private FileOutputStream outputStream;

        private String targetPath;

        private boolean writeFailed;

        FileDownloadListener(String savePath) {
            targetPath = savePath;
        }

        boolean isWriteFailed() {
            return writeFailed;
        }

        @Override
        public void handleStream(InputStream stream, long fileSize, DownloadProgress contentBytes) throws Exception {
            try {
                if (outputStream == null) {
                    File file = new File(targetPath);
                    if (!file.exists()) {
                        File folder = file.getParentFile();
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        file.createNewFile();
                    }
                    // FileOutputStream without append truncates the file, so the download
                    // overwrites anything already at that path.
                    outputStream = new FileOutputStream(file);
                }
                BufferedInputStream in = new BufferedInputStream(stream);
                byte[] data = new byte[8 * 1024];
                int read;
                while ((read = in.read(data)) != -1) {
                    outputStream.write(data, 0, read);
                    // Flushes after every 8 KiB chunk and reports each chunk's byte count to the
                    // progress counter, when one is given.
                    outputStream.flush();
                    if (contentBytes != null) {
                        contentBytes.addBytes(read);
                    }
                }
            } catch (Exception e) {
                // downloadGif reads this flag to decide between deleting the temporary file and
                // renaming it into place.
                writeFailed = true;
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                    // The output stream is nulled after closing, so a later handleStream call
                    // reopens and truncates the file.
                    outputStream = null;
                }
            }
        }
    }

    /**
     * Describes a plain GET to the given URL, with empty query parameters and no request body.
     */
    public static class GifRequest extends RequestPackage {
        private String requestUrl;

        public GifRequest(String url) {
            requestUrl = url;
        }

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
            return requestUrl;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "moduleGame";
        }
    }

    /**
     * @ClassName: LoadCallback
     * @Description: 异步加载回调接口
     */
    public interface LoadCallback {
        /** 异步加载完成时回调 */
        void onLoaded(GifView gifView, GifImage gifImage, boolean fade);

        /** 异步加载失败时回调 */
        void onFailed();
    }

    /**
     * Per-request holder created in fetchGifData and carried through LoadTask to the main-thread
     * posts; the task fills in gifImage before posting a success.
     */
    public static class LoadInfo {
        public LoadInfo() {

        }

        /** 当前资源视图控件 */
        GifView view;

        /** 网络图片的地址 */
        String url;

        /** 存储路径 */
        String savePath;

        /**
         * 用于多次请求同一资源的ID
         * 
         * @what 这里使用一个不重复的标识作为Key使用,避免回调后重复移除Key
         */
        String key;

        /** 缓存的Gif动画 */
        GifImage gifImage;

        /** 是否渐显 */
        boolean fadeIn;

        public GifView getView() {
            return view;
        }

        public void setView(GifView view2) {
            this.view = view2;
        }

        public String getUrl2() {
            return url;
        }

        public void setUrl(String imageurl) {
            this.url = imageurl;
        }

        public String getKey() {
            return this.key;
        }

        public void setKey(String key2) {
            this.key = key2;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public GifImage getGifImage() {
            return gifImage;
        }

        public void setGifImage2(GifImage gifImage) {
            this.gifImage = gifImage;
        }

        public boolean isFadeIn() {
            return fadeIn;
        }

        public void setFadeIn(boolean fade) {
            this.fadeIn = fade;
        }
    }

    /**
     * Runs on a ThreadPoolManager thread and ends every path that reaches a result by posting
     * either a loaded or a failed result.
     */
    private class LoadTask extends ThreadPoolManager.CancelableTask {
        public LoadTask(LoadInfo loadInfo) {
            // A strong reference is kept as well, so the info stays reachable until the task has
            // run and delivered its result.
            this.loadInfoRef = new SoftReference<LoadInfo>(loadInfo);
            this.heldLoadInfo = loadInfo;
        }

        private SoftReference<LoadInfo> loadInfoRef;

        private final LoadInfo heldLoadInfo;

        @Override
        public void run() {
            // If no info is reachable, the task returns without posting either result.
            if (loadInfoRef == null || loadInfoRef.get() == null) {
                return;
            }

            LoadInfo loadInfo = loadInfoRef.get();

            // Without external storage nothing is written; the gif is decoded into memory and read
            // back from the cache. If that fails a failure is posted.
            if (!StorageUtils.isExternalStorageMounted()) {
                // 内部存储中不储存Gif等图片(用户内存空间限制)
                // 存储卡不可用,将附件累加到内存变量中
                prefetchGif(loadInfo.getUrl2());
                // prefetchGif has already decoded into the cache when it could, so a miss here is
                // reported as a failure.
                GifImage bitmap = getCachedGif(loadInfo.getUrl2());
                if (bitmap != null) {
                    loadInfo.setGifImage2(bitmap);
                    AsyncGifLoader.this.postLoadedResult(loadInfo);
                } else {
                    AsyncGifLoader.this.postFailedResult(loadInfo);
                }
            } else {
                File file = new File(loadInfo.getSavePath());

                // A zero-length file is treated as absent, so it is downloaded again.
                if (file.exists() && file.length() > 0) {
                    // 本地文件已经存在,直接读取
                    int maxWidth = -1;
                    if (iconSize >= 0) {
                        maxWidth = iconSize;
                    }

                    GifImage gifImage = GifImage.decodeFile(file, maxWidth);

                    // If decoding the existing file returns null, control leaves this branch and
                    // falls through to the download below.
                    if (gifImage != null) {
                        putCachedGif(loadInfo.getUrl2(), gifImage);
                        loadInfo.setGifImage2(gifImage);
                        AsyncGifLoader.this.postLoadedResult(loadInfo);
                        // 如果读取到内存成功，则直接停止
                        return;
                    }
                } else {
                    // Gif文件保存到本地
                    if (!StorageUtils.hasEnoughStorage(1 * 1024 * 1024)) {
                        // 外部存储空间已满,将附件累加到内存变量中
                        prefetchGif(loadInfo.getUrl2());
                        GifImage bitmap = getCachedGif(loadInfo.getUrl2());
                        if (bitmap != null) {
                            loadInfo.setGifImage2(bitmap);
                            AsyncGifLoader.this.postLoadedResult(loadInfo);
                        } else {
                            AsyncGifLoader.this.postFailedResult(loadInfo);
                        }
                        // With little space left, the task returns here so no download to disk is
                        // attempted.
                        return;
                    }
                }

                // 下载文件到本地，成功后再读取到内存
                GifImage gifImage = downloadGif(loadInfo.getUrl2(), loadInfo.getSavePath());

                // Reached both when no file existed and when an existing file failed to decode.
                if (gifImage != null) {
                    putCachedGif(loadInfo.getUrl2(), gifImage);
                    loadInfo.setGifImage2(gifImage);
                    AsyncGifLoader.this.postLoadedResult(loadInfo);
                } else {
                    AsyncGifLoader.this.postFailedResult(loadInfo);
                }
            }
        }

        /**
         * 取消任务时移除对应的回调
         */
        @Override
        public void cancel() {
            // Removes only the callback; a result posted afterwards finds none and, if an image
            // loaded, is set on the view directly.
            if (pendingCallbacks == null || loadInfoRef == null) {
                return;
            }
            LoadInfo loadInfo = loadInfoRef.get();
            if (loadInfo == null) {
                return;
            }
            pendingCallbacks.remove(loadInfo.getKey());
        }
    }

    /**
     * 预加载流
     * 
     * @param url
     */
    public void prefetchGif(String url) {
        GifRequest request = new GifRequest(url);
        // Requests are issued only when storage is unmounted or has under 1 MiB free; otherwise
        // this method does nothing, and LoadTask's next cache lookup misses.
        if (!StorageUtils.isExternalStorageMounted()
                || !StorageUtils.hasEnoughStorage(1 * 1024 * 1024)) {
            // 如果外部存储没有挂载或空间不足，不进行实际下载
            GifStreamListener listener = new GifStreamListener(url);

            try {
                NetworkClient.getInstance().request(request, listener);
            } catch (Exception e) {
                // Request errors are only printed; callers find out through the cache lookup that
                // follows.
                e.printStackTrace();
            }
        }
    }
}
