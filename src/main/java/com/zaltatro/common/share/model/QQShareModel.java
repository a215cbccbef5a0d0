package com.zaltatro.common.share.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zaltatro.common.app.KGCommonApplication;

/** Shares a web page (title, summary, link, image) to a QQ friend through the QQ SDK. */
public class QQShareModel {
    private Tencent tencent;
    private IUiListener uiListener;
    private boolean imageOnly;

    public static boolean isQQInstalled(Context context) {
        return Tencent.isQQInstalled(context);
    }

    /** Connects to the QQ SDK with the app's id. */
    public void init() {
        tencent = Tencent.createInstance(ShareConfig.QQ_APP_ID, KGCommonApplication.getContext());
    }

    /** Shares only the image (a local path in imageUrl), without title, summary or link. */
    public void setImageOnly(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    /** Shares a song: the page and image as in share, with the audio's address. */
    public void shareMusic(Activity activity, ShareListener listener, String title, String summary,
                           String targetUrl, String imageUrl, String audioUrl) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
        params.putString("audio_url", audioUrl);
        share(activity, listener, title, summary, targetUrl, imageUrl, params);
    }

    public void share(Activity activity, ShareListener listener, String title, String summary,
                      String targetUrl, String imageUrl) {
        share(activity, listener, title, summary, targetUrl, imageUrl, new Bundle());
    }

    private void share(Activity activity, final ShareListener listener, String title, String summary,
                       String targetUrl, String imageUrl, Bundle params) {
        if (tencent == null) {
            tencent = Tencent.createInstance(ShareConfig.QQ_APP_ID, activity);
        }
        if (imageOnly) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
        }
        uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onComplete(new ShareCompleteMessage(1, String.valueOf(response)));
                }
            }

            @Override
            public void onError(UiError error) {
                if (listener != null) {
                    listener.onError(new ShareErrorMessage(error.errorCode, error.errorMessage));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(new ShareCancelMessage());
                }
            }
        };
        send(tencent, activity, params, uiListener);
    }

    protected void send(Tencent tencent, Activity activity, Bundle params, IUiListener listener) {
        tencent.shareToQQ(activity, params, listener);
    }

    /** QQ hands its answer back to the activity that started the share. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }
}
