/*
 * Fetches one page of the follow list for kugouId. The URL is resolved from ConfigManager under
 * ConfigKeys.FOLLOW_LIST, and the reply is parsed as SGetFollowListModel, whose entries are
 * FansInfo objects. Unlike the fans list, it sends no keyword and logs both the parameters and the
 * resolved URL before requesting. Success forwards the model to the GetFollowListCallback; failure
 * logs and forwards the code with the server's message or a fixed network-error text.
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

public class GetFollowListProtocol extends BaseProtocol {

    public GetFollowListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void fetchFollowList(long kugouId, int page, int pageSize, final GetFollowListCallback callback) {
        putParam("kugouId", kugouId);
        putParam("page", page);
        putParam("pageSize", pageSize);
        Logger.log("GetFollowListProtocol","put:"+kugouId+","+page+","+pageSize);
        // The URL is read from ConfigManager here only for logging; the request below looks it up
        // again itself.
        Logger.log("GetFollowListProtocol","url:"+ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_LIST));
        super.request(ConfigKeys.FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_LIST),
                new JsonCallback<SGetFollowListModel>(SGetFollowListModel.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(SGetFollowListModel response, long s) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        Logger.d("failed " + msg);
                        if (callback != null) {
                            // For SERVER_ERROR the server's msg reaches the callback and a fixed
                            // log line is written; otherwise the callback gets the fixed
                            // network-error text and the log keeps the original code and msg.
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onFailure(code, msg, error);
                                Logger.log("GetFollowListProtocol","协议里的错误描述");
                            } else {
                                callback.onFailure(code, "网络请求错误", error);
                                Logger.log("GetFollowListProtocol","网络请求错误,"+code+","+msg);
                            }
                        }
                    }
                });
    }

    public interface GetFollowListCallback extends ProtocolCallback<SGetFollowListModel> {
    }

}
