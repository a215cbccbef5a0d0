package com.zaltatro.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;

/**
 * Downloads a song that another screen found (a song recognised in a live room) through the file
 * service, as a single song: the file is fetched by its hash from the song-file server
 * ({@link ConfigKeys#SONG_FILE_URL}) and saved as "singer - name.mp3". The callback hears the end,
 * on the main thread.
 */
public class SongDownloader {

    private static final String TAG = "SongDownloader";

    /** Hears how a song's download ended. Each method does nothing unless overridden. */
    public abstract static class DownloadCallback {

        /** @param path where the song's file is */
        public void onSuccess(String path) {
        }

        /** @param errorCode one of KGDownloadJob's ERROR_ codes */
        public void onFailure(int errorCode) {
        }
    }

    private SongDownloader() {
    }

    /** Where the song-file server gives the song of that hash: to download it, or to stream it. */
    public static String urlOf(String hash) {
        String server = ConfigManager.getInstance().getString(ConfigKeys.SONG_FILE_URL);
        return server + (server.indexOf('?') >= 0 ? "&" : "?") + "hash=" + UrlEncoder.encode(hash);
    }

    /**
     * @param durationMs the song's length
     * @param bitrate the format the song was found in
     * @param from the screen that asks, for the log
     */
    public static void download(String songName, String singerName, String hash, long durationMs, int bitrate,
                                String from, final DownloadCallback callback) {
        String server = ConfigManager.getInstance().getString(ConfigKeys.SONG_FILE_URL);
        if (hash == null || hash.length() == 0 || server == null) {
            LogUtil.d(TAG, "no song file to download for " + songName + " (" + from + ")");
            return;
        }
        String url = urlOf(hash);
        String name = singerName == null || singerName.length() == 0 ? songName : singerName + " - " + songName;
        KGFile file = new KGFile();
        file.setFileKey(hash);
        file.setFileHash(hash);
        file.setUrl(url);
        file.setSongName(songName);
        file.setSingerName(singerName);
        file.setDuration(durationMs);
        file.setBitrate(bitrate);
        file.setFileName(name == null || name.length() == 0 ? hash : name);
        file.setExtension("mp3");
        FileHolder holder = FileHolderTypes.SINGLE.newHolder();
        LogUtil.d(TAG, "download " + file.getFullName() + " for " + from);

        if (callback != null) {
            final Handler main = new Handler(Looper.getMainLooper());
            final String key = hash;
            FileServiceUtil.registerListener(holder.getId(), new IFileDownloadCallback.Stub() {
                @Override
                public void onProgressChanged(long jobId, KGDownloadingInfo info) {
                }

                @Override
                public void onStateChanged(long jobId, final KGDownloadingInfo info, final int errorCode) {
                    if (!key.equals(info.getFileKey()) || !info.getState().isFinal()) {
                        return;
                    }
                    FileServiceUtil.registerListener(FileHolderTypes.SINGLE.getId(), this, false);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info.getState() == DownloadState.FINISHED) {
                                callback.onSuccess(info.getFilePath());
                            } else {
                                callback.onFailure(errorCode);
                            }
                        }
                    });
                }
            }, true);
        }
        FileServiceUtil.download(file, holder, true);
    }
}
