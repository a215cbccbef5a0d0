/*
 * Fetches activity info for a room and relays the outcome to a caller-supplied ActivityCallback. A
 * caller builds the loader with a Context and then calls loadActivityInfo. That method may toggle
 * the loading indicator, issues the inherited request under ConfigKeys.ACTIVITY_INFO, and forwards
 * success or failure to the callback.
 */
package com.zaltatro.fanxing.liveroom.enterroomprochange;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;

public class ActivityInfoLoader extends BaseProtocol {

    /**
     * Shared by every instance and passed straight to request as its key.
     */
    private static final ConfigKey activityConfigKey = ConfigKeys.ACTIVITY_INFO;

    /**
     * Caller-facing result interface; the ctime that JsonCallback receives on success is dropped
     * before it reaches this interface.
     */
    public interface ActivityCallback {
        public void onSuccess(SEnterRoomInfo.ActivityInfo result);

        public void onFailure(int errorCode, String uiMessage, ProtocolError error);
    }

    public ActivityInfoLoader(Context context) {
        super(context);
        // Prints the Hack class only when SupportConfig.hackEnabled is set; otherwise the
        // constructor adds nothing beyond super.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * showLoadingState picks the indicator call: 1 gives showLoading(true), 2 gives
     * showLoading(false), and any other value, such as 0, skips showLoading entirely.
     */
    public void loadActivityInfo(String kugouId, int showLoadingState, final ActivityCallback callback) {
        if (showLoadingState == 1) {
            showLoading(true);
        } else if (showLoadingState == 2) {
            showLoading(false);
        }
        // kugouId goes in as the second request argument and no addParam call is made, unlike the
        // other loaders in this package.
        super.request(activityConfigKey, kugouId, new JsonCallback<SEnterRoomInfo.ActivityInfo>(SEnterRoomInfo.ActivityInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SEnterRoomInfo.ActivityInfo result, long ctime) {
                // A null callback is allowed, and the result is then discarded silently.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String uiMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(errorCode, uiMessage, error);
                }
            }
        });
    }
}
