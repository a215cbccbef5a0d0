/*
 * Requests one page of a user's fan list. requestFansList puts userId, page, pageSize and keyword
 * as parameters on this BaseProtocol instance, then sends them to the URL configured under
 * ConfigKeys.FANS_LIST. JsonCallback parses the reply into SGetFansListModel, and the outcome goes
 * to the optional FansListCallback.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 获取粉丝列表的协议
 */
public class FansListProtocol extends BaseProtocol {

    public interface FansListCallback extends ProtocolCallback<SGetFansListModel> {
    }

    public FansListProtocol(Context context) {
        super(context);
    }

    /**
     * 请求粉丝列表
     *
     * @param userId   用户id
     * @param page     分页参数
     * @param pageSize 分页size
     * @param keyword  关键字
     */
    public void requestFansList(long userId, int page, int pageSize, String keyword, final FansListCallback callback) {
        // A null keyword is replaced by an empty string, so a string rather than null is put as
        // the keyword parameter.
        if (keyword == null) {
            keyword = "";
        }
        // Parameters are set on the instance before super.request is called, so they are in place
        // when this call is issued.
        put("userId", userId);
        put("page", page);
        put("pageSize", pageSize);
        put("keyword", keyword);

        super.request(ConfigKeys.FANS_LIST, ConfigManager.getInstance().getString(ConfigKeys.FANS_LIST), new JsonCallback<SGetFansListModel>(SGetFansListModel.class) {
            @Override
            public void onSuccess(SGetFansListModel object, long times) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError errType) {
                FxLog.error("failed " + message);
                // With a null callback the failure is only logged. Server errors keep the server's
                // message, and other error types get the fixed network-error text.
                if (callback != null) {
                    if (errType == ProtocolError.SERVER) {
                        callback.onFail(code, message, errType);
                    } else {
                        callback.onFail(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }
}
