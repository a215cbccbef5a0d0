/*
 * Sends one MV's details to be saved and reports the server's Boolean result, or the failure code
 * and message, to a ResultCallback. Each SaveMvEntity field is put as a parameter. The label ids
 * are joined into one comma-separated string, and only when there is at least one id. The request
 * then goes out under FX_MV_SAVE with the string ConfigManager returns for that key.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.liveroom.activity.mv.SaveMvEntity;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/*
 * 保存mv
*/
public class SaveMvProtocol extends BaseProtocol {

    public SaveMvProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 保存mv
     */
    public void saveMv(SaveMvEntity entity, final ResultCallback<Boolean> callback) {
        // entity must not be null: reading entity.mvId would throw a NullPointerException before
        // any request is made.
        putParam("mvId", entity.mvId);
        putParam("videoId", entity.videoId);
        putParam("title", entity.title);
        putParam("actorName", entity.actorName);
        putParam("actorUserId", entity.actorUserId);
        putParam("directorName", entity.directorName);
        putParam("directorUserId", entity.directorUserId);
        putParam("duration", entity.duration);
        putParam("hashValue", entity.hashValue);
        putParam("size", entity.size);
        putParam("thumbUrl", entity.thumbUrl);
        putParam("descript", entity.descript);
        // A null or empty labelIds list leaves the labelIds parameter unset. For a non-empty list,
        // each id is appended followed by a comma; for example, [3, 7, 12] builds "3,7,12," and
        // then becomes "3,7,12". Because the list is non-empty, at least one comma exists, so
        // removing the last character never underflows.
        if (entity.labelIds != null && !entity.labelIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < entity.labelIds.size(); i++) {
                sb.append(entity.labelIds.get(i)).append(",");
            }
            // drop the trailing comma
            sb.deleteCharAt(sb.length() - 1);
            putParam("labelIds", sb.toString());
        }

        // The entity is logged through string concatenation, so its toString form is what appears.
        Logger.d("SaveMvProtocol", "request->" + entity);

        // JsonCallback is typed with Boolean.class, so onSuccess receives whatever Boolean that
        // callback produces, and the value is forwarded unchanged.
        super.request(ConfigKeys.FX_MV_SAVE, ConfigManager.getInstance().getString(ConfigKeys.FX_MV_SAVE), new JsonCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean result, long timestamp) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // Only the code and message are forwarded; the ProtocolError is dropped, and with
                // a null callback the failure goes unreported.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
