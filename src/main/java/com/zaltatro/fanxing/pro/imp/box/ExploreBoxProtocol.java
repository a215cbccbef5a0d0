/*
 * Sends the box-opening request and passes the parsed ExploreBoxModel, or the failure code and
 * message, to a ResultCallback. Parameters are queued with addParam before request runs, and the
 * endpoint comes from ConfigManager under the EXPLORE_BOX key.
 */
package com.zaltatro.fanxing.pro.imp.box;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class ExploreBoxProtocol extends BaseProtocol {

    public ExploreBoxProtocol(Context context) {
        super(context);
    }

    //宝箱开启接口
    public void requestExploreBox(int roomId, int starId, int boxId, int type, final ResultCallback<ExploreBoxModel> callback) {
        // All four parameters must be added before super.request, which sends whatever has been
        // queued. The type argument is sent under the name keyType.
        addParam("roomId", roomId);
        addParam("boxId", boxId);
        addParam("starId", starId);
        addParam("keyType", type);

        // The same config key is passed both as the request identifier and to look up the URL
        // string.
        super.request(ConfigKeys.EXPLORE_BOX,
                ConfigManager.getInstance().getString(ConfigKeys.EXPLORE_BOX),
                new JsonCallback<ExploreBoxModel>(ExploreBoxModel.class) {

                    @Override
                    public void onSuccess(ExploreBoxModel entity, long time) {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, ProtocolError protocolError) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }
                });
    }
}
