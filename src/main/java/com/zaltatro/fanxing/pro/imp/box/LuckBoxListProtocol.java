/*
 * Fetches a room's lucky box list, using the only parameter roomId and the LUCK_BOX_LIST config
 * key. It hands the parsed LuckBoxListModel to the callback on success, or passes the code and
 * message on failure.
 */
package com.zaltatro.fanxing.pro.imp.box;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class LuckBoxListProtocol extends BaseProtocol {

    public LuckBoxListProtocol(Context context) {
        super(context);
    }

    public void requestLuckBoxList(int roomId, final ResultCallback<LuckBoxListModel> callback) {
        // The parameter is queued before super.request so that it is sent with the request.
        addParam("roomId", roomId);

        // The key names the request and also fetches its URL from ConfigManager.
        super.request(ConfigKeys.LUCK_BOX_LIST,
                ConfigManager.getInstance().getString(ConfigKeys.LUCK_BOX_LIST),
                new JsonCallback<LuckBoxListModel>(LuckBoxListModel.class) {

                    @Override
                    public void onSuccess(LuckBoxListModel entity, long time) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, ProtocolError protocolError) {
                        // The ProtocolError is dropped, so callers see only the code and message.
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }
                });
    }
}
