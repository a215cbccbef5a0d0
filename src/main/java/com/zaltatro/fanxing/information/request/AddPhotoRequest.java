/*
 * Registers an uploaded photo with the backend. addPhoto fills a CAddPhoto protobuf with the file
 * name, URL and size. It then hands that message to the inherited ProtocolClient.request, along
 * with the ADD_PHOTO tag and the URL that ConfigManager maps to that tag. The anonymous
 * ResponseHandler decodes the reply as a Boolean and passes it to the caller's AddPhotoCallback.
 */
package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fphoto.CAddPhoto;

public class AddPhotoRequest extends ProtocolClient {
    public AddPhotoRequest(Context context) {
        super(context);
    }

    /**
     * The callback may be null. The request is still sent, but the result is then dropped and a
     * failure is only logged.
     */
    public void addPhoto(String filename, String photoUrl, int photoSize, AddPhotoCallback callback) {
        CAddPhoto.Builder body = CAddPhoto.newBuilder();
        body.setPhotoName(filename);
        body.setUrl(photoUrl);
        body.setPhotoSize(photoSize);
        super.request(ShowUrls.ADD_PHOTO, ConfigManager.getInstance().getUrl(ShowUrls.ADD_PHOTO), body.build(), new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // Only protocol-tagged errors pass errorMessage through. Every other tag keeps
                    // the code and tag but gets a fixed Chinese text meaning network request error
                    // instead.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    /**
     * Adds no members of its own; it fixes ResponseListener's result type to Boolean for this
     * call.
     */
    public interface AddPhotoCallback extends ResponseListener<Boolean> {
    }
}
