/*
 * Sends a follow request for another user. follow resolves the CONCERT_FOLLOW URL, adds the
 * target's id, channel values from NetworkUtils and the caller's own kugouId, then issues the
 * inherited request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 关注用户
 */
public class ConcertFollowProtocol extends BaseProtocol {
    public ConcertFollowProtocol(Context context) {
        super(context);
    }

    public void follow(long followKugouId, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_FOLLOW;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // followKugouId is the user being followed. The kugouId further down is the current user
        // from GlobalUser, and the two are sent as separate parameters.
        addParam("followKugouId", followKugouId);
        // Both channelId and pId are given the same value from NetworkUtils.getChannelId.
        addParam("channelId", NetworkUtils.getChannelId(mContext));
        addParam("pId", NetworkUtils.getChannelId(mContext));
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
