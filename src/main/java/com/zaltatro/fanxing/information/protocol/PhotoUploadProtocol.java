/*
 * Registers a new photo with the server by sending its name, URL and size to the PHOTO_UPLOAD
 * endpoint, and returns the reply typed as SAddPhoto. The three values are added through put
 * before the request is issued. On failure the caller gets the server message for protocol errors
 * and a fixed network error text for every other error kind.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 新增写真
 */
public class PhotoUploadProtocol extends BaseProtocol {

    public PhotoUploadProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<SAddPhoto> {

    }

    public void uploadPhoto(String photoName, String url, int photoSize, final Callback callback) {
        put("photoName", photoName);
        put("url", url);
        // photoSize is sent as given; no unit or range check is done here.
        put("photoSize", photoSize);

        super.request(ConfigKeys.PHOTO_UPLOAD
                , ConfigManager.getInstance().getString(ConfigKeys.PHOTO_UPLOAD)
                , new JsonCallback<SAddPhoto>(SAddPhoto.class) {

            @Override
            public void onResponse(SAddPhoto result, long time) {
                if (callback != null) {
                    // The photo id is logged only when a callback is present, and reading it needs
                    // result to be non-null.
                    Logger.info("UploadPhotoProtocol", "PhotoId:" + result.getPhotoId());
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
