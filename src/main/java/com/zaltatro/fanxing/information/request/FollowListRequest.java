/*
 * Loads one page of the accounts a user follows. getFollowList fills a CGetFollowList protobuf
 * with the user id, page and page size. It sends the message through ProtocolClient.request under
 * GET_FOLLOW_LIST, with the URL configured for that tag. The SGetFollowList reply goes to the
 * FollowListCallback. Unlike the fans list, this request has no keyword field.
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
import com.zaltatro.proto.show.Fplayer.CGetFollowList;
import com.zaltatro.proto.show.Fplayer.SGetFollowList;

public class FollowListRequest extends ProtocolClient {
    public FollowListRequest(Context context) {
        super(context);
    }

    public void getFollowList(long uid, int page, int pageSize, FollowListCallback callback) {
        CGetFollowList.Builder body = CGetFollowList.newBuilder();
        body.setUserId(uid);
        body.setPage(page);
        // The generated setter for this message is named setPagesize; it carries the pageSize
        // argument unchanged.
        body.setPagesize(pageSize);
        // The tag and the URL both come from GET_FOLLOW_LIST, so the two cannot point at different
        // endpoints.
        super.request(ShowUrls.GET_FOLLOW_LIST, ConfigManager.getInstance().getUrl(ShowUrls.GET_FOLLOW_LIST), body.build(), new ResponseHandler<SGetFollowList>(SGetFollowList.class) {
            @Override
            public void onSuccess(SGetFollowList msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // Only protocol-tagged errors reach the caller with their own message; other
                    // tags get the fixed network-error text.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface FollowListCallback extends ResponseListener<SGetFollowList> {
    }
}
