/*
 * Queries one page of a user's photo album, choosing between two configured endpoints by the type
 * argument, and returns the reply typed as SPhotoInfoModel. userId, page and pageSize are added
 * through put before the endpoint is picked. The key and the URL are always taken from the same
 * branch, so they stay paired. Failures keep the server message for protocol errors and use a
 * fixed network error text otherwise.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 相册查询
 */
public class PhotoInfoProtocol extends BaseProtocol {

    public PhotoInfoProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<SPhotoInfoModel> {
    }

    public void requestPhotoInfo(int type, long userId ,int curPage, int pageSize, final Callback callback) {
        put("userId", userId);
        // curPage is sent under the parameter name "page".
        put("page", curPage);
        put("pageSize", pageSize);
        ConfigKey configKey;
        String url;
        // Only type 1 selects PHOTO_INFO_TYPE1; any other value, such as 0, 2 or -1, falls through
        // to PHOTO_INFO_TYPE2.
        if(type == 1){
            configKey = ConfigKeys.PHOTO_INFO_TYPE1;
            url = ConfigManager.getInstance().getString(ConfigKeys.PHOTO_INFO_TYPE1);
        } else {
            configKey = ConfigKeys.PHOTO_INFO_TYPE2;
            url = ConfigManager.getInstance().getString(ConfigKeys.PHOTO_INFO_TYPE2);
        }

        super.request(configKey
                , url
                , new JsonCallback<SPhotoInfoModel>(SPhotoInfoModel.class) {

            @Override
            public void onResponse(SPhotoInfoModel result, long time) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                if (callback != null) {
                    if (error == ProtocolError.PROTOCOL_ERROR) {
                        callback.onFailure(errorCode, msg, error);
                    } else {
                        callback.onFailure(errorCode, "网络请求错误", error);
                    }
                }
            }
        });
    }
}
