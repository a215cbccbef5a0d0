/*
 * Loads the message list tied to an identification and comparison value from the news service and
 * hands callers a plain List of Message. loadMessagesByIdentification adds the two parameters and
 * resolves the URL from the LOAD_MESSAGES_BY_IDENTIFICATION key with ConfigUrls.getNewsUrl. It
 * calls request with a listener that decodes a MessageList. On success the listener unwraps
 * getsDynamicMes, so the callback type is List<Message> rather than the wrapper, while failures
 * pass through unchanged.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.MessageList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据identification获得消息列表
 */
public class LoadMessagesByIdentificationProtocol extends KtvBaseProtocol {

    public LoadMessagesByIdentificationProtocol(Context context) {
        super(context);
    }

    /*
     * 根据identification获得消息列表
     */
    public void loadMessagesByIdentification(String identification, long comparisonvalue,
            final LoadMessagesByIdentificationCallback callback) {

        addParam("identification", identification);
        addParam("comparisonvalue", comparisonvalue);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.LOAD_MESSAGES_BY_IDENTIFICATION);
        super.request(ConfigKeys.LOAD_MESSAGES_BY_IDENTIFICATION, url, new JsonProtocolListener<MessageList>(
                MessageList.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(MessageList object, boolean fromCache) {
                if (callback != null) {
                    // A null MessageList and a null inner list both fall to the else branch, so a
                    // successful callback never receives null; an empty but non-null list is
                    // forwarded as is.
                    if (object != null && object.getsDynamicMes() != null) {
                        callback.onSuccess(object.getsDynamicMes());
                    } else {
                        callback.onSuccess(new ArrayList<Message>());
                    }
                }

            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null)
                    callback.onFail(errorCode, msg, errType);
            }
        });
    }

    public interface LoadMessagesByIdentificationCallback extends
            KtvResultCallback<List<Message>> {

    }
}
