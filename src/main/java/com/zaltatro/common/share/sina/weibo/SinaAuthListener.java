package com.zaltatro.common.share.sina.weibo;

import android.os.Bundle;

/** The answer to a Weibo sign-in: the token bundle (access_token, expires_in, uid), an error, or cancelled. */
public abstract class SinaAuthListener {
    public void onComplete(Bundle values) {
    }

    public void onError(Exception e) {
    }

    public void onCancel() {
    }
}
