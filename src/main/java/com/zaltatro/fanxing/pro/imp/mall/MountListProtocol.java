/*
 * Fetches the full mount list. getMountList sends no parameters of its own and calls request under
 * the MOUNT_LIST key, using the URL stored under that key in ConfigManager. The reply is parsed
 * into an SMountList, whose mountList holds Mount entries. Success and failure are both written to
 * Logger before the ResultCallback, if any, is called.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class MountListProtocol extends BaseProtocol {

    public MountListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Unlike the buy and give calls, no put happens first, so the request carries only what
     * BaseProtocol adds itself.
     */
    public void getMountList(final ResultCallback<SMountList> callback) {
        request(ConfigKeys.MOUNT_LIST, ConfigManager.getInstance().getValue(ConfigKeys.MOUNT_LIST),
                new JsonCallback<SMountList>(SMountList.class) {
                    @Override
                    public void onSuccess(SMountList result, long offset) {
                        // The success line is logged even when callback is null.
                        Logger.log("MountListProtocol", "[response success] [/show7/json/v2/cdn/gift/mount]");
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        // This log line is the only place the ProtocolError type is kept, since
                        // the callback below receives just the code and message.
                        Logger.log("MountListProtocol", "[response fail] [/show7/json/v2/cdn/gift/mount] msg:" + msg + " errType:" + errorType);
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                }
        );
    }

}
