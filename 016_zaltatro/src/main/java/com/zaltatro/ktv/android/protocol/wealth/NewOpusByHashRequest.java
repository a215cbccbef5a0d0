/*
 * Puts songId and songHash, resolves the NEW_OPUS_BY_HASH URL and sends. The SGetNewOpusList reply
 * is unwrapped to its HostOpus list before it reaches the NewOpusByHashCallback, and failures pass
 * through with their code, message and type.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 通过songId和hash查询，返回该歌曲的HostOpus列表。
 */
public class NewOpusByHashRequest extends KtvBaseProtocol {

    public NewOpusByHashRequest(Context context) {
        super(context);
    }

    public void loadNewOpusByHash(
            int songId,
            String songHash,
            final NewOpusByHashCallback callback) {
        putParam("songId", songId);
        // songHash is put as given, with no check for null or empty.
        putParam("songHash", songHash);

        ConfigKey cfgKey = ConfigKeys.NEW_OPUS_BY_HASH;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url,
                new JsonProtocolListener<SGetNewOpusList>(SGetNewOpusList.class) {

                    @Override
                    public void onSuccess(SGetNewOpusList object, boolean fromCache) {
                        // Cached and fresh replies are treated alike, since fromCache is ignored.
                        // The list is passed on as returned, even when it is null.
                        List<HostOpus> list = object.getHostOpus();
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }

                    public void onFail(int errorCode, String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg, errType);
                        }
                    }
                });
    }

    /**
     * Callers receive List<HostOpus>, not the SGetNewOpusList wrapper.
     */
    public interface NewOpusByHashCallback extends ResultCallback<List<HostOpus>> {

    }

}
