/*
 * Fetches hot singers filtered by singer type and region. requestHotSingersByRegion adds both
 * values and resolves the HOT_SINGERS_BY_REGION song URL. The listener decompresses the raw
 * response with GzipStringUtil before the base listener parses it into a HotSingerList. Success or
 * failure goes to the caller's callback and is also reported to CoinLoadingHelper under the code
 * 10032.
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
 * 获取指定区域的热门歌手
 */
public class HotSingerRegionProtocol extends KtvBaseProtocol {
    public HotSingerRegionProtocol(Context context) {
        super(context);
    }

    public static interface Callback extends ResultCallback<HotSingerList> {

    }

    /**
     * 获取指定区域热门歌手
     * 
     * @param singerType 歌手类型
     * @param singerRegion 指定的区域
     */
    public void requestHotSingersByRegion(int singerType, int singerRegion,
            final Callback callback) 
    {
        addParam("singerType", singerType);
        addParam("singerRegion", singerRegion);

        ConfigKey cfgKey = ConfigKeys.HOT_SINGERS_BY_REGION; // 热门歌手
        String url = ConfigUrls.getSongUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<HotSingerList>(
                HotSingerList.class) {
            
            // The response string is decompressed first, because super.onResponse expects text it
            // can parse as JSON.
            @Override
            public void onResponse(String obj, boolean fromCache) {
                //先解压缩
                String decompressStr = GzipStringUtil.decompress(obj);
                super.onResponse(decompressStr, fromCache);
            }

            @Override
            public void onSuccess(HotSingerList o, boolean fromCache) {
                if (callback != null) {
                    // A null parsed object is turned into a DATA failure with code -1 through this
                    // listener's own onFail. A non-null object is delivered and reported as a
                    // success.
                    if (o != null) {
                        callback.onResult(o);
                        CoinLoadingHelper.reportSuccess(HotSingerRegionProtocol.this.context, 10032);
                    } else {
                        onFail(-1, "获取歌手数据失败", ErrorType.DATA);
                        CoinLoadingHelper.reportFail(HotSingerRegionProtocol.this.context, 10032);
                    }
                }
            }

            public void onFail(int errorCode, String msg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errorType);
                }
                // Failures of type CLIENT reach the callback but are not reported to
                // CoinLoadingHelper. All other types are reported.
                if(errorType != ErrorType.CLIENT){
                    CoinLoadingHelper.reportFail(HotSingerRegionProtocol.this.context, 10032);
                }
            }
        });
    }
}
