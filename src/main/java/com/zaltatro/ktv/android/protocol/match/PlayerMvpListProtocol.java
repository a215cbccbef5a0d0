/*
 * Fetches one page of the player MVP list for a given time value and delivers the parsed
 * RespPlayerMvpList through PlayerMvpListCallback. The time string and both paging ints are added,
 * the URL for ConfigKeys.PLAYER_MVP_LIST is resolved, and the inherited request runs with a
 * listener that forwards either outcome.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 根据time获取选手mvp榜
 * @ClassName: PlayerMvpListProtocol 
 */
public class PlayerMvpListProtocol extends KtvBaseProtocol {

    public PlayerMvpListProtocol(Context context) {
        super(context);
    }

    /**
     * 根据time获取选手mvp榜
     */
    public void requestPlayerMvpList(String time,int pageSize,int page,final PlayerMvpListCallback callback){
        // time is a String sent exactly as the caller formats it; this method neither parses nor
        // checks it.
        addParam("time", time);
        // Paging is forwarded as is, so pageSize 30 and page 1 are sent as 30 and 1.
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey cfgKey = ConfigKeys.PLAYER_MVP_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<RespPlayerMvpList>(RespPlayerMvpList.class) {
            {
                // Runs at listener construction and prints the Hack class when
                // SupportConfig.hackEnabled is true.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RespPlayerMvpList object, boolean isCache) {
                // Skipped when the callback is null, and isCache is dropped either way.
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
    
    
    public interface PlayerMvpListCallback extends KtvResultCallback<RespPlayerMvpList> {
    }
}
