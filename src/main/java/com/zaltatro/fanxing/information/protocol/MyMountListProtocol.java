/*
 * Fetches the current user's mount list with no request parameters and returns the reply already
 * typed as SMyMountListModel. The URL is read from configuration once under MY_MOUNT_LIST and sent
 * with the same key. With a null callback the only visible effect of a failure is the error log.
 * Otherwise protocol errors keep the server message, and every other error gets a fixed network
 * error text.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 我的坐骑列表
 */
public class MyMountListProtocol extends BaseProtocol {

    public MyMountListProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<SMyMountListModel> {

    }

    public void requestMyMountList(final Callback callback) {
        String url = ConfigManager.getInstance().getString(ConfigKeys.MY_MOUNT_LIST);
        super.request(ConfigKeys.MY_MOUNT_LIST
                , url
                , new JsonCallback<SMyMountListModel>(SMyMountListModel.class) {

            @Override
            public void onResponse(SMyMountListModel result, long time) {
                if (callback != null) {
                    // result is forwarded without a null or content check.
                    callback.onSuccess(result);
                }
            }


            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                if (callback != null) {
                    if (error == ProtocolError.PROTOCOL_ERROR) {
                        callback.onFailure(errorCode, msg, error);
                    } else {
                        callback.onFailure(errorCode, "网络请求错误", error);
                    }
                }
            }
        });
    }
}
