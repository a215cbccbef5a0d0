/*
 * Runs one search across several categories for a keyword. JsonCallback parses the reply straight
 * into a SearchResult, which goes to a NoticeSetCallback; failures are logged and passed through
 * unchanged. The endpoint URL comes from ConfigManager and is read once into a static field when
 * the class is initialised.
 */
package com.zaltatro.fanxing.search.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.search.entity.SearchResult;
import com.zaltatro.fanxing.util.Logger;

public class SearchAllTypeProtocol extends BaseProtocol {
    private static final String searchUrl = ConfigManager.getInstance().getString(ConfigKeys.KEY_SEARCH_ALL_TYPE);


    public SearchAllTypeProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void fetchSearchResult(String keywords, final NoticeSetProtocol.NoticeSetCallback<SearchResult> callback) {
        put("keywords", keywords);
        // Builds the value "5,5,3" and sends it in the nums parameter.
        put("nums", String.valueOf(5) + ",5,3");

        request(ConfigKeys.KEY_SEARCH_ALL_TYPE, searchUrl, new JsonCallback<SearchResult>(SearchResult.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError errType) {
                Logger.debug("SearchAllTypeProtocol", "fail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");
                if (callback != null) {
                    callback.onNoticeSetFailed(code, msg, errType);
                }
            }

            @Override
            public void onSuccess(SearchResult object, long times) {
                Logger.debug("SearchAllTypeProtocol", "success() called with: object = [" + object + "], times = [" + times + "]");
                if (callback != null) {
                    callback.onNoticeSetSuccess(object);
                }
            }
        });
    }
}
