/*
 * Loads one page of a user's fans, with an optional keyword filter. getFansList fills a
 * CGetFansList protobuf with the user id, page, page size and keyword. It sends the message
 * through ProtocolClient.request under GET_FANS_LIST, with the URL configured for that tag. The
 * SGetFansList reply goes to the FansListCallback.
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
import com.zaltatro.proto.show.Fplayer.CGetFansList;
import com.zaltatro.proto.show.Fplayer.SGetFansList;

public class FansListRequest extends ProtocolClient {
    public FansListRequest(Context context) {
        super(context);
    }

    /**
     * page and pageSize are forwarded without validation.
     */
    public void getFansList(long uid, int page, int pageSize, String keyword, FansListCallback callback) {
        CGetFansList.Builder body = CGetFansList.newBuilder();
        body.setUserId(uid);
        body.setPage(page);
        body.setPageSize(pageSize);
        // Protobuf builder setters throw NullPointerException on a null string, so a missing
        // keyword becomes the empty string. For example, getFansList(uid, 1, 20, null, cb) sends
        // keyword "".
        if (keyword == null) {
            keyword = "";
        }
        body.setKeyword(keyword);
        // keyword is reassigned above, so the handler could not capture it; the handler only
        // captures callback.
        super.request(ShowUrls.GET_FANS_LIST, ConfigManager.getInstance().getUrl(ShowUrls.GET_FANS_LIST), body.build(), new ResponseHandler<SGetFansList>(SGetFansList.class) {
            @Override
            public void onSuccess(SGetFansList msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // Protocol-tagged errors keep errorMessage. Every other tag gets the fixed
                    // network-error text instead.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface FansListCallback extends ResponseListener<SGetFansList> {
    }
}
