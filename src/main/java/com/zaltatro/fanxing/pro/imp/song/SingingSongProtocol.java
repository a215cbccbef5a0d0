/*
 * Fetches one page of the songs queued for a host and passes the parsed SSingingSongList, or the
 * error code and message, to the caller's ResultCallback. Parameters are staged with putParam
 * first, then sent with an address looked up in ConfigManager.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 队列上歌曲信息协议实现类
 * 
 */
public class SingingSongProtocol extends BaseProtocol {

    public SingingSongProtocol(Context context) {
        super(context);
    }

    /**
     * 获得队列上歌曲接口
     * 
     * @param userId
     *            主播ID
     */
    public void requestSingingSongList(int userId, int page, int pageSize,
            final ResultCallback<SSingingSongList> callback) {
        // 歌手ID
        putParam("userId", userId);
        // Paging values are forwarded unchanged, with no checks here.
        putParam("page", page);
        putParam("pageSize", pageSize);
        // The config key both tags the request and looks up its address.
        super.sendRequest(ConfigKeys.SINGING_SONG_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.SINGING_SONG_LIST),
                new JsonCallback<SSingingSongList>(SSingingSongList.class) {

            @Override
            public void onSuccess(SSingingSongList object, long times) {
                // With a null callback the result is simply discarded.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            // The error type is dropped; callers see only code and message.
            public void onFail(int errorCode, String msg, ProtocolError errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        });
    }
}
