/*
 * Fetches singers grouped by letter for a singer type. requestLetterSingers adds the type and
 * resolves the LETTER_SINGERS song URL. The listener decompresses the raw response with
 * GzipStringUtil before the base listener parses it into a LetterSingerList. Success or failure
 * goes to the caller's callback and is reported to CoinLoadingHelper with the code 10032.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.LetterSingerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.protocol.util.GzipStringUtil;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

/**
 * 获取按字母分类的歌手列表
 */
public class LetterSingerProtocol extends KtvBaseProtocol {

    public LetterSingerProtocol(Context context) {
        super(context);
    }

    public static interface Callback extends ResultCallback<LetterSingerList> {

    }

    /**
     * 获取按字母分类的歌手列表
     * 
     * @param singerType 歌手类型
     */
    public void requestLetterSingers(int singerType,
            final Callback callback) {
        addParam("singerType", singerType);

        ConfigKey cfgKey = ConfigKeys.LETTER_SINGERS; // 字母分页的歌手列表
        String url = ConfigUrls.getSongUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<LetterSingerList>(
                LetterSingerList.class) {
            
            // Decompression must come before super.onResponse, which parses the result into
            // LetterSingerList.
            @Override
            public void onResponse(String obj, boolean fromCache) {
                //先解压缩
                String decompressStr = GzipStringUtil.decompress(obj);
                super.onResponse(decompressStr, fromCache);
            }

            @Override
            public void onSuccess(LetterSingerList o, boolean fromCache) {
                if (callback != null) {
                    // A non-null list is passed on through callback.onSuccess and reported as a
                    // success. A null one becomes a DATA failure with code -1 and the
                    // decompression-failure message.
                    if (o != null) {
                        callback.onSuccess(o);
                        CoinLoadingHelper.reportSuccess(LetterSingerProtocol.this.context, 10032);
                    } else {
                        onFail(-1, "解压缩歌手失败", ErrorType.DATA);
                        CoinLoadingHelper.reportFail(LetterSingerProtocol.this.context, 10032);
                    }
                }
            }

            public void onFail(int errorCode, String msg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errorType);
                }
                // CLIENT failures are not reported. Every other failure type is reported with
                // 10032.
                if(errorType != ErrorType.CLIENT){
                    CoinLoadingHelper.reportFail(LetterSingerProtocol.this.context, 10032);
                }
            }
        });
    }
}
