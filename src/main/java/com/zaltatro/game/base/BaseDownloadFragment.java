package com.zaltatro.game.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A page that follows the game downloads while it lives: on the main thread it gets
 * updateProgress for the bytes of a running download and onDownloadStateChanged when a download
 * changes state.
 */
public abstract class BaseDownloadFragment extends BaseWorkerFragment implements DownloadListener2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> lastStates = new HashMap<String, Integer>();

    private final DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onDownloadStateChanged(final GameDownloadingInfo file, final int fileState, final int errorType) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(file, fileState, errorType);
                }
            });
        }

        @Override
        public void updateProgress(final GameDownloadingInfo file) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        BaseDownloadFragment.this.updateProgress(file);
                    }
                }
            });
        }
    };

    private void dispatch(GameDownloadingInfo file, int fileState, int errorType) {
        if (getActivity() == null) {
            return;
        }
        Integer last = lastStates.put(file.getKey(), fileState);
        if (last == null || last != fileState) {
            BaseDownloadFragment.this.onDownloadStateChanged(file, fileState, errorType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManager.addListener(listener);
    }

    @Override
    public void onDestroy() {
        DownloadManager.removeListener(listener);
        super.onDestroy();
    }

    /** The bytes of a download went on. */
    public abstract void updateProgress(GameDownloadingInfo file);
}
