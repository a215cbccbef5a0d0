/*
 * Sends a ReqRecordPlaySong holding a song id and a singer id under ApiUrls.recordUrl, using the
 * song server URL. The RespRecordPlaySong or the error is forwarded to the callback. A songId of 0
 * stops the call before anything is built or sent.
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
 * 汇报歌曲点播接口
 */
public class RecordPlaySongProtocol extends BaseRequest {

    public RecordPlaySongProtocol(Context context) {
        super(context);
    }

    /**
     * Only songId 0 is skipped, and then the callback never runs, neither onSuccess nor onFail.
     * Negative song ids and a singerId of 0 are sent as given.
     */
    public void recordPlaySong(int songId, int singerId, final RecordPlaySongCallback callback) {
        if (songId != 0) {
            Newsongs.ReqRecordPlaySong.Builder reqSongStauts = Newsongs.ReqRecordPlaySong.newBuilder();
            reqSongStauts.setSongId(songId);
            reqSongStauts.setSingerId(singerId);

            RequestTag cfgKey = ApiUrls.recordUrl;
            // The URL comes from UrlHelper.getSongUrl, as for the other requests in this package.
            // The function name comes from UrlRegistry for the same tag.
            String url = UrlHelper.getSongUrl(cfgKey);
            String funcName = UrlRegistry.getUrl(cfgKey);
            super.request(cfgKey, url, funcName, reqSongStauts.build(), new ResponseHandler<Newsongs.RespRecordPlaySong>(Newsongs.RespRecordPlaySong.class) {
                @Override
                public void onSuccess(Newsongs.RespRecordPlaySong object) {
                    if (callback != null) {
                        // The whole response message is passed on unchanged, and a null callback
                        // drops it.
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
    }

    /**
     * Marker interface that fixes ResultCallback's result type to RespRecordPlaySong.
     */
    public interface RecordPlaySongCallback extends ResultCallback<Newsongs.RespRecordPlaySong> {

    }
}
