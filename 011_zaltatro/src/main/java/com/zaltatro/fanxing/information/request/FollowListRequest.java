package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.command.CommandRegistry;
import com.zaltatro.fanxing.config.ProtocolCommands;
import com.zaltatro.fanxing.log.LogUtil;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.request.ProtocolRequest;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fplayer.CGetFollowList;
import com.zaltatro.proto.show.Fplayer.SGetFollowList;

/**
 * Loads one page of the users a given user follows.
 */
public class FollowListRequest extends ProtocolRequest {
    public FollowListRequest(Context context) {
        super(context);
    }

    public void getFollowList(long uid, int page, int pageSize, FollowListCallback callback) {
        CGetFollowList.Builder body = CGetFollowList.newBuilder();
        body.setUserId(uid);
        body.setPage(page);
        // This message names the field setPagesize, unlike the setPageSize used by the fans and
        // photo requests.
        body.setPagesize(pageSize);
        super.request(ProtocolCommands.GET_FOLLOW_LIST, CommandRegistry.getInstance().resolve(ProtocolCommands.GET_FOLLOW_LIST), body.build(), new ResponseHandler<SGetFollowList>(SGetFollowList.class) {
            @Override
            public void onSuccess(SGetFollowList msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                LogUtil.d("failed " + errorMessage);
                if (callback != null) {
                    // Only protocol errors keep the server message; others get a fixed generic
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
     * Success payload is SGetFollowList.
     */
    public interface FollowListCallback extends ProtocolCallback<SGetFollowList> {
    }
}
