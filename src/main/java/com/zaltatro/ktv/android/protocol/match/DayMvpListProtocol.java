/*
 * Requests one page of the daily MVP list and delivers the parsed RespDayMvpList through
 * DayMvpListCallback. The method sets pageSize and page, resolves the URL for
 * ConfigKeys.DAY_MVP_LIST, and calls the inherited request with a listener that forwards each
 * outcome to the callback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 获取每日MVP榜
 * @ClassName: DayMvpListProtocol 
 */
public class DayMvpListProtocol extends KtvBaseProtocol {

    public DayMvpListProtocol(Context context) {
        super(context);
    }

    /**
     * 获取每日MVP榜
     */
    public void requestDayMvpList(int pageSize,int page,final DayMvpListCallback callback){
        // Both paging values are sent as given, with no lower bound or default applied here.
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey cfgKey = ConfigKeys.DAY_MVP_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<RespDayMvpList>(RespDayMvpList.class) {
            {
                // This instance initializer runs each time the listener is built and prints the
                // Hack class to standard output only when SupportConfig.hackEnabled is true.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RespDayMvpList object, boolean isCache) {
                // A null callback is allowed: the request still goes out and the result is
                // discarded.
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
    
    
    public interface DayMvpListCallback extends KtvResultCallback<RespDayMvpList> {
    }
}
