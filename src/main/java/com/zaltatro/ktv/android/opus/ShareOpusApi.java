/*
 * Publishes a recorded opus with its song, name, hash, description, optional location and
 * duration, and reports the outcome to the caller and to analytics. shareOpus first normalises the
 * song fields, then fills a CShareOpus message and sends it under the share URL key. While filling
 * the message it drops coordinates outside the checked ranges and durations that are not positive.
 * The handler passes the SShareOpus response or the failure to the callback, then logs
 * ktv_public_works with 1 or 0.
 */
package com.zaltatro.ktv.android.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.proto.sing.Opus;

public class ShareOpusApi extends BaseRequest {
    public ShareOpusApi(Context context) {
        super(context);
    }

    public interface ShareOpusCallback extends ResultCallback<Opus.SShareOpus> {

    }

    public void shareOpus(int shareType, int songId, String songHash, String opusName, String opus_hash, String opus_desc, float longitude, float latitude, int opustime, ShareOpusCallback callback) {
        // 清唱作品没有歌曲哈希，使用固定的歌曲信息
        if (TextUtils.isEmpty(songHash) || StringUtils.isEqualIgnoreEmpty(songHash, "kgsingqc")) {
            // When the hash is empty, or matches the fixed marker by
            // StringUtils.isEqualIgnoreEmpty, the caller's name, song id and hash are discarded
            // and replaced with these fixed values. The song id sent is then -1.
            opusName = "清唱100秒";
            songId = -1;
            songHash = "kgsingqc";
        }
        Opus.CShareOpus.Builder builder = Opus.CShareOpus.newBuilder();
        builder.setSongHash(songHash);
        builder.setOpusName(opusName);
        builder.setOpusHash(opus_hash);
        builder.setOpusDesc(opus_desc);
        builder.setSongId(songId);
        // shareType fills the from-type field of the message.
        builder.setFromType(shareType);
        // Longitude is set only between -180 and 180 inclusive. Outside that range, or for NaN,
        // which fails every comparison, the field stays unset.
        if (longitude >= -180 && longitude <= 180) {
            builder.setLongitude(longitude);
        }
        // Latitude is likewise set only inside its checked range; otherwise the message carries no
        // latitude.
        if (latitude > -90 && latitude <= 90) {
            builder.setLatitude(latitude);
        }
        // A zero or negative duration leaves the field unset. Integer division truncates, so 65432
        // ms becomes 65 s, and any value from 1 to 999 ms becomes 0.
        if (opustime > 0) {
            // 毫秒转为秒
            builder.setOpustime(opustime / 1000);
        }
        super.request(ApiUrls.shareUrl, UrlHelper.getServerUrl(ApiUrls.shareUrl),
                UrlRegistry.getUrl(ApiUrls.shareUrl), builder.build(), new ResponseHandler<Opus.SShareOpus>(Opus.SShareOpus.class) {
                    @Override
                    public void onSuccess(Opus.SShareOpus object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                        // Analytics are logged after the callback, so an exception thrown by the
                        // callback would skip them.
                        com.zaltatro.ktv.analytics.Analytics.onEventValue(context, "ktv_public_works", String.valueOf(1));
                    }

                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                        com.zaltatro.ktv.analytics.Analytics.onEventValue(context, "ktv_public_works", String.valueOf(0));
                    }
                });
    }
}
