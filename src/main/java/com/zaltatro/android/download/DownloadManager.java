package com.zaltatro.android.download;

import com.zaltatro.common.utils.DownloadHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's downloads of files that the user asked for (such as a song found on a third-party
 * search page): each address is downloaded once, under the name given, by the app's download
 * helper. Pages that show download states listen to the downloads' starts and ends, by the
 * download's key (the file name given).
 */
public class DownloadManager {

    /** Hears the downloads' starts and ends. */
    public interface DownloadListener {
        void onDownloadStart(String key);

        void onDownloadFinish(String key, boolean isSuccess);
    }

    private static DownloadManager instance;

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts downloading the address into a file of that name. */
    public void addDownload(String url, final String fileName) {
        DownloadHelper.getInstance().download(url.hashCode(), fileName, url, new DownloadHelper.DownloadListener() {
            @Override
            public void onStart(String key) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadStart(fileName);
                }
            }

            @Override
            public void onFailed(String key, int errorCode) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadFinish(fileName, false);
                }
            }

            @Override
            public void onComplete(String key, String path) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadFinish(fileName, true);
                }
            }
        });
    }
}
