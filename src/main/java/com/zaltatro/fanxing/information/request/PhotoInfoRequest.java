/*
 * Fetches a page of a user's photo information from one of two endpoints. getPhotoInfo fills a
 * CPhotoInfo protobuf with the target user id, page and page size. It picks a request tag by
 * photoType, looks up that tag's URL, and sends both through ProtocolClient.request. The
 * SPhotoInfo reply goes to the PhotoInfoCallback.
 */
package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fplayer.CPhotoInfo;
import com.zaltatro.proto.show.Fplayer.SPhotoInfo;

public class PhotoInfoRequest extends ProtocolClient {
    public PhotoInfoRequest(Context context) {
        super(context);
    }

    /**
     * photoType is not written into the message; it only chooses the endpoint.
     */
    public void getPhotoInfo(int photoType, long targetUid, int page, int pageSize, PhotoInfoCallback callback) {
        CPhotoInfo.Builder body = CPhotoInfo.newBuilder();
        body.setUserId(targetUid);
        body.setPage(page);
        body.setPageSize(pageSize);
        String cVersion;
        RequestTag cCommand;
        // Only exactly 1 selects PHOTO_INFO_TYPE_ONE. Any other value, such as 0, 2 or -1, falls
        // through to PHOTO_INFO_DEFAULT.
        if (photoType == 1) {
            // Each branch sets the tag and the URL from the same constant, so the two always
            // match.
            cCommand = ShowUrls.PHOTO_INFO_TYPE_ONE;
            cVersion = ConfigManager.getInstance().getUrl(ShowUrls.PHOTO_INFO_TYPE_ONE);
        } else {
            cCommand = ShowUrls.PHOTO_INFO_DEFAULT;
            cVersion = ConfigManager.getInstance().getUrl(ShowUrls.PHOTO_INFO_DEFAULT);
        }
        // Both local variables are definitely assigned, because the if and the else each assign
        // them.
        super.request(cCommand, cVersion, body.build(), new ResponseHandler<SPhotoInfo>(SPhotoInfo.class) {
            @Override
            public void onSuccess(SPhotoInfo msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // A protocol-tagged error keeps its own message; any other tag gets the fixed
                    // network-error text.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface PhotoInfoCallback extends ResponseListener<SPhotoInfo> {
    }
}
