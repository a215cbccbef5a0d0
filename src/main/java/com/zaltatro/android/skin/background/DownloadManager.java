/*
 * Downloads skin background images on background threads, writing each one to a ".tmp" file beside
 * the target path and renaming it to the target when the stream ends. download checks for
 * duplicates, storage and network, marks the path in the shared DownloadQueue and starts a
 * DownloadThread. That thread's runnable hands a BgDownloadRequest to NetworkClient, and the
 * request's handleStream copies bytes, stores per-path progress in the queue and clears the path
 * from the queue and from downloadThreads. Listener callbacks from the worker side fire only for
 * requests made with refresh set. cancelAll sets a shared flag that ends running copy loops.
 */
package com.zaltatro.android.skin.background;

import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.callback.DownloadProgress;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.bytecounter.ByteCounter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 背景图片下载类
 *
 */
public class DownloadManager {
    /**
     * Set by cancelAll and never cleared in this class, so every later copy loop deletes its temp
     * file at the first chunk read while that file exists, and handleStream then sends no listener
     * callbacks.
     */
    private boolean stopped = false;
    /**
     * Monitor for progressListeners; add, remove and every notify hold it, so callbacks run while
     * it is held, on whichever thread sends them.
     */
    private byte[] lock = new byte[0];
    /**
     * Running downloads keyed by target path without ".tmp"; worker threads remove entries while
     * cancelAll reads them, which Hashtable's synchronized methods allow.
     */
    private Hashtable<String, DownloadThread> downloadThreads = new Hashtable<String, DownloadThread>();
    private ArrayList<SkinBgDownloadListener> progressListeners = new ArrayList<SkinBgDownloadListener>(0);
    private DownloadQueue bgSet;

