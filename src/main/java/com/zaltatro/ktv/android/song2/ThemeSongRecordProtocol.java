/*
 * Sends a ReqThemeSongRecord holding a song id and a theme type under ApiUrls.themeSongRecordUrl.
 * It uses the song server URL and the function name registered for that tag. The
 * RespThemeSongRecord, or the error with its ErrorType, is relayed to the callback.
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
 * 主打歌点播信息接口
 *
 */
public class ThemeSongRecordProtocol extends BaseRequest {

    public ThemeSongRecordProtocol(Context context) {
        super(context);
    }

    /**
     * Unlike recordPlaySong, this method does not filter out a songId of 0. Both ids go to the
     * server as given, and a null callback drops the outcome.
     */
    public void recordThemeSong(int songId, int themeType, final ThemeSongRecordCallback callback) {
        Newsongs.ReqThemeSongRecord.Builder newBuilder = Newsongs.ReqThemeSongRecord.newBuilder();
        newBuilder.setSongId(songId);
        newBuilder.setThemeType(themeType);

        RequestTag cfgKey = ApiUrls.themeSongRecordUrl;

        String url = UrlHelper.getSongUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        super.request(cfgKey, url, funcName, newBuilder.build(), new ResponseHandler<Newsongs.RespThemeSongRecord>(Newsongs.RespThemeSongRecord.class) {
            @Override
            public void onSuccess(Newsongs.RespThemeSongRecord object) {
                if (callback != null) {
                    // The response message is passed on unchanged.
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
     * Marker interface that fixes ResultCallback's result type to RespThemeSongRecord.
     */
    public interface ThemeSongRecordCallback extends ResultCallback<Newsongs.RespThemeSongRecord> {

    }

}
