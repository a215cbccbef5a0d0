package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.FollowingSingEventList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 关注的歌友及其最近的作品（分页）
 */
public class GetFollowingSingEventList extends KtvBaseProtocol {

    public GetFollowingSingEventList(Context context) {
        super(context);
    }

    public void fetchFollowingSingEvents(int page, int pageSize, int playerId, final Callback callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        addParam("playerId", playerId);

        ConfigKey cfg = ConfigKeys.FOLLOWING_SING_EVENTS;
        String url = ConfigUrls.getUrl(cfg);
        super.request(cfg, url, new JsonProtocolListener<FollowingSingEventList>(FollowingSingEventList.class) {
            @Override
            public void onSuccess(FollowingSingEventList object, boolean cachedData) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, errorType);
                }
            }
        });
    }

    public interface Callback extends KtvResultCallback<FollowingSingEventList> {
    }
}
