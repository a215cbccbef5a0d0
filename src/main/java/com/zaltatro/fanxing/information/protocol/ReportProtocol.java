/*
 * Submits either user feedback or a photo report through one method. The ReportType picks both the
 * config key for the URL and which request parameters are sent. The reply is parsed as a Boolean
 * and handed to a ReportCallback. Failures are logged and routed through notifyFailure, which
 * keeps the server's message only for SERVER_ERROR.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * @Description  意见反馈，举报协议
 */
public class ReportProtocol extends BaseProtocol {

    public ReportProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void submitReport(ReportType type, String nickName, long starId, String starName, long roomId, String contact,
                             String url, String contents, final ReportCallback callback) {
        // Any type other than REPORT_PHOTO, including null, selects ConfigKeys.FEEDBACK.
        ConfigKey configKey;
        if (type == ReportType.REPORT_PHOTO) {
            configKey = ConfigKeys.REPORT_PHOTO;
        } else {
            configKey = ConfigKeys.FEEDBACK;
        }
        // This test is the same as the one above, so the endpoint and the parameter set always
        // match; a photo report sends all seven values.
        if(type == ReportType.REPORT_PHOTO){
            putParam("nickName", nickName);
            putParam("starId", starId);
            putParam("starName", starName);
            putParam("roomId",roomId);
            putParam("contact", contact);
            putParam("url", url);
            putParam("contents", contents);
        }else{
            // The feedback branch sends only three values: starId goes out under the key userId,
            // and contents under the singular key content. nickName, starName, roomId and url are
            // ignored. For example, submitReport(FEEDBACK, "a", 42, "b", 9, "c", "u", "text", cb)
            // sends userId=42, contact=c, content=text.
            putParam("userId", starId);
            putParam("contact", contact);
            putParam("content",contents);
        }
        super.request(configKey, ConfigManager.getInstance().getString(configKey),
                new JsonCallback<Boolean>(Boolean.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean response, long s) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        Logger.d("failed " + msg);
                        notifyFailure(code, callback, msg, error);
                    }

                    // The callback parameter receives the outer callback, so the null check here
                    // still guards the caller's reference.
                    private void notifyFailure(int code, ReportProtocol.ReportCallback callback, String msg, ProtocolError error) {
                        if (callback != null) {
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onFailure(code, msg, error);
                            } else {
                                callback.onFailure(code, "网络请求错误", error);
                            }
                        }
                    }

                });
    }

    public interface ReportCallback extends ProtocolCallback<Boolean> {
    }

    public enum ReportType {
        FEEDBACK,
        REPORT_PHOTO
    }
}
