/*
 * Fetches the index banners with a single BaseProtocol GET, parses the reply into SIndexBanner and
 * passes it to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;

public class IndexBannerProtocol extends BaseProtocol {


    public IndexBannerProtocol(Context context) {
        super(context);
    }

    public void fetchBanners(final ResultCallback<SIndexBanner> callback) {
        // The method name is looked up from ConfigManager on every call, not cached.
        super.get(ConfigKeys.INDEX_BANNER, ConfigManager.getInstance().getString(ConfigKeys.INDEX_BANNER), new JsonCallback<SIndexBanner>(SIndexBanner.class) {

            public void onSuccess(SIndexBanner object, long times) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                if (callback != null) {
                    // ResultCallback takes only the code and the message, so the ProtocolError
                    // kind is dropped here.
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
