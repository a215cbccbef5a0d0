/*
 * Sends one MV operation for a given id and reports only success or failure. requestMvOperation
 * stores mvId as a parameter, then BaseProtocol.request sends it to the address configured under
 * MV_ACTION and parses the JSON reply as a Boolean. The outcome goes to an MvOperationCallback,
 * which may be null.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;

public class MvOperationRequest extends BaseProtocol {
    private static final ConfigKey configKey = ConfigKeys.MV_ACTION;
    /**
     * This is read once when the class is initialized, so later changes to this config value do
     * not reach new requests.
     */
    private static final String requestUrl = ConfigManager.getInstance().getString(configKey);
    
    public MvOperationRequest(Context context) {
        super(context);
    }

    public void requestMvOperation(long mvId, final MvOperationCallback cb) {
        putParam("mvId", mvId);
        
        super.request(configKey, requestUrl, new JsonCallback<Boolean>(Boolean.class) {

            // The parsed Boolean and serviceTime are not passed on, so any successful reply
            // becomes the no-argument onSuccess.
            @Override
            public void onSuccess(Boolean object, long serviceTime) {
                if (null != cb) {
                    cb.onSuccess();
                }
            }

            public void onFail(int errCode, String errMessage, ProtocolError errType) {
                if (null != cb) {
                    cb.onError(errCode, errMessage, errType);
                }
            }
        });

    }

    public interface MvOperationCallback {
        
        public void onSuccess();

        public void onError(int errCode, String errMessage, ProtocolError errType);
    }

}
