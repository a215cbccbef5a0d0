/*
 * Loads the current user's mount list. loadMyMounts sends a MY_MOUNT_LIST request with no message
 * body, relying only on the request tag and its configured URL. It delivers the decoded
 * SMyMountList to the MyMountListCallback.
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
import com.zaltatro.proto.show.Fgift.SMyMountList;

public class MyMountListRequest extends ProtocolClient {
    public MyMountListRequest(Context context) {
        super(context);
    }

    public void loadMyMounts(MyMountListCallback callback) {
        // Holds the URL that ConfigManager maps to MY_MOUNT_LIST, the same kind of value the other
        // request classes pass inline.
        String cVersion = ConfigManager.getInstance().getUrl(ShowUrls.MY_MOUNT_LIST);
        // null is passed as the body because this call takes no parameters; what gets sent then
        // depends on how ProtocolClient.request treats a null message.
        super.request(ShowUrls.MY_MOUNT_LIST, cVersion, null, new ResponseHandler<SMyMountList>(SMyMountList.class) {
            @Override
            public void onSuccess(SMyMountList msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // Protocol-tagged errors keep errorMessage. All others get the fixed
                    // network-error text, with the code and tag unchanged.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface MyMountListCallback extends ResponseListener<SMyMountList> {
    }
}
