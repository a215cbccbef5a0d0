/*
 * Requests songs with a caller-chosen page size. requestHundredSongs stores the size in a field,
 * sends it as a parameter and calls the inherited request for the HUNDRED_SONGS song URL. The
 * parsed HundredSongPage or the failure details go straight to the callback. isSinglePage reads
 * the stored size, so its answer depends on the most recent request.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class HundredSongProtocol extends KtvBaseProtocol {
    public HundredSongProtocol(Context context) {
        super(context);
    }

    public static interface Callback extends ResultCallback<HundredSongPage> {

    }

    /**
     * 获取歌曲列表，需处理分页
     */
    public void requestHundredSongs(int pageSize, final Callback callback) {
        // The size is kept so that isSinglePage can answer from it later.
        this.pageSize = pageSize;
        addParam("pageSize", this.pageSize);

        ConfigKey cfgKey = ConfigKeys.HUNDRED_SONGS;
        String url = ConfigUrls.getSongUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<HundredSongPage>(
                HundredSongPage.class) {
            @Override
            public void onSuccess(HundredSongPage o, boolean fromCache) {
                callback.onSuccess(o);
            }

            public void onFail(int errorCode, String msg, ErrorType errorType) {
                callback.onFail(errorCode, msg, errorType);
            }
        });
    }

    /**
     * Returns true only when the last requested page size was 1. Before any request the field is
     * 0, so it returns false.
     */
    protected boolean isSinglePage() {
        return pageSize == 1 ? true : false;
    }

    private int pageSize;
}
