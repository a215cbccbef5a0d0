/*
 * Registers an uploaded photo by its name, url and size, and returns the resulting SAddPhoto to an
 * optional callback. uploadPhoto adds all three values as parameters and then calls the inherited
 * request under the UPLOAD_PHOTO key with its configured value. The success path logs the photo id
 * before forwarding, and failures are logged and mapped to a caller message.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class UploadPhotoProtocol extends BaseProtocol {

    public UploadPhotoProtocol(Context context) {
        super(context);
    }

    public void uploadPhoto(String photoName,String url, int photoSize,final UploadPhotoCallback callback) {
        // All three parameters are added before request so that they travel with this call.
        addParam("photoName", photoName);
        addParam("url", url);
        addParam("photoSize", photoSize);
        request(ConfigKeys.UPLOAD_PHOTO, ConfigManager.getInstance().getString(ConfigKeys.UPLOAD_PHOTO), new JsonCallback<SAddPhoto>(SAddPhoto.class) {
            {
                // Hotfix hook: references Hack so this class can be patched
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SAddPhoto responseObject, long requestTime) {
                if (callback != null) {
                    // The photo id is logged only when a callback is present, since this line sits
                    // inside the null check.
                    Logger.info("UploadPhotoProtocol","PhotoId:"+responseObject.getPhotoId());
                    callback.onSuccess(responseObject);
                }

            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("failed " + msg);
                if (callback != null) {
                    // Server errors keep their message, and other error types get the fixed
                    // message; code and errType are unchanged in both cases.
                    if (errType== ProtocolError.SERVER_ERROR) {
                        callback.onFailure(code, msg,errType);
                    } else {
                        callback.onFailure(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }


    /**
     * Types the callback on SAddPhoto, the class the JsonCallback reads the response into.
     */
    public interface UploadPhotoCallback extends ProtocolCallback<SAddPhoto> {
    }
}
