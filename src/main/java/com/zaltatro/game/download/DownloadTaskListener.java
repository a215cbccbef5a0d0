package com.zaltatro.game.download;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

import java.util.ArrayList;

/**
 * Hears the file service about the game downloads: each report updates the cached download (the
 * table too when the state changes) and is handed on to the download listeners; a change of
 * state is also broadcast (DownloadInfoConverter.ACTION_STATE_CHANGED). The listeners are told on
 * the main thread, as the pages they update want.
 */
public class DownloadTaskListener extends IFileDownloadCallback.Stub {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onProgressChanged(long jobId, KGDownloadingInfo info) {
        final GameDownloadingInfo file = update(info, false);
        if (file != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 listener : new ArrayList<DownloadListener2>(DownloadManager.getListeners())) {
                        listener.updateProgress(file);
                    }
                }
            });
        }
    }

    @Override
    public void onStateChanged(long jobId, KGDownloadingInfo info, int errorCode) {
        GameDownloadingInfo file = update(info, true);
        if (file != null) {
            notifyListeners(file, file.getState(), errorCode);
            BroadcastHelper.sendBroadcast(DownloadInfoConverter.buildStateIntent(file.getKey(),
                    file.getState(), errorCode));
        }
    }

    private GameDownloadingInfo update(KGDownloadingInfo info, boolean updateDb) {
        String key = info.getKey();
        DownloadCache.update(key, info, updateDb);
        return DownloadCache.get(key);
    }

    private void notifyListeners(final GameDownloadingInfo file, final int state, final int errorType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : new ArrayList<DownloadListener2>(DownloadManager.getListeners())) {
                    listener.onDownloadStateChanged(file, state, errorType);
                }
            }
        });
    }
}
