/*
 * Asks for a recommended room and passes the single RecommendRoomInfo result, or the error code,
 * UI message and ProtocolError, to a RecommendRoomCallback. loadRecommendRooms adds one parameter
 * and then calls the inherited request with the RECOMMEND_ROOM key. The URL it uses is read from
 * ConfigManager once, at class initialization.
 */
package com.zaltatro.fanxing.liveroom.enterroomprochange;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class RecommendRoomLoader extends BaseProtocol {
    private static final ConfigKey recommendConfigKey = ConfigKeys.RECOMMEND_ROOM;
    /**
     * Static, so it is read when the class first initializes and is shared by every loader
     * instance.
     */
    private static final String recommendUrl = ConfigManager.getInstance().getString(recommendConfigKey);

    public interface RecommendRoomCallback {
        public void onSuccess(RecommendRoomInfo result);

        public void onFailure(int errorCode, String uiMessage, ProtocolError error);
    }

    public RecommendRoomLoader(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The kugouId string is sent under the parameter name kind, and no loading indicator is set.
     */
    public void loadRecommendRooms(String kugouId, final RecommendRoomCallback callback) {
        addParam("kind", kugouId);
        super.request(recommendConfigKey, recommendUrl, new JsonCallback<RecommendRoomInfo>(RecommendRoomInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RecommendRoomInfo result, long ctime) {
                // A null callback is tolerated, in which case success and failure are both
                // ignored; ctime is never passed on.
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
