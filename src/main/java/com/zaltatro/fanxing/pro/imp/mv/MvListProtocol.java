/*
 * Loads one page of MVs for a user and passes either the parsed FxMvListEntity or the failure code
 * and message to a ResultCallback. The isShow flag chooses between two request keys, FX_MV_LIST
 * and FX_MV_LIST_SHOW. Each key goes to request together with the string ConfigManager holds for
 * that same key. The parameters are put on the protocol before request is called.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class MvListProtocol extends BaseProtocol {

    public MvListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Mv列表
     * 
     * @param userId
     *            用户id
     */
    public void loadMvList(int userId, int page, int pageSize, boolean isShow, final ResultCallback<FxMvListEntity> callback) {
        // userId is an int here and is put as given, along with page and pageSize; nothing checks
        // their ranges.
        putParam("userId", userId);
        putParam("page", page);
        putParam("pageSize", pageSize);
        // The default pair is the plain list key and its configured string.
        ConfigKey configKey = ConfigKeys.FX_MV_LIST;
        String cfgKey = ConfigManager.getInstance().getString(ConfigKeys.FX_MV_LIST);
        // When isShow is true, both values are replaced together so the key and the looked-up
        // string always refer to FX_MV_LIST_SHOW. For example, isShow=false sends FX_MV_LIST,
        // while isShow=true sends FX_MV_LIST_SHOW. The FX_MV_LIST lookup above still runs in the
        // true case, and its value is simply overwritten.
        if (isShow) {
            configKey = ConfigKeys.FX_MV_LIST_SHOW;
            cfgKey = ConfigManager.getInstance().getString(ConfigKeys.FX_MV_LIST_SHOW);
        }
        super.request(configKey, cfgKey, new JsonCallback<FxMvListEntity>(FxMvListEntity.class) {
            @Override
            public void onSuccess(FxMvListEntity entity, long timestamp) {
                Logger.d("FxMvListProtocol", "request->success..");
                // A null callback means the parsed list is only logged and then dropped.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                Logger.d("FxMvListProtocol", "request->fail..code:" + code + ";msg:" + msg);
                if (callback != null) {
                    // Only code and msg reach the caller; the ProtocolError is not passed on.
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
