/*
 * Loads one page of messages of a given type between a start and end time from the news service
 * and returns them as a List of Message. loadMessagesByType adds the time bounds, type string and
 * page size as parameters, then resolves the URL from the LOAD_MESSAGES_BY_TYPE key through
 * ConfigUrls.getNewsUrl. It calls request with a listener that decodes a MessageList. The listener
 * unwraps getsDynamicMes for LoadMessagesByTypeCallback and forwards failures unchanged; a null
 * callback silences both paths.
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

/*
 * 按类型加载消息
 */

public class LoadMessagesByTypeProtocol extends KtvBaseProtocol {

    public LoadMessagesByTypeProtocol(Context context) {
        super(context);
    }

    public void loadMessagesByType(long startTime, long endTime, String type, int pageSize,
            final LoadMessagesByTypeCallback callback) {

        addParam("startTime", startTime);
        addParam("endTime", endTime);
        addParam("type", type);
        // pageSize goes out under the lowercase key pagesize, while startTime and endTime keep
        // their camel case.
        addParam("pagesize", pageSize);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.LOAD_MESSAGES_BY_TYPE);
        super.request(ConfigKeys.LOAD_MESSAGES_BY_TYPE, url, new JsonProtocolListener<MessageList>(
                MessageList.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(MessageList object, boolean fromCache) {

                if (callback != null) {
                    // Both a null response object and a missing list are covered.
                    if (object != null && object.getsDynamicMes() != null) {
                        // The wrapper's own list is handed over directly, and fromCache is not
                        // passed on.
                        callback.onSuccess(object.getsDynamicMes());
                    } else {
                        // A null response or missing list becomes an empty ArrayList, so callers
                        // never get a null list on success.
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

    public interface LoadMessagesByTypeCallback extends
            KtvResultCallback<List<Message>> {

    }

}
