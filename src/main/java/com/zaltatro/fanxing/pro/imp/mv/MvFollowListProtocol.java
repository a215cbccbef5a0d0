/*
 * Requests one page of the MV follow list for a user. It hands either the parsed
 * FxMvFollowListEntity or the failure code and message to the caller's ResultCallback. The three
 * parameters are put on this protocol object before request is called with the FX_MV_FOLLOW_LIST
 * key and the string ConfigManager returns for that key. JsonCallback is built with
 * FxMvFollowListEntity.class, and that is the type its onSuccess receives.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class MvFollowListProtocol extends BaseProtocol {

    public MvFollowListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * MV关注列表
     */
    public void loadFollowList(long kugouId, int page, int pageSize, final ResultCallback<FxMvFollowListEntity> callback) {
        // kugouId, page and pageSize are primitives and are passed through as given; no range
        // check is applied here.
        putParam("kugouId", kugouId);
        putParam("page", page);
        putParam("pageSize", pageSize);
        super.request(ConfigKeys.FX_MV_FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.FX_MV_FOLLOW_LIST), new JsonCallback<FxMvFollowListEntity>(FxMvFollowListEntity.class) {
            @Override
            public void onSuccess(FxMvFollowListEntity entity, long timestamp) {
                Logger.d("FxMvFollowListProtocol", "request->success..");
                // A null callback is allowed: the result is then only logged and discarded.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                Logger.d("FxMvFollowListProtocol", "request->fail..code:" + code + ";msg:" + msg);
                if (callback != null) {
                    // The ProtocolError argument is not forwarded, so the caller sees only code
                    // and msg.
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
