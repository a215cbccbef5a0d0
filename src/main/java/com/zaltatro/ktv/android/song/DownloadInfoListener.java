/*
 * Single-method callback that passes on one KtvDownloadInfo update.
 */
package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public interface DownloadInfoListener {
    void onDownloadInfo(KtvDownloadInfo downloadInfo);
}
