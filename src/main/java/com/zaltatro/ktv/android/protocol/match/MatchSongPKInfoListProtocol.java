/*
 * Requests the list of match-song PK information and delivers the parsed MatchSongPKInfoList
 * through MatchSongPKInfoListCallback. The single isFirstTime parameter is added, the URL for
 * ConfigKeys.MATCH_SONG_PK_INFO_LIST is resolved, and the inherited request runs with a listener
 * that relays success or failure.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchSongPKInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 对战歌曲PK信息列表
 * @ClassName: MatchSongPKInfoListProtocol 
 */
public class MatchSongPKInfoListProtocol extends KtvBaseProtocol {

    public MatchSongPKInfoListProtocol(Context context) {
        super(context);
    }

    /**
     * 对战歌曲PK信息列表
     */
    public void requestMatchSongPKInfoList(int isFirstTime,final MatchSongPKInfoListCallback callback){
        // isFirstTime is an int and is sent as given; this method maps no flag to it and checks no
        // range.
        addParam("isFirstTime", isFirstTime);
        ConfigKey cfgKey = ConfigKeys.MATCH_SONG_PK_INFO_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        // Key and URL come from the same ConfigKey, so they stay paired.
        super.request(cfgKey, url, 
                new JsonProtocolListener<MatchSongPKInfoList>(MatchSongPKInfoList.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchSongPKInfoList object, boolean isCache) {
                // Null callback check: without a callback, the result is dropped, and isCache is
                // never passed on.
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
    
    
    /**
     * Shares its result type with SongPKInfoListBySongCallback, so both responses parse into
     * MatchSongPKInfoList.
     */
    public interface MatchSongPKInfoListCallback extends KtvResultCallback<MatchSongPKInfoList> {
    }
}
