package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 检查消息时间是否存在
 */
public class CheckMessageTimeProtocol extends BaseProtocol {

    public CheckMessageTimeProtocol(Context context) {
        super(context);
    }

    /**
     * Like checkIdentification, but it also sends messageTime under the lowercase key
     * "messagetime". A null callback is allowed.
     */
    public void checkMessageTime(String identification, long comparisonvalue, long messageTime,
            final CheckMessageTimeCallback callBack) {

        addParam("comparisonvalue", comparisonvalue);
        addParam("identification", identification);
        addParam("messagetime", messageTime);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.CHECK_MESSAGE_TIME);
        request(ConfigKeys.CHECK_MESSAGE_TIME, url, new ResponseHandler<Boolean>(Boolean.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onResponse(Boolean object, boolean fromCache) {
                // Unlike CheckIdentificationProtocol, nothing is logged here and a null callback
                // is tolerated. A null Boolean is passed on to the callback unchanged.
                if (callBack != null)
                    callBack.onSuccess(object);
            }

            @Override
            public void onError(int errorCode, String msg, ErrorType errType) {
                if (callBack != null)
                    callBack.onFail(errorCode, msg, errType);
            }

        });
    }

    /**
     * The Boolean result reports whether a message exists at the given time.
     */
    public interface CheckMessageTimeCallback extends ProtocolCallback<Boolean> {

    }
}
