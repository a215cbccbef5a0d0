package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.command.Command;
import com.zaltatro.common.command.CommandRegistry;
import com.zaltatro.fanxing.config.ProtocolCommands;
import com.zaltatro.fanxing.log.LogUtil;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.request.ProtocolRequest;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fplayer.CPhotoInfo;
import com.zaltatro.proto.show.Fplayer.SPhotoInfo;

/**
 * Loads one page of a user's photos from one of two commands picked by photoType.
 */
public class PhotoInfoRequest extends ProtocolRequest {
    public PhotoInfoRequest(Context context) {
        super(context);
    }

    public void getPhotoInfo(int photoType, long targetUid, int page, int pageSize, PhotoInfoCallback callback) {
        CPhotoInfo.Builder body = CPhotoInfo.newBuilder();
        body.setUserId(targetUid);
        body.setPage(page);
        body.setPageSize(pageSize);
        String cVersion;
        Command cCommand;
        // Only the value 1 selects the type-one command; every other value, including 0 and
        // negatives, falls back to the default command.
        if (photoType == 1) {
            cCommand = ProtocolCommands.PHOTO_INFO_TYPE_ONE;
            cVersion = CommandRegistry.getInstance().resolve(ProtocolCommands.PHOTO_INFO_TYPE_ONE);
        } else {
            cCommand = ProtocolCommands.PHOTO_INFO_DEFAULT;
            cVersion = CommandRegistry.getInstance().resolve(ProtocolCommands.PHOTO_INFO_DEFAULT);
        }
        // The command and its version are resolved from the same constant, so the two always
        // match.
        super.request(cCommand, cVersion, body.build(), new ResponseHandler<SPhotoInfo>(SPhotoInfo.class) {
            @Override
            public void onSuccess(SPhotoInfo msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                LogUtil.d("failed " + errorMessage);
                if (callback != null) {
                    // Protocol errors keep the server message; others are replaced by a fixed
                    // generic text.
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
     * Both commands share the SPhotoInfo success payload.
     */
    public interface PhotoInfoCallback extends ProtocolCallback<SPhotoInfo> {
    }
}
