/*
 * Deletes a photo on the server. It builds a CDeletePhoto protobuf message carrying the photo id
 * and passes it to the inherited request method, together with the ShowUrls.delPhoto key and the
 * value ConfigManager holds for that key. The reply is parsed as a Boolean and handed to an
 * optional callback. Failures are logged, and only protocol errors keep the server's message.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fphoto;

public class PhotoDeleter extends ProtocolClient {

    public PhotoDeleter(Context context) {
        super(context);
    }
    
    public void deletePhoto(long photoId, final DeleteCallback callback) {
        Fphoto.CDeletePhoto.Builder builder = Fphoto.CDeletePhoto.newBuilder();
        builder.setPhotoId(photoId);
        super.request(ShowUrls.delPhoto, ConfigManager.getInstance().getValue(ShowUrls.delPhoto), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
            
            @Override
            public void onSuccess(Boolean object) {
                // A null callback is allowed: the request still runs and the result is dropped.
                if(callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int code, String msg, ErrorType errType) {
                FxLog.error("failed " + msg);
                if(callback != null) {
                    // Protocol errors pass the server's own message through. Every other error
                    // type replaces it with one fixed text but keeps the original code and error
                    // type.
                    if(errType == ErrorType.protocol) {
                        callback.onError(code, msg, errType);
                    } else {
                        callback.onError(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }
    
    /**
     * Adds no methods; it gives ResponseListener<Boolean> a name for callers of deletePhoto.
     */
    public interface DeleteCallback extends ResponseListener<Boolean> {
        
    }
}
