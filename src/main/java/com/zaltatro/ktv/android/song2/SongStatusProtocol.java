/*
 * Sends a ReqSongStatus holding one song id under ApiUrls.songStatusUrl, using the song server URL
 * and the function name registered for that tag. The whole RespSongStatus, or the error with its
 * ErrorType, is relayed to the callback.
 */
package com.zaltatro.ktv.android.song2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.song.Newsongs;

/**
 * 获取歌曲状态协议
 */
public class SongStatusProtocol extends BaseRequest {

    public SongStatusProtocol(Context context) {
        super(context);
    }

    /**
     * songId is sent as given, with no check for 0 or negative values. A null callback drops both
     * outcomes.
     */
    public void requestSongStatus(int songId, final SongStatusCallback callback) {
        Newsongs.ReqSongStatus.Builder reqSongStauts = Newsongs.ReqSongStatus.newBuilder();
        reqSongStauts.setSongId(songId);

        RequestTag cfgKey = ApiUrls.songStatusUrl;
        String url = UrlHelper.getSongUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        // The handler is typed to RespSongStatus, so onSuccess receives that message unchanged.
        super.request(cfgKey, url, funcName, reqSongStauts.build(), new ResponseHandler<Newsongs.RespSongStatus>(Newsongs.RespSongStatus.class) {
            @Override
            public void onSuccess(Newsongs.RespSongStatus object) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(msg, errType);
                }
            }
        });
    }

    /**
     * Marker interface that fixes ResultCallback's result type to RespSongStatus.
     */
    public interface SongStatusCallback extends ResultCallback<Newsongs.RespSongStatus> {

    }
}