    /**
     * One GET per image; the object is also its own checker and stream handler, so
     * NetworkClient.download receives it twice.
     */
    class BgDownloadRequest extends com.zaltatro.common.network.protocol.RequestPackage implements
                                                                 ResponseStreamHandler,
                                                                 ResponseChecker {
        private String url;
        private String finalPath;
        private String savePath;
        private boolean refresh;

        public BgDownloadRequest(String url, String savePath, boolean refresh) {
            this.url = url;
            this.savePath = savePath;
            // Strips ".tmp" to get the target, e.g. "/sd/bg/a.jpg.tmp" gives "/sd/bg/a.jpg", the
            // same key download used for the queue and thread table.
            finalPath = savePath.replace(".tmp", "");
            this.refresh = refresh;
        }

        public String getGetRequestParams() {
            String params = "";
            if (!TextUtils.isEmpty(url)) {
                int index = url.indexOf("?");
                if (index >= 0) {
                    params = url.substring(index);
                }
            }
            return params;
        }

        public String getFinalPath() {
            return finalPath;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "Skin";
        }

        @Override
        public boolean checkContentType(String contentType) {
            // Accepts any type containing "image" in any letter case, such as "image/jpeg";
            // contentType must not be null.
            return (contentType.toLowerCase().indexOf("image") != -1);
        }

        @Override
        public boolean acceptResponseCode(int responseCode) {
            return true;
        }

        @Override
        public boolean acceptHeaders(Header[] headers) {
            return true;
        }

        @Override
        public String getUrl() {
            return url;
        }

        public void handleStream(InputStream in, long contentLength, DownloadProgress progressListener) throws Exception {
            // With no positive length, progress is measured against a nominal 30 KB so the divisor
            // is never zero; e.g. 15360 bytes read gives 50.
            long tempSize = contentLength;
            if (tempSize <= 0) {
                tempSize = 30 * 1024;
            }
            File file = new File(savePath);
            FileOutputStream os = null;
            byte[] buffer = new byte[4 * 1024];
            int len = 0;
            int haveRead = 0;
            try {
                os = new FileOutputStream(file, false);
                while ((len = in.read(buffer)) != -1) {
                    haveRead += len;
                    if (progressListener != null) {
                        progressListener.addBytes(len);
                    }
                    LogUtil.debug("PanBC-handlerStream", "haveRead:" + haveRead + ",tempSize:" + tempSize);
                    // Chunks are written and reported only while the temp file exists; otherwise
                    // they are still read and passed to progressListener but dropped.
                    if (file.exists()) {
                        if (stopped) {
                            FileUtils.deleteFile(file);
                            break;
                        }
                        os.write(buffer, 0, len);
                        // Percent capped at 100, e.g. 4096 of 40960 bytes gives 409600 / 40960 =
                        // 10.
                        int progress = (int) Math.min(haveRead * 100 / tempSize,
                                100);
                        ByteCounter.add(len);

                        // Progress lives in the queue per target path; onUpdated carries no value,
                        // so listeners read it from there.
                        bgSet.updateProgress(finalPath, progress);
                        if (refresh) {
                            notifyListenersUpdated();
                        }
                    }
                }
                os.flush();
                os.close();
                os = null;

                // A known length that differs from the bytes read leaves the temp file unrenamed
                // and sends code 3; with no known length a finished stream is always renamed.
                if (contentLength > 0 && haveRead != tempSize) {
                    if (refresh && !stopped) {
                        notifyListenersError(3);
                    }
                } else {
                    FileUtils.rename(savePath, finalPath);
                    if (refresh && !stopped) {
                        notifyListenersUpdated();
                        // onStarted receives the URL, and only once the file is in place.
                        notifyListenersStarted(url);
                    }
                }
                // Reached on both the success and the size-mismatch paths; an exception skips it,
                // leaving queue cleanup to the runnable in download.
                bgSet.removeDownloading(finalPath);
                downloadThreads.remove(finalPath);
            } catch (Exception e) {
                throw e;
            } finally {
                try {
                    in.close();
                    in = null;
                } catch (Exception e) {
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public DownloadManager(DownloadQueue bgSet) {
        this.bgSet = bgSet;
    }

    public void addListener(SkinBgDownloadListener listener) {
        synchronized (lock) {
            if (!progressListeners.contains(listener)) {
                progressListeners.add(listener);
            }
        }
    }

    public void removeListener(SkinBgDownloadListener listener) {
        synchronized (lock) {
            progressListeners.remove(listener);
        }
    }

    /**
     * 添加背景图片下载
     *
     * @param url
     * @param path
     * @param refresh
     */
    public void download(final String url, String path, final boolean refresh) {
        // A path already in the queue is ignored, so repeated calls for one image start one
        // download.
        if (bgSet.isDownloading(path)) {
            return;
        }
        // Storage is checked before network, sending code 2 or 1 on the calling thread whatever
        // refresh is.
        if (!NetworkUtils.isStorageAvailable()) {
            notifyListenersError(2);
            return;
        } else if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            notifyListenersError(1);
            return;
        }
        final String savePath = path + ".tmp";
        FileUtils.createFile(savePath, 1);
        final NetworkClient httpClient = NetworkClient.getInstance();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                BgDownloadRequest request = new BgDownloadRequest(url, savePath, refresh);
                try {
                    httpClient.download(request, request);
                } catch (Exception e) {
                    bgSet.removeDownloading(request.getFinalPath());
                    if (refresh && !stopped) {
                        notifyListenersError(3);
                    }
                }
            }
        };

        // Marked before the thread starts, so a second call for the same path is caught by the
        // check above.
        this.bgSet.addDownloading(path);
        DownloadThread downloadThread = new DownloadThread(runnable, httpClient);
        downloadThreads.put(path, downloadThread);
        downloadThread.start();
    }

    private void notifyListenersUpdated() {
        synchronized (lock) {
            for (int i = 0; i < progressListeners.size(); i++) {
                if (progressListeners.get(i) != null) {
                    progressListeners.get(i).onUpdated();
                }
            }
        }
    }

    private void notifyListenersStarted(String path) {
        synchronized (lock) {
            for (int i = 0; i < progressListeners.size(); i++) {
                if (progressListeners.get(i) != null) {
                    progressListeners.get(i).onStarted(path);
                }
            }
        }
    }

    private void notifyListenersError(int code) {
        synchronized (lock) {
            for (int i = 0; i < progressListeners.size(); i++) {
                if (progressListeners.get(i) != null) {
                    progressListeners.get(i).onError(code);
                }
            }
        }
    }

    public interface SkinBgDownloadListener {
        public void onUpdated();

        public void onStarted(String path);

        public void onError(int code);
    }

    public void cancelAll() {
        stopped = true;
        if (!downloadThreads.isEmpty()) {
            // Iterates a snapshot of the keys because workers remove entries concurrently.
            ArrayList<String> pathes = new ArrayList<String>(downloadThreads.keySet());
            for (final String key : pathes) {
                final DownloadThread thread = downloadThreads.get(key);
                if (thread == null) {
                    continue;
                }
                // Each cancel runs on its own thread so cancelAll does not wait for thread.cancel.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bgSet.removeDownloading(key);
                        thread.cancel();
                        LogUtil.debug("PanBC-stopDownload", key);
                    }
                }).start();
            }
        }
    }
}
