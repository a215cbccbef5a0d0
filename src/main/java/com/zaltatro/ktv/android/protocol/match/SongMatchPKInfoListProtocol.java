/*
 * Requests the PK information for one match song, identified by songId, and passes the parsed
 * SongMatchPKInfoList to SongMatchPKInfoListCallback. songId is added as a long, the URL for
 * ConfigKeys.SONG_MATCH_PK_INFO_LIST is resolved, and the inherited request runs with an anonymous
 * listener that relays the outcome.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.SongMatchPKInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 查看某首对战歌曲的PK信息
 * @ClassName: SongMatchPKInfoListProtocol 
 */
public class SongMatchPKInfoListProtocol extends KtvBaseProtocol {

    public SongMatchPKInfoListProtocol(Context context) {
        super(context);
    }

    /**
     * 查看某首对战歌曲的PK信息
     */
    public void requestSongMatchPKInfoList(long songId,final SongMatchPKInfoListCallback callback){
        // songId is a long and is added without narrowing, so large ids are not truncated here.
        addParam("songId", songId);
        ConfigKey cfgKey = ConfigKeys.SONG_MATCH_PK_INFO_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        // The key handed over is the one that produced the URL.
        super.request(cfgKey, url, 
                new JsonProtocolListener<SongMatchPKInfoList>(SongMatchPKInfoList.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SongMatchPKInfoList object, boolean isCache) {
                // A null callback discards the result, and the isCache flag is never forwarded.
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                // Errors pass through unchanged: service code, message and ErrorType.
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    public interface SongMatchPKInfoListCallback extends KtvResultCallback<SongMatchPKInfoList> {
    }
}
