package com.zaltatro.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file the app offers to install (a payment plug-in, a companion app) into the apk
 * folder, one job per download id; asking again for an id that is still downloading does not
 * start a second job. The listener hears, on the main thread, by the id's key.
 */
public class DownloadHelper {

    /** Hears one download. Each method does nothing unless overridden. */
    public abstract static class DownloadListener {

        public void onStart(String key) {
        }

        /** @param progress percent, 0..100 */
        public void onProgress(String key, int progress) {
        }

        /** The download failed with one of KGDownloadJob's ERROR_ codes; by default hands on to onFailed. */
        public void onError(String key, int errorCode) {
            onFailed(key, errorCode);
        }

        public void onFailed(String key, int errorCode) {
        }

        /** @param path where the finished file is */
        public void onComplete(String key, String path) {
        }
    }

    private static DownloadHelper instance;

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /** The key the listener hears for a download id. */
    public static String getDownloadKey(int id) {
        return "download_" + id;
    }

    public static String getKey(int id) {
        return getDownloadKey(id);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, KGDownloadJob> running = new HashMap<Integer, KGDownloadJob>();

    /**
     * Starts downloading the URL to the file name in the apk folder.
     *
     * @return the id, which is also the task id; -1 when there is no URL
     */
    public long download(final int id, String fileName, String url, final DownloadListener listener) {
        final String key = getDownloadKey(id);
        if (url == null || url.length() == 0) {
            post(listener, key, -1, KGDownloadJob.ERROR_NO_URL, null);
            return -1;
        }
        synchronized (running) {
            if (running.containsKey(id)) {
                return id;
            }
        }
        if (fileName == null || fileName.length() == 0) {
            fileName = FileUtils.getUrlFileName(url);
        }
        File target = new File(CommonConstants.APK_DOWNLOAD_DIR, fileName);
        KGFile file = new KGFile().setUrl(url).setFileName(fileName);
        KGDownloadJob job = new KGDownloadJob(id, file, null, target, new KGDownloadJob.Observer() {
            private int lastProgress = -1;

            @Override
            public void onProgress(KGDownloadJob job) {
                int progress = job.getDownloadingInfo().getProgress();
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(listener, key, progress, 0, null);
                }
            }

            @Override
            public void onStateChanged(KGDownloadJob job, int resultCode) {
                DownloadState state = job.getState();
                if (state == DownloadState.DOWNLOADING) {
                    post(listener, key, -2, 0, null);
                    return;
                }
                if (state != DownloadState.FINISHED && state != DownloadState.FAILED
                        && state != DownloadState.STOPPED) {
                    return;
                }
                synchronized (running) {
                    running.remove(id);
                }
                if (state == DownloadState.FINISHED) {
                    post(listener, key, 100, 0, job.getTarget().getAbsolutePath());
                } else if (state == DownloadState.FAILED) {
                    post(listener, key, -1, resultCode, null);
                }
            }
        });
        synchronized (running) {
            if (running.containsKey(id)) {
                return id;
            }
            running.put(id, job);
        }
        Thread thread = new Thread(job, "download-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /** progress -2: started; -1: failed with errorCode; path set: finished; else progress. */
    private void post(final DownloadListener listener, final String key, final int progress,
            final int errorCode, final String path) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    listener.onComplete(key, path);
                } else if (progress == -2) {
                    listener.onStart(key);
                } else if (progress == -1) {
                    listener.onError(key, errorCode);
                } else {
                    listener.onProgress(key, progress);
                }
            }
        });
    }
}
