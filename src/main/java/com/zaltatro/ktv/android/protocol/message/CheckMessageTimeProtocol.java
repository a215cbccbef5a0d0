/*
 * Asks the news service whether a message time is present for an identification and returns a
 * Boolean. checkMessageTime sends the identification, comparison value and message time, building
 * the URL from the CHECK_MESSAGE_TIME key with ConfigUrls.getNewsUrl. It then calls request with a
 * listener that decodes a Boolean. Success and failure are forwarded to CheckMessageTimeCallback
 * only when it is non-null.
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

/**
 * 检查消息时间是否存在
 */
public class CheckMessageTimeProtocol extends KtvBaseProtocol {

    public CheckMessageTimeProtocol(Context context) {
        super(context);
    }

    public void checkMessageTime(String identification, long comparisonvalue, long messageTime,
            final CheckMessageTimeCallback callBack) {

        addParam("comparisonvalue", comparisonvalue);
        addParam("identification", identification);
        // messageTime is sent under the all-lowercase key messagetime.
        addParam("messagetime", messageTime);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.CHECK_MESSAGE_TIME);
        request(ConfigKeys.CHECK_MESSAGE_TIME, url, new JsonProtocolListener<Boolean>(Boolean.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(Boolean object, boolean fromCache) {
                if (callBack != null)
                    callBack.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callBack != null)
                    callBack.onFail(errorCode, msg, errType);
            }

        });
    }

    public interface CheckMessageTimeCallback extends KtvResultCallback<Boolean> {

    }
}
