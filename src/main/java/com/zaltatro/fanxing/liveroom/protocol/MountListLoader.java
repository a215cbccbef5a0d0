package com.zaltatro.fanxing.liveroom.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.MountListEntity;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/** Asks the server in the settings for the mounts (cars) that a room's audience drive, a page at a time. */
public class MountListLoader extends BaseProtocol {

    public MountListLoader(Context context) {
        super(context);
    }

    public void load(long roomId, int page, int pageSize, final ProtocolCallback<MountListEntity> callback) {
        addParam("roomId", roomId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        request(ConfigKeys.ROOM_MOUNT_LIST, ConfigManager.getInstance().getString(ConfigKeys.ROOM_MOUNT_LIST),
                new JsonCallback<MountListEntity>(MountListEntity.class) {
                    @Override
                    public void onSuccess(MountListEntity entity, long times) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(code, msg, error);
                        }
                    }
                });
    }
}
