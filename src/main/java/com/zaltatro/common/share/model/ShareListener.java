package com.zaltatro.common.share.model;

/** What a share platform answers: done, failed (the app missing, the platform's error) or cancelled. */
public interface ShareListener {
    void onComplete(ShareCompleteMessage completeMsg);

    void onError(ShareErrorMessage errorMsg);

    void onCancel(ShareCancelMessage cancelMsg);
}
