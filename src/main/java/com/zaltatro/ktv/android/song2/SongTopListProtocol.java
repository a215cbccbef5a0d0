/*
 * Requests a RespSongTopList under ApiUrls.songTopUrl with no request message. The reply or the
 * error is relayed to the callback, and the outcome is recorded with StatisticsUtil under id
 * 10031. Error messages and types are forwarded unchanged.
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
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.song.Newsongs;

/**
 * 主打歌
 *
 */
public class SongTopListProtocol extends BaseRequest {

    public SongTopListProtocol(Context context) {
        super(context);
    }

    public void requestSongTopList(final SongTopListCallback callback) {
        RequestTag cfgKey = ApiUrls.songTopUrl;

        String url = UrlHelper.getSongUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        // null is passed as the request message because this call takes no parameters.
        super.request(cfgKey, url, funcName, null, new ResponseHandler<Newsongs.RespSongTopList>(Newsongs.RespSongTopList.class) {
            @Override
            public void onSuccess(Newsongs.RespSongTopList object) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
                // The statistics report runs after the callback. It still runs when the callback
                // is null, but it is skipped if the callback throws.
                StatisticsUtil.reportSuccess(context, 10031);
            }

            @Override
            public void onFailure(String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(msg, errType);
                }
                // CLIENT errors are not counted as failures. Every other ErrorType is reported
                // under the same id as success.
                if(errType != ErrorType.CLIENT){
                    StatisticsUtil.reportFailure(context, 10031);
                }
            }
        });

    }

    /**
     * Marker interface that fixes ResultCallback's result type to RespSongTopList.
     */
    public interface SongTopListCallback extends ResultCallback<Newsongs.RespSongTopList> {

    }
}
