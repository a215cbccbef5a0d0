/*
 * Fetches song details for a given songId and pkId and delivers the parsed MatchSongDetailInfo
 * through MatchSongDetailCallback. Three parameters are added to this instance, the URL for
 * ConfigKeys.MATCH_SONG_DETAIL is resolved, and the inherited request runs with a listener that
 * forwards either outcome.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchSongDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 根据songId和pkId获取详情
 * @ClassName: MatchSongDetailProtocol 
 */
public class MatchSongDetailProtocol extends KtvBaseProtocol {

    public MatchSongDetailProtocol(Context context) {
        super(context);
    }

    /**
     * 根据songId和pkId获取详情
     */
    public void requestMatchSongDetail(long songId,int pkId,int pagesize,final MatchSongDetailCallback callback){
        // songId is a long and is added as such, while pkId and pagesize are ints; only a size is
        // sent, with no page number.
        addParam("songId", songId);
        addParam("pkId", pkId);
        // The parameter name is sent exactly as written here, so changing its spelling changes
        // what the server receives.
        addParam("pagesize", pagesize);
        ConfigKey cfgKey = ConfigKeys.MATCH_SONG_DETAIL;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<MatchSongDetailInfo>(MatchSongDetailInfo.class) {
            {
                // This block runs once per listener and prints the Hack class only when
                // SupportConfig.hackEnabled is true.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchSongDetailInfo object, boolean isCache) {
                // The result is forwarded without the isCache flag, and only when a callback was
                // given.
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
    
    
    public interface MatchSongDetailCallback extends KtvResultCallback<MatchSongDetailInfo> {
    }
}
