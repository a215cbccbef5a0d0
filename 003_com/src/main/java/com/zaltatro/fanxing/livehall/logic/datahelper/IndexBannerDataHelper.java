/*
 * Requests the index banner on each loadIndexBanner call and reports the result to the Handler.
 * The parsed SIndexBanner goes through sendResult with what 20, and a failure posts an empty
 * message.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.imp.IndexBannerProtocol;
import com.zaltatro.fanxing.pro.imp.SIndexBanner;

public class IndexBannerDataHelper extends BaseDataHelper {

    private final Handler handler;

    public IndexBannerDataHelper(Handler handler) {
        this.handler = handler;
    }

    /**
     * The Context is taken per call rather than stored, so each call needs one to build the
     * protocol.
     */
    public void loadIndexBanner(Context context) {
        IndexBannerProtocol protocal = new IndexBannerProtocol(context);
        protocal.request(indexBannerCallback);
    }

    private ProtocolCallback<SIndexBanner> indexBannerCallback = new ProtocolCallback<SIndexBanner>() {
        @Override
        public void onSuccess(SIndexBanner t) {
            sendResult(handler, t, 20);
        }

        @Override
        public void onFail(int code, String msg) {
            // 1111016 is forwarded unchanged, 1100008 becomes 26, and any other code becomes 21.
            // msg is dropped.
            if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(21);
            }
        }
    };

}
