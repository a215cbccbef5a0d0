/*
 * Issues the union room request with a JsonCallback supplied by the caller, who therefore decides
 * the result type and its handling. loadUnionRoom sets three parameters, calls showLoading(false)
 * and then calls request with the UNION_ROOM key. The URL is resolved once at class
 * initialization.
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

public class UnionRoomLoader extends BaseProtocol{
    private static final ConfigKey unionConfigKey = ConfigKeys.UNION_ROOM;
    private static final String unionUrl = ConfigManager.getInstance().getString(unionConfigKey);

    public UnionRoomLoader(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The raw JsonCallback is passed straight through to request without a null check, unlike the
     * wrapped callbacks in the other loaders.
     */
    public void loadUnionRoom(int unionId,int roomId,int roomType,JsonCallback jsonCallback){
    	addParam("roomId", roomId);
        addParam("roomType", roomType);
        addParam("unionId", unionId);
        showLoading(false);
        super.request(unionConfigKey, unionUrl, jsonCallback);
    }
    
}
