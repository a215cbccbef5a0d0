/*
 * Fetches hot singers for a singer type. requestHotSingers adds the type and resolves the
 * HOT_SINGERS song URL. The listener decompresses the raw response with GzipStringUtil before the
 * base listener parses it into a HotSingerList. The outcome goes to the caller's callback and is
 * reported to CoinLoadingHelper under the code 10032, the same code HotSingerRegionProtocol and
 * LetterSingerProtocol use.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.protocol.util.GzipStringUtil;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

/**
 * 获取热门歌手
 */
public class HotSingerProtocol extends KtvBaseProtocol {
    public HotSingerProtocol(Context context) {
        super(context);
    }

    public static interface Callback extends ResultCallback<HotSingerList> {

    }

    /**
     * 获取热门歌手
     * 
     * @param singerType 歌手类型
     */
    public void requestHotSingers(int singerType, final Callback callback) {
        addParam("singerType", singerType);

        ConfigKey cfgKey = ConfigKeys.HOT_SINGERS; // 热门歌手
        String url = ConfigUrls.getSongUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<HotSingerList>(
                HotSingerList.class) {

            // The response string is decompressed before super.onResponse parses it as JSON.
            @Override
            public void onResponse(String obj, boolean fromCache) {
                // 先解压缩
                String decompressStr = GzipStringUtil.decompress(obj);
                super.onResponse(decompressStr, fromCache);
            }

            @Override
            public void onSuccess(HotSingerList o, boolean fromCache) {
                if (callback != null) {
                    if (o != null) {
                        // A non-null list is delivered through callback.onSuccess rather than
                        // onResult and then reported as a success.
                        callback.onSuccess(o);
                        CoinLoadingHelper.reportSuccess(HotSingerProtocol.this.context, 10032);
                    } else {
                        // A null parsed list becomes a DATA failure with code -1, routed through
                        // this listener's onFail.
                        onFail(-1, "获取歌手数据失败", ErrorType.DATA);
                        CoinLoadingHelper.reportFail(HotSingerProtocol.this.context, 10032);
                    }
                }
            }

            public void onFail(int errorCode, String msg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errorType);
                }
                // Only non-CLIENT failures are reported to CoinLoadingHelper. CLIENT failures just
                // reach the callback.
                if(errorType != ErrorType.CLIENT){
                    CoinLoadingHelper.reportFail(HotSingerProtocol.this.context, 10032);
                }
            }
        });
    }

}
