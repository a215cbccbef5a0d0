/*
 * Looks up video info for a single hash value and passes either the parsed MvVideoInfoEntity or
 * the failure code and message to a ResultCallback. The hash is put as the only parameter before
 * request is called with FX_MV_VIDEO_INFO and the string ConfigManager returns for that key.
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

/*
 * 获取视频信息
*/
public class MvVideoInfoProtocol extends BaseProtocol {

    public MvVideoInfoProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 根据hash获取视频信息
     */
    public void loadVideoInfo(String hashValue, final ResultCallback<MvVideoInfoEntity> callback) {
        // hashValue is handed to putParam as given, with no empty or null check here.
        putParam("hashValue", hashValue);
        super.request(ConfigKeys.FX_MV_VIDEO_INFO, ConfigManager.getInstance().getString(ConfigKeys.FX_MV_VIDEO_INFO), new JsonCallback<MvVideoInfoEntity>(MvVideoInfoEntity.class) {
            // Neither path logs, unlike the other protocols in this package. A null callback
            // silently discards the result.
            @Override
            public void onSuccess(MvVideoInfoEntity entity, long timestamp) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // The ProtocolError is dropped; the caller receives only the code and message.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
