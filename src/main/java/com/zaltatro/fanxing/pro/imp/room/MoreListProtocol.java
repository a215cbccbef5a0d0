/*
 * Loads the more list from the ConfigKeys.MORE_LIST URL and times the call with ApmManager under
 * ApmDataEnum.MORE_LIST. A timing session starts before the request. On success the caller is
 * notified, and then the session is reported as successful and ended. On failure the caller is
 * notified first, error fields are recorded, and the session is reported as failed and ended. Both
 * outcome paths finish with the same end call, which matches the start.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MoreListProtocol extends BaseProtocol {

    public MoreListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 访问接口，获取更多列表
     */
    public void loadMoreList(final ResultCallback<MoreList> callback) {
        // Runs before request so the session exists before either callback can end it. The -2
        // passed here matches the value passed to end.
        ApmManager.getInstance().start(ApmDataEnum.MORE_LIST, -2);

        super.request(ConfigKeys.MORE_LIST,
                ConfigManager.getInstance().getUrl(ConfigKeys.MORE_LIST),
                new JsonCallback<MoreList>(MoreList.class) {

                    @Override
                    public void onSuccess(MoreList photoDialogEntity, long pId) {
                        if (callback != null) {
                            callback.onSuccess(photoDialogEntity);
                        }
                        // The sf field is set before report, so it is present when the success is
                        // reported.
                        ApmManager.getInstance().put(ApmDataEnum.MORE_LIST, "sf", "1");
                        ApmManager.getInstance().report(ApmDataEnum.MORE_LIST, true);
                        ApmManager.getInstance().end(ApmDataEnum.MORE_LIST, -2);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                        // A TIMEOUT error records te as E3. Any other ProtocolError, including
                        // null, records E2.
                        if(error == ProtocolError.TIMEOUT) {
                            ApmManager.getInstance().put(ApmDataEnum.MORE_LIST, "te", "E3");
                        } else {
                            ApmManager.getInstance().put(ApmDataEnum.MORE_LIST, "te", "E2");
                        }
                        ApmManager.getInstance().put(ApmDataEnum.MORE_LIST, "position", "01");
                        // fs holds the numeric code as text, so code 404 is stored as "404".
                        ApmManager.getInstance().put(ApmDataEnum.MORE_LIST, "fs", String.valueOf(errorCode));
                        ApmManager.getInstance().put(ApmDataEnum.MORE_LIST, "sf", "1");
                        // All put calls come before report so every failure field is recorded with
                        // the failed outcome.
                        ApmManager.getInstance().report(ApmDataEnum.MORE_LIST, false);
                        ApmManager.getInstance().end(ApmDataEnum.MORE_LIST, -2);
                    }
                });
    }
}
