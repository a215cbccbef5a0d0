/*
 * Requests the PK information for one song and delivers it as a MatchSongPKInfoList, the same type
 * MatchSongPKInfoListProtocol returns, so code that handles one response can handle the other.
 * songId and isFirstTime are added, the URL for ConfigKeys.SONG_PK_INFO_LIST_BY_SONG is resolved,
 * and the inherited request runs with a listener that relays the outcome.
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
 * 根据歌曲获取对战PK信息
 * @ClassName: SongPKInfoListBySongProtocol 
 */
public class SongPKInfoListBySongProtocol extends KtvBaseProtocol {

    public SongPKInfoListBySongProtocol(Context context) {
        super(context);
    }

    /**
     * 根据歌曲获取对战PK信息
     */
    public void requestSongPKInfoListBySong(long songId,int isFirstTime,final SongPKInfoListBySongCallback callback){
        // songId is sent as a long and isFirstTime as the int received; neither is checked here.
        addParam("songId", songId);
        addParam("isFirstTime", isFirstTime);
        ConfigKey cfgKey = ConfigKeys.SONG_PK_INFO_LIST_BY_SONG;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<MatchSongPKInfoList>(MatchSongPKInfoList.class) {
            {
                // Prints the Hack class only when SupportConfig.hackEnabled is true.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchSongPKInfoList object, boolean isCache) {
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
     * Binds KtvResultCallback to MatchSongPKInfoList and adds no members.
     */
    public interface SongPKInfoListBySongCallback extends KtvResultCallback<MatchSongPKInfoList> {
    }
}
