/*
 * Shows one song row's download state on a progress button. bindSongInfo treats a song whose file
 * already exists as finished. Otherwise it prefers the download manager's live record for the
 * song's hash over the one stored on the song. bindDownloadInfo then sets the percent progress,
 * and updateStatus picks a DownloadState that applyStatus turns into a button state. applyStatus
 * also stores the state as the button's tag, which the adapter's click handler reads back.
 * setChorusMode must be called before binding, because it switches the finished and default looks
 * to their chorus variants.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 下载中列表 ViewHolder 主要用于绑定歌曲下载流程（绑定数据信息，绑定 UI 信息）
 */
public class DownloadViewHolder extends ViewHolder {

    /**
     * initialized is set only when the constructor gets a row view; the two bind methods skip all
     * UI work while it is false.
     */
    private Context context;
    private boolean initialized = false;
    private SongInfo songInfo;

    public KtvDownloadProgressButton progressButton;

    /**
     * Any non-zero value makes applyStatus use the chorus button states for FINISHED and for the
     * default case.
     */
    int chorusMode = 0;// 0：无合唱，1有合唱

    public DownloadViewHolder(Context context, View convertView, int[] findViewIds) {
        this.context = context;

        if (convertView != null) {

            // A null id list is treated as empty, so only the progress button below gets looked
            // up.
            if (findViewIds == null) {
                findViewIds = new int[0];
            }

            for (int id : findViewIds) {
                putView(id, convertView.findViewById(id));
            }

            // The progress button is found by a fixed id, whether or not it appears in
            // findViewIds.
            progressButton = (KtvDownloadProgressButton) convertView
                    .findViewById(R.id.ktv_download_progress_btn);
            initialized = true;
        }
    }

    public void setChorusMode(int applyState) {
        this.chorusMode = applyState;
    }

    /**
     * 设置合唱模式默认状态
     */
    public void resetState() {
        // Shows the chorus-succeeded look whatever chorusMode holds; the adapter uses it for rows
        // whose button starts a chorus recording.
        applyStatus(DownloadState.CHORUS_SUCCEEDED);
    }

    /**
     * 获取歌曲信息对象
     * 
     * @return 歌曲信息
     */
    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * 绑定歌曲信息
     * 
     * @param songInfo 歌曲信息
     */
    public void bindSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
        if (songInfo == null) {
            // A null song goes through bindDownloadInfo(null), which ends in the NONE state, shown
            // as the normal or chorus-normal button.
            bindDownloadInfo((KtvDownloadInfo) null);
        } else {
            // A value of 1 marks the file as present locally, so the row shows finished without
            // asking the download manager.
            if (songInfo.getFileExist() == 1) {
                if (initialized) {
                    applyStatus(DownloadState.FINISHED);
                }
            } else {

                KtvDownloadInfo ktvDownloadInfo = songInfo.getDownloadInfo();
                // The manager's record wins and is written back onto the song, so later reads of
                // getDownloadInfo see the live job.
                KtvDownloadInfo downloadingInfo = DownloadManager.getInstance(context).getDownloadInfo(
                        songInfo.getBestHash());
                if (downloadingInfo != null) {
                    ktvDownloadInfo = downloadingInfo;
                    songInfo.setDownloadInfo(downloadingInfo);
                }
                bindDownloadInfo(ktvDownloadInfo);
            }
        }
    }

    /**
     * 绑定歌曲下载信息
     * 
     * @param downloadInfo 歌曲下载信息对象
     */
    public void bindDownloadInfo(KtvDownloadInfo downloadInfo) {
        if (initialized) {
            if (downloadInfo != null) {
                // Progress is only updated while downloading; in other states the button keeps
                // whatever progress it showed before.
                if (downloadInfo.getDownloadingInfo().getState() == DownloadState.DOWNLOADING) {
                    KGFileDownloadInfo fileDownloadInfo = downloadInfo.getFileDownloadInfo();
                    if (fileDownloadInfo != null) {
                        // Float division, for example 2,500,000 of 10,000,000 bytes gives 0.25,
                        // shown as 25. A file size of 0 gives Infinity or NaN, which the int cast
                        // turns into Integer.MAX_VALUE or 0.
                        float progress = (float) fileDownloadInfo.getDownloadedSize() / fileDownloadInfo.getFileSize();
                        progressButton.setProgress((int) (progress * 100));
                    }
                }
            }
            updateStatus(downloadInfo);
        }
    }

    /**
     * Checks in order: an active job's own state, then FINISHED if the file is downloaded, then
     * STOPPED. A missing record, or one without file info, gives NONE.
     */
    private void updateStatus(KtvDownloadInfo downloadInfo) {
        DownloadState status = DownloadState.NONE;
        if (downloadInfo != null && downloadInfo.getFileDownloadInfo() != null) {
            if (downloadInfo.hasJob()) {
                status = downloadInfo.getDownloadingInfo().getState();
                applyStatus(status);
            } else if (downloadInfo.isDownloaded()) {
                status = DownloadState.FINISHED;
                applyStatus(status);
            } else {
                applyStatus(DownloadState.STOPPED);
            }
        } else {
            applyStatus(status);
        }
    }

    private void applyStatus(DownloadState status) {
        // The tag must be set before the state change because SongDownloadAdapter's click listener
        // casts v.getTag() to DownloadState to choose its action.
        progressButton.getSkinStateButton().setTag(status);
        switch (status) {
        case WAITING:
            progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_WAITING);
            break;
        case DOWNLOADING:
            progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING);
            break;
        case STOPPED:
            progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_STOP);
            break;
        case FAILED:
            progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_FAILED);
            break;
        case FINISHED:
            if (chorusMode == 0) {
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_SUCCEEDED);
            } else {
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
            }
            break;
        case CHORUS_SUCCEEDED:
            progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
            break;
        // Covers NONE and any state not listed above.
        default:
            if (chorusMode == 0) {
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_NORMAL);
            } else {
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
            }
            break;
        }
    }
}
