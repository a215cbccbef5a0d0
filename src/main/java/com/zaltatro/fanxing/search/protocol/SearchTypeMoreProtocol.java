/*
 * Requests 100 items of one search category and parses the reply into a class the caller chooses.
 * The constructor stores that class in resultType. fetchTypeMore sends the keywords, the category
 * code and the count, then receives the reply as raw text. parseResponse converts the text with
 * JsonParser.fromJson and resultType, then passes the result to the callback. T lines up with the
 * callback's type only because the same caller supplies both the class and the callback.
 */
package com.zaltatro.fanxing.search.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.util.Logger;

public class SearchTypeMoreProtocol<T> extends BaseProtocol {
    /**
     * Keeps the class for parsing, because T is erased at runtime and cannot be recovered inside
     * the anonymous callback.
     */
    private final Class<T> resultType;
    private static final String typeMoreUrl = ConfigManager.getInstance().getString(ConfigKeys.KEY_SEARCH_TYPE_MORE);

    public SearchTypeMoreProtocol(Context context, Class<T> type) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.resultType = type;

    }

    /**
     * typeCode is sent as the "type" parameter; SearchMoreDelegate passes "anchor", "live" or
     * "opus".
     */
    public void fetchTypeMore(String keywords, String typeCode, final NoticeSetProtocol.NoticeSetCallback<T> callback) {
        put("keywords", keywords);
        put("type", typeCode);
        put("num", 100);
        request(ConfigKeys.KEY_SEARCH_TYPE_MORE, typeMoreUrl, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String object, long times) {
                parseResponse(object, times);
            }

            @Override
            public void onFail(int time, String message, ProtocolError errType) {
                Logger.debug("SearchTypeMoreProtocol", "fail() called with: code = [" + time + "], msg = [" + message + "], errType = [" + errType + "]");
                if (callback != null) {
                    callback.onNoticeSetFailed(time, message, errType);
                }
            }


            // Runs only when a callback was given. Whatever fromJson returns, including null, goes
            // to onNoticeSetSuccess, and SearchMoreDelegate then checks for a null or empty list.
            public void parseResponse(String object, long times) {
                Logger.debug("SearchTypeMoreProtocol", "success() called with: object = [" + object + "], times = [" + times + "]");
                if (callback != null) {
                    T result = JsonParser.fromJson(object, resultType);
                    callback.onNoticeSetSuccess(result);
                }
            }
        });
    }
}
