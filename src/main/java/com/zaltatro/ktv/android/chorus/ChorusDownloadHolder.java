/*
 * Pairs a chorus opus with its download record. Both references are stored as given, without a
 * null check, and only the KtvDownloadInfo is exposed through a getter.
 */
package com.zaltatro.ktv.android.chorus;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public class ChorusDownloadHolder {
    private ChorusOpusInfo opusInfo;
    private KtvDownloadInfo downloadInfo;

    public  ChorusDownloadHolder(ChorusOpusInfo chorusOpusInfo,KtvDownloadInfo ktvDownloadInfo) {
        this.opusInfo = chorusOpusInfo;
        this.downloadInfo = ktvDownloadInfo;
    }

    public KtvDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
