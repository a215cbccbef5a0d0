package com.zaltatro.ktv.android.event.download;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * A chorus download moved on (the accompaniment or the first singer's voice): its state and
 * progress, for the record screen.
 */
public class ChorusDownloadEvent extends BaseEvent2 {
	private final KtvDownloadInfo downloadInfo;

	public ChorusDownloadEvent(KtvDownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public KtvDownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
