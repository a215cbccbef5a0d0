/*
 * Files a complaint with the news service and reports a Boolean answer. reportMessage adds six
 * parameters: playerid, targetid, the comparison value, a report type, contact and content. It
 * then resolves the URL from the REPORT_MESSAGE key with ConfigUrls.getNewsUrl and calls request
 * with a listener that decodes a Boolean. Success and failure are forwarded to
 * ReportMessageCallback, and with a null callback both are dropped.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/*
 * 投诉
 */
public class ReportMessageProtocol extends KtvBaseProtocol {

    public ReportMessageProtocol(Context context) {
        super(context);
    }

    public void reportMessage(int playerid, int targetid, long comparisonvalue, int reportType,
            String contact, String content, final ReportMessageCallback callback) {

        addParam("playerid", playerid);
        addParam("targetid", targetid);
        addParam("comparisonvalue", comparisonvalue);
        addParam("reportType", reportType);
        // contact and content are Strings added as given, so null or empty values reach addParam
        // unchanged.
        addParam("contact", contact);
        addParam("content", content);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.REPORT_MESSAGE);
        super.request(ConfigKeys.REPORT_MESSAGE, url, new JsonProtocolListener<Boolean>(Boolean.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(Boolean object, boolean fromCache) {
                if (callback != null)
                    callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null)
                    callback.onFail(errorCode, msg, errType);
            }
        });
    }

    public interface ReportMessageCallback extends KtvResultCallback<Boolean> {

    }
}
