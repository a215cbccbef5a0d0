/*
 * Sends one protocol request carrying a star user id and forwards the parsed FxRecordMvBack
 * result, or the error, to a RecordMvCallback. The endpoint address is read from ConfigManager
 * under the RECORD_MV key, and that key is also passed to BaseProtocol.request.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class RecordMvRequest extends BaseProtocol {

    public interface RecordMvCallback extends ProtocolCallback<FxRecordMvBack> {}

    public RecordMvRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The parameter is added to this object before request is called. A null callback is accepted,
     * and then the outcome is dropped; the requestId given to onSuccess is never passed on.
     */
    public void requestRecordMv(long starUserId, final RecordMvCallback callback) {

        addParam("starUserId", starUserId);
        super.request(ConfigKeys.RECORD_MV, ConfigManager.getInstance().getString(ConfigKeys.RECORD_MV), new JsonCallback<FxRecordMvBack>(FxRecordMvBack.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(int statusCode, String response, ProtocolError error) {
                if (callback != null) {
                    callback.onError(statusCode, response, error);
                }
            }

            @Override
            public void onSuccess(FxRecordMvBack entity, long requestId) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        });
    }
}
