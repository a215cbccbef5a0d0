/*
 * Tells the server that an opus was listened to, sending the opus id together with its song id and
 * song hash. It relays the Boolean result, or the failure, to the caller. recordOpusListen builds
 * a CRecordOpusListen message and sends it under the record-listen URL key. The handler forwards
 * to the callback only when one is given.
 */
package com.zaltatro.ktv.android.opus;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.proto.sing.Opus;

/**
 * 记录作品的试听次数
 */
public class RecordOpusListenApi extends BaseRequest {
    public RecordOpusListenApi(Context context) {
        super(context);
    }

    public interface RecordOpusListenCallback extends ResultCallback<Boolean> {

    }

    public void recordOpusListen(long opusId, int songId, String songHash, RecordOpusListenCallback callback) {
        Opus.CRecordOpusListen.Builder builder = Opus.CRecordOpusListen.newBuilder();
        builder.setOpusId(opusId);
        builder.setSongId(songId);
        // songHash is set unconditionally here, unlike in the share request, which substitutes
        // fixed values when the hash is empty.
        builder.setSongHash(songHash);
        super.request(ApiUrls.recordListenUrl, UrlHelper.getServerUrl(ApiUrls.recordListenUrl),
                UrlRegistry.getUrl(ApiUrls.recordListenUrl), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean object) {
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
}
