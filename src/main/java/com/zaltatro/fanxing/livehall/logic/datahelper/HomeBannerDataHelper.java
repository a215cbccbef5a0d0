/*
 * Loads the home page banners through SIndexBannerProtocol and reports through the handler:
 * success passes the result to sendData with what 20, failure sends an empty 21, or 26 for code
 * 1100008.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.SIndexBanner;
import com.zaltatro.fanxing.pro.imp.SIndexBannerProtocol;

public class HomeBannerDataHelper extends BaseDataHelper {
    private final Handler handler;

    public HomeBannerDataHelper(Handler handler) {
        this.handler = handler;
    }

    /**
     * The Context is passed in on each call and not stored, so only the handler is kept for the
     * helper's lifetime.
     */
    public void loadBanners(Context context) {
        SIndexBannerProtocol protocal = new SIndexBannerProtocol(context);
        protocal.getIndexBanner(bannerCallback);
    }

    private ResultCallback<SIndexBanner> bannerCallback = new ResultCallback<SIndexBanner>() {
        @Override
        public void onSuccess(SIndexBanner t) {
            sendData(handler, t, 20);
        }

        @Override
        public void onFail(int code, String msg) {
            if (code != 1100008) {
                handler.sendEmptyMessage(21);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };
}
