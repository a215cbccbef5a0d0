/*
 * Fetches the mount list without any parameters and relays the parsed SMountList, or the error, to
 * a ResultCallback. Each outcome also writes a debug line under the tag MountListProtocol.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 获取座驾列表
 */
public class GetMountListProtocol extends BaseProtocol {

    public GetMountListProtocol(Context delegate) {
        super(delegate);
    }

    public void requestMountList(final ResultCallback<SMountList> callback) {
        super.request(ConfigKeys.MOUNT_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.MOUNT_LIST), new JsonCallback<SMountList>(SMountList.class) {

            @Override
            public void onResponse(SMountList object, long time) {
                // Logging happens before the null check, so it runs whether or not a callback was
                // given.
                FxLog.debug("MountListProtocol", "[response success] [/show7/json/v2/cdn/gift/mount]");
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // errType appears only in this log line; the caller's onFail receives just errCode
                // and msg.
                FxLog.debug("MountListProtocol", "[response fail] [/show7/json/v2/cdn/gift/mount]" + " msg:" + msg + " errType:" + errType);
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
