// Stand-in for the Weibo open API's posting calls (the Weibo service is not rebuilt here).
// Posting needs a signed-in Weibo account, and the Weibo sign-in is not available
// (common.share.model.WeiboAuthHelper): every post answers onError.
package com.zaltatro.common.share.sina.weibo.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;

public class StatusesApi {

    public StatusesApi(Context context, SinaAccessToken accessToken) {
    }

    /** Posts the text (at latitude/longitude, "" for none). */
    public void update(String text, String lat, String lon, RequestListener listener) {
        listener.onError(new IllegalStateException("Weibo is not signed in"));
    }

    /** Posts the text with the picture. */
    public void upload(String text, Bitmap picture, String lat, String lon, RequestListener listener) {
        listener.onError(new IllegalStateException("Weibo is not signed in"));
    }
}
