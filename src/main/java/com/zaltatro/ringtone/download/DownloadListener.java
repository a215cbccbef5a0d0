package com.zaltatro.ringtone.download;

import com.zaltatro.common.module.ringtone.model.Ringtone;

/** Told when a ringtone's download ends: the bytes got, and on failure why. */
public interface DownloadListener {

    void onSuccess(Ringtone ringtone, int size);

    void onFailure(Ringtone ringtone, int progress, Exception e);
}
