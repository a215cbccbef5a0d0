// Stand-in for the Weibo sign-in (single sign-on through the Weibo app), a sign-in service that is
// not rebuilt here: nobody is ever signed in to Weibo, and a sign-in answers onError.
package com.zaltatro.common.share.model;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.share.sina.weibo.SinaAuthListener;

import java.io.File;

public class WeiboAuthHelper {
    private File shareImage;
    private String shareText;

    public WeiboAuthHelper(Context context) {
    }

    public boolean isAuthorized() {
        return false;
    }

    public void authorize(SinaAuthListener listener) {
        listener.onError(new IllegalStateException("Weibo sign-in is not available"));
    }

    /** Keeps what is to be posted once signed in. */
    public void setShareContent(File image, String text, boolean withWebpage, boolean withMusic) {
        shareImage = image;
        shareText = text;
    }

    /** The sign-in's answer from the Weibo app: none comes here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
