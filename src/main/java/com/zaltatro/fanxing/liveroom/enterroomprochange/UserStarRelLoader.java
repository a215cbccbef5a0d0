/*
 * Fetches the UserStarRel record for a room and delivers it, or the failure details, to a
 * UserStarRelCallback. loadUserStarRel adds roomId and roomType parameters. It then calls the
 * inherited request with the USER_STAR_REL key and a URL resolved once from ConfigManager when the
 * class initializes.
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

public class UserStarRelLoader extends BaseProtocol{
    private static final ConfigKey userStarRelConfigKey = ConfigKeys.USER_STAR_REL;
    /**
     * Read once at class initialization and shared by all instances of this loader.
     */
    private static final String userStarRelUrl = ConfigManager.getInstance().getString(userStarRelConfigKey);

    public interface UserStarRelCallback {
        public void onSuccess(UserStarRel result);

        public void onFailure(int errorCode, String uiMessage, ProtocolError error);
    }

    public UserStarRelLoader(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Uses the same parameter mapping as NormalRoomInfoLoader: kugouId goes out as roomId and
     * liveType as roomType.
     */
    public void loadUserStarRel(int kugouId,int liveType,final UserStarRelCallback callback){
        addParam("roomId", kugouId);
        addParam("roomType", liveType);
        super.request(userStarRelConfigKey,userStarRelUrl,new JsonCallback<UserStarRel>(UserStarRel.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(UserStarRel result, long ctime) {
                // A null callback drops the result; ctime from JsonCallback is never forwarded.
                if(callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String uiMessage, ProtocolError error) {
                if(callback != null){
                    callback.onFailure(errorCode,uiMessage,error);
                }
            }
        });
    }
}
