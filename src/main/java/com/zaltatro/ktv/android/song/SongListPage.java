package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * A tab of the song home that lists songs and follows their downloads: the home hands it each
 * download's new state.
 */
public interface SongListPage {

	void onDownloadInfoUpdated(KtvDownloadInfo downloadInfo);
}
