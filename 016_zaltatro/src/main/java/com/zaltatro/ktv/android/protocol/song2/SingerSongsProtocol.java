/*
 * Loads one page of a singer's songs. requestSingerSongs adds the singer id, page number and page
 * size and resolves the SINGER_SONGS song URL. It calls the inherited request, whose listener
 * passes the parsed RespSongSinger or the failure details to the caller's callback. Each outcome
 * is also reported to CoinLoadingHelper under the code 10033.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

/**
 * 获取某个歌手的歌曲列表
 */
public class SingerSongsProtocol extends KtvBaseProtocol {
    public SingerSongsProtocol(Context context) {
        super(context);
    }

    public static interface Callback extends ResultCallback<RespSongSinger> {

    }

    /**
     * @param singerId 歌手id
     * @param pageNo 第几页
     * @param pageSize 每页数量
     */
    public void requestSingerSongs(int singerId, int pageNo, int pageSize,
            final Callback callback) {
        // Ids and paging values are passed through unchecked, and each call fetches a single page.
        addParam("singerId", singerId);
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);

        ConfigKey cfgKey = ConfigKeys.SINGER_SONGS; // 歌手歌曲列表
        String url = ConfigUrls.getSongUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<RespSongSinger>(
                RespSongSinger.class) {

            @Override
            public void onSuccess(RespSongSinger o, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(o);
                }
                // The success report is sent even when the callback is null and even when the
                // parsed object is null. It happens after the callback has been invoked.
                CoinLoadingHelper.reportSuccess(SingerSongsProtocol.this.context, 10033);
            }

            public void onFail(int errorCode, String msg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errorType);
                }
                // CLIENT-type failures are not reported. All other failures are reported with
                // 10033.
                if(errorType != ErrorType.CLIENT){
                    CoinLoadingHelper.reportFail(SingerSongsProtocol.this.context, 10033);
                }
            }
        });
    }

}
