/*
 * Requests ordinary live-room info and hands the NormalRoomInfos result, or the failure details,
 * to a NormalRoomCallback. loadNormalRoomInfo first adds roomId and roomType as parameters. It
 * then calls the inherited request with the NORMAL_ROOM key and a URL read once from
 * ConfigManager.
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

public class NormalRoomInfoLoader extends BaseProtocol{
    private static final ConfigKey normalRoomConfigKey = ConfigKeys.NORMAL_ROOM;
    /**
     * Resolved once when the class is initialized and shared by all instances, so later changes to
     * this config entry are not seen here.
     */
    private static final String normalRoomUrl = ConfigManager.getInstance().getString(normalRoomConfigKey);

    public interface NormalRoomCallback {
        public void onSuccess(NormalRoomInfos result);

        public void onFailure(int errorCode, String uiMessage, ProtocolError error);
    }

    public NormalRoomInfoLoader(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * kugouId is sent under the name roomId and liveType under roomType, both added before request
     * is issued; no loading indicator is toggled.
     */
    public void loadNormalRoomInfo(int kugouId,int liveType,final NormalRoomCallback callback){
        addParam("roomId", kugouId);
        addParam("roomType", liveType);
        super.request(normalRoomConfigKey,normalRoomUrl,new JsonCallback<NormalRoomInfos>(NormalRoomInfos.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(NormalRoomInfos result, long ctime) {
               // A null callback means the outcome is dropped; ctime is never forwarded in either
               // case.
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
