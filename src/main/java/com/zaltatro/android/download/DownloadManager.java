package com.zaltatro.android.download;

import com.zaltatro.common.utils.DownloadHelper;

/**
 * The app's downloads of files that the user asked for (such as a song found on a third-party
 * search page): each address is downloaded once, under the name given, by the app's download
 * helper.
 */
public class DownloadManager {

    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Starts downloading the address into a file of that name. */
    public void addDownload(String url, String fileName) {
        DownloadHelper.getInstance().download(url.hashCode(), fileName, url, null);
    }
}
