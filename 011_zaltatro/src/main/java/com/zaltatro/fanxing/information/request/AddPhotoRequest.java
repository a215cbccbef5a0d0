package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.command.CommandRegistry;
import com.zaltatro.fanxing.config.ProtocolCommands;
import com.zaltatro.fanxing.log.LogUtil;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.request.ProtocolRequest;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fphoto.CAddPhoto;

/**
 * Registers an already uploaded photo by name, URL and size.
 */
public class AddPhotoRequest extends ProtocolRequest {
    public AddPhotoRequest(Context context) {
        super(context);
    }

    /**
     * The filename and photoUrl strings go straight into the builder, so neither may be null.
     */
    public void addPhoto(String filename, String photoUrl, int photoSize, AddPhotoCallback callback) {
        CAddPhoto.Builder body = CAddPhoto.newBuilder();
        body.setPhotoName(filename);
        body.setUrl(photoUrl);
        body.setPhotoSize(photoSize);
        super.request(ProtocolCommands.ADD_PHOTO, CommandRegistry.getInstance().resolve(ProtocolCommands.ADD_PHOTO), body.build(), new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                LogUtil.d("failed " + errorMessage);
                if (callback != null) {
                    // Protocol errors forward the server message; other types get a fixed generic
                    // text.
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
     * Success delivers a Boolean.
     */
    public interface AddPhotoCallback extends ProtocolCallback<Boolean> {
    }
}
