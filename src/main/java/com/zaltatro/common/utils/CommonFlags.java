package com.zaltatro.common.utils;

import android.content.Context;

import com.zaltatro.common.module.preference.PreferenceUtils;

import java.io.File;

/**
 * The live-show companion app that the live hall offers to install: what the server said about
 * it (title, text, link, version, picture, button text), its download into the apk folder, and
 * whether the downloaded package is there. The info is kept in the module preferences so that a
 * later visit offers the downloaded package at once.
 */
public class CommonFlags {

    /** While true the live hall shows no install prompt for the companion app. */
    public static boolean isInstallDialogDisabled = false;

    /** Hears the end of the companion app's download. */
    public interface DownloadCallback {
        void onDownloadSuccess(int version);

        void onDownloadError();
    }

    /** The companion package's download state, as stored. */
    public static class DownloadInfo {
        private final String title;
        private final String content;
        private final String downloadLink;
        private final int version;
        private final String imageLink;
        private final String installButtonText;
        private final String tipText;
        private final String apkPath;
        private final boolean downloaded;

        DownloadInfo(String title, String content, String downloadLink, int version, String imageLink,
                String installButtonText, String tipText, String apkPath, boolean downloaded) {
            this.title = title;
            this.content = content;
            this.downloadLink = downloadLink;
            this.version = version;
            this.imageLink = imageLink;
            this.installButtonText = installButtonText;
            this.tipText = tipText;
            this.apkPath = apkPath;
            this.downloaded = downloaded;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadLink() {
            return downloadLink;
        }

        public int getVersion() {
            return version;
        }

        public int getPackageVersion() {
            return version;
        }

        public int getState() {
            return version;
        }

        public int getInfo() {
            return version;
        }

        public String getImageLink() {
            return imageLink;
        }

        public String getInstallButtonText() {
            return installButtonText;
        }

        public String getApkPath() {
            return apkPath;
        }

        public String getPath() {
            return apkPath;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public boolean isDownloadComplete() {
            return downloaded;
        }

        public boolean isReady() {
            return downloaded;
        }
    }

    static final int DOWNLOAD_ID = 2001;

    private static final String KEY = "companion_apk_";

    private static CommonFlags instance;

    private DownloadCallback callback;

    public static synchronized CommonFlags create(Context context) {
        if (instance == null) {
            instance = new CommonFlags();
        }
        return instance;
    }

    public static CommonFlags getInstance(Context context) {
        return create(context);
    }

    /** What is stored about the companion package; null when the server never offered one. */
    public static DownloadInfo getDownloadInfo() {
        String link = PreferenceUtils.getString(KEY + "link", null);
        if (link == null) {
            return null;
        }
        return new DownloadInfo(PreferenceUtils.getString(KEY + "title", ""),
                PreferenceUtils.getString(KEY + "content", ""), link,
                PreferenceUtils.getInt(KEY + "version", 0),
                PreferenceUtils.getString(KEY + "image", ""),
                PreferenceUtils.getString(KEY + "button", ""),
                PreferenceUtils.getString(KEY + "tip", ""),
                PreferenceUtils.getString(KEY + "path", ""),
                PreferenceUtils.getBoolean(KEY + "downloaded", false));
    }

    public static DownloadInfo getApkInfo() {
        return getDownloadInfo();
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        setCallback(callback);
    }

    /**
     * Stores what the server offers and downloads the package unless this version is already
     * downloaded.
     */
    public void setInfo(String title, String content, String downloadLink, String version, String imageLink,
            String installButtonText, String tipText) {
        final int newVersion = StringUtils.parseInt(version, 0);
        DownloadInfo old = getDownloadInfo();
        boolean have = old != null && old.isDownloaded() && old.getVersion() == newVersion
                && new File(old.getApkPath()).exists();
        PreferenceUtils.putString(KEY + "title", title);
        PreferenceUtils.putString(KEY + "content", content);
        PreferenceUtils.putString(KEY + "link", downloadLink);
        PreferenceUtils.putInt(KEY + "version", newVersion);
        PreferenceUtils.putString(KEY + "image", imageLink);
        PreferenceUtils.putString(KEY + "button", installButtonText);
        PreferenceUtils.putString(KEY + "tip", tipText);
        if (have) {
            return;
        }
        PreferenceUtils.putBoolean(KEY + "downloaded", false);
        DownloadHelper.getInstance().download(DOWNLOAD_ID, "companion_" + newVersion + ".apk", downloadLink,
                new DownloadHelper.DownloadListener() {
                    @Override
                    public void onComplete(String key, String path) {
                        PreferenceUtils.putString(KEY + "path", path);
                        PreferenceUtils.putBoolean(KEY + "downloaded", true);
                        if (callback != null) {
                            callback.onDownloadSuccess(newVersion);
                        }
                    }

                    @Override
                    public void onError(String key, int errorCode) {
                        if (callback != null) {
                            callback.onDownloadError();
                        }
                    }
                });
    }

    public void startDownload(String title, String content, String downloadLink, String version, String imageLink,
            String installButtonText, String tipText) {
        setInfo(title, content, downloadLink, version, imageLink, installButtonText, tipText);
    }
}
