/*
 * Fetches one page of the winning-streak list and delivers the parsed WinningStreakList through
 * WinningStreakListCallback. pageSize and page are added to this instance, the URL for
 * ConfigKeys.WINNING_STREAK_LIST is resolved, and the inherited request runs with a listener that
 * forwards success or failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.WinningStreakList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 连胜榜
 * @ClassName: WinningStreakListProtocol 
 */
public class WinningStreakListProtocol extends KtvBaseProtocol {

    public WinningStreakListProtocol(Context context) {
        super(context);
    }

    /**
     * 连胜榜
     */
    public void requestWinningStreakList(int pageSize,int page,final WinningStreakListCallback callback){
        // Both ints go out unchanged, so pageSize 10 with page 4 is sent as 10 and 4, with no
        // bounds applied here.
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey cfgKey = ConfigKeys.WINNING_STREAK_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<WinningStreakList>(WinningStreakList.class) {
            {
                // This initializer runs per listener and prints the Hack class only when
                // SupportConfig.hackEnabled is set.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(WinningStreakList object, boolean isCache) {
                // The isCache flag stops here, and nothing is delivered when the callback is null.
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
     * Only fixes the result type of KtvResultCallback to WinningStreakList.
     */
    public interface WinningStreakListCallback extends KtvResultCallback<WinningStreakList> {
    }
}
