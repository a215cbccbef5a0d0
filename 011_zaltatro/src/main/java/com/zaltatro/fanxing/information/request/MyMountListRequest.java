package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.command.CommandRegistry;
import com.zaltatro.fanxing.config.ProtocolCommands;
import com.zaltatro.fanxing.log.LogUtil;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.request.ProtocolRequest;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fgift.SMyMountList;

/**
 * Loads the current account's mount list; no user id is sent.
 */
public class MyMountListRequest extends ProtocolRequest {
    public MyMountListRequest(Context context) {
        super(context);
    }

    public void loadMyMounts(MyMountListCallback callback) {
        String cVersion = CommandRegistry.getInstance().resolve(ProtocolCommands.MY_MOUNT_LIST);
        // No body is sent, so the request carries only the command and its resolved version.
        super.request(ProtocolCommands.MY_MOUNT_LIST, cVersion, null, new ResponseHandler<SMyMountList>(SMyMountList.class) {
            @Override
            public void onSuccess(SMyMountList msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                LogUtil.d("failed " + errorMessage);
                if (callback != null) {
                    // Protocol errors forward the server message; all other error types use a
                    // fixed generic text.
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
     * Success payload is SMyMountList.
     */
    public interface MyMountListCallback extends ProtocolCallback<SMyMountList> {
    }
}
