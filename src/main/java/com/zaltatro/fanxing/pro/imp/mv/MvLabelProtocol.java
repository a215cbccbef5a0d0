/*
 * Fetches the MV label list with no request parameters. It delivers either the parsed
 * MvLabelEntity or the failure code and message to a ResultCallback. The request uses the
 * FX_MV_LABELS key together with the string ConfigManager returns for it, and JsonCallback is
 * typed with MvLabelEntity.class so onSuccess receives that type.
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

/*
 * 获取标签
*/
public class MvLabelProtocol extends BaseProtocol {

    public MvLabelProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Unlike the other protocols in this package, no putParam call comes before the request.
     */
    public void loadLabels(final ResultCallback<MvLabelEntity> callback) {
        super.request(ConfigKeys.FX_MV_LABELS, ConfigManager.getInstance().getString(ConfigKeys.FX_MV_LABELS), new JsonCallback<MvLabelEntity>(MvLabelEntity.class) {
            @Override
            public void onSuccess(MvLabelEntity entity, long timestamp) {
                // The entity is concatenated into the log text, so its toString result appears
                // there. A null entity shows as "null" rather than throwing.
                Logger.d("FxMvListProtocol", "request->success.." + entity);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                Logger.d("FxMvListProtocol", "request->fail..code:" + code + ";msg:" + msg);
                // With a null callback, the failure is only logged. Otherwise the code and message
                // are forwarded and the ProtocolError is dropped.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
