package com.zaltatro.android.mv;

import android.content.Intent;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Tells the MV pages that the state of the MV downloads changed (such as the count of new
 * downloads, which the download manager resets when it opens), so their download tips update.
 */
public class MvDownloadStatus {

    public static final String ACTION_CHANGED = "com.zaltatro.android.action.mv_download_status_changed";

    private MvDownloadStatus() {
    }

    public static void refresh() {
        KGCommonApplication.getContext().sendBroadcast(new Intent(ACTION_CHANGED));
    }
}
