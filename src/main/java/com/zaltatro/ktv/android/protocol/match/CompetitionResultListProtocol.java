/*
 * Fetches a player's competition results one page at a time and passes the parsed
 * JsonCompetitionResultList to a caller-supplied callback. requestCompetitionResultList adds three
 * parameters to this instance, looks up the endpoint URL by its ConfigKey, and hands the key, the
 * URL and an anonymous listener to the inherited request. The listener then relays success or
 * failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 选手对战结果
 * @ClassName: CompetitionResultListProtocol 
 */
public class CompetitionResultListProtocol extends KtvBaseProtocol {

    public CompetitionResultListProtocol(Context context) {
        super(context);
    }

    /**
     * 选手对战结果
     */
    public void requestCompetitionResultList(int playerId,int pageSize,int page,final CompetitionResultListCallback callback){
        // playerId, pageSize and page are sent unchanged and nothing here checks them, so pageSize
        // 20 with page 2 goes out as exactly 20 and 2.
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey cfgKey = ConfigKeys.COMPETITION_RESULT_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        // The cfgKey passed here is the same one that produced the URL, so key and endpoint always
        // match.
        super.request(cfgKey, url, 
                new JsonProtocolListener<JsonCompetitionResultList>(JsonCompetitionResultList.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // The isCache flag is dropped, so the callback cannot tell a cached result from a
            // fresh one.
            @Override
            public void onSuccess(JsonCompetitionResultList object, boolean isCache) { 
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    public interface CompetitionResultListCallback extends KtvResultCallback<JsonCompetitionResultList> {
    }
}
