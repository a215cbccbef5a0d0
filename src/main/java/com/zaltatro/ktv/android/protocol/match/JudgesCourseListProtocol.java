/*
 * Fetches a player's judging history one page at a time and delivers the parsed
 * RespJudgesCourseList through JudgesCourseListCallback. playerId, pageSize and page are added to
 * this instance, the URL is resolved for ConfigKeys.JUDGES_COURSE_LIST, and the inherited request
 * gets a listener that forwards success or failure.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespJudgesCourseList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 获取评审历程列表
 * @ClassName: JudgesCourseListProtocol 
 */
public class JudgesCourseListProtocol extends KtvBaseProtocol {

    public JudgesCourseListProtocol(Context context) {
        super(context);
    }

    /**
     * 获取评审历程列表
     */
    public void requestJudgesCourseList(int playerId,int pageSize,int page,final JudgesCourseListCallback callback){
        // The three ints are forwarded unchanged; with playerId 7, pageSize 15 and page 3, those
        // exact values are sent.
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey cfgKey = ConfigKeys.JUDGES_COURSE_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<RespJudgesCourseList>(RespJudgesCourseList.class) {
            {
                // Runs at listener construction and prints the Hack class only when
                // SupportConfig.hackEnabled is true.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RespJudgesCourseList object, boolean isCache) {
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
     * Declares no methods of its own and only binds KtvResultCallback to RespJudgesCourseList.
     */
    public interface JudgesCourseListCallback extends KtvResultCallback<RespJudgesCourseList> {
    }
}
