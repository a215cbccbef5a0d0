/*
 * Fetches one page of a user's fans list. userId, page, pageSize and keyword are added as request
 * parameters, the URL comes from ConfigManager under ConfigKeys.FANS_LIST, and the reply is parsed
 * as SGetFansListModel. Success hands the model to the GetFansListCallback. Failure logs and
 * passes the code with the server's message or a fixed network-error text.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class GetFansListProtocol extends BaseProtocol {

    public GetFansListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void fetchFansList(long userId, int page, int pageSize, String keyword, final GetFansListCallback callback) {
        // A null keyword becomes the empty string, so putParam never receives null for it; for
        // example fetchFansList(7, 1, 20, null, cb) sends keyword "".
        keyword = keyword == null ? "" : keyword;
        putParam("userId", userId);
        putParam("page", page);
        putParam("pageSize", pageSize);
        putParam("keyword", keyword);
        super.request(ConfigKeys.FANS_LIST, ConfigManager.getInstance().getString(ConfigKeys.FANS_LIST),
                new JsonCallback<SGetFansListModel>(SGetFansListModel.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(SGetFansListModel response, long s) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        Logger.d("failed " + msg);
                        if (callback != null) {
                            // SERVER_ERROR keeps the server's msg; every other error kind is
                            // reported with the fixed network-error text instead.
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onFailure(code, msg, error);
                            } else {
                                callback.onFailure(code, "网络请求错误", error);
                            }
                        }
                    }
                });
    }

    public interface GetFansListCallback extends ProtocolCallback<SGetFansListModel> {
    }

}
