/*
 * Fetches week-star data through the protocol layer. Each load method passes BaseProtocol.request
 * a config key, the URL held in the matching static field and an anonymous JsonCallback typed with
 * the model class. That callback forwards the model or the failure to the caller's callback, if
 * one was given. loadRoomGifts puts the room id as a parameter before it calls request.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class WeekStarApi extends BaseProtocol
{
    /**
     * Both URLs are read from ConfigManager once, when the class is initialized, and stay fixed
     * after that.
     */
    private static final String roomGiftUrl = ConfigManager.getInstance().getString(ConfigKeys.WEEK_STAR_ROOM_GIFT);
    private static final String weekStarDetailUrl = ConfigManager.getInstance().getString(ConfigKeys.WEEK_STAR_DETAIL);

    public WeekStarApi(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void loadRoomGifts(long roomId, final WeekStarGiftCallback callback)
    {
        // The room id goes out under the key "starId" and must be put before request is called so
        // that it belongs to this call.
        putParam("starId", Long.valueOf(roomId));
        super.request(ConfigKeys.WEEK_STAR_ROOM_GIFT, roomGiftUrl, new JsonCallback<WeekStarRoomGiftModel>(WeekStarRoomGiftModel.class)
        {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError paramp)
            {
                // A null callback is allowed, and then the failure is dropped.
                if (callback != null)
                    callback.onFail(errorCode, msg, paramp);
            }

            @Override
            public void onSuccess(WeekStarRoomGiftModel weekStarRoomGiftModel, long times)
            {
                // The times value from the protocol layer is not passed on, so callers receive
                // only the model.
                if (callback != null)
                    callback.onSuccess(weekStarRoomGiftModel);
            }
        });
    }

    /**
     * No parameter is put here, unlike in loadRoomGifts.
     */
    public void loadWeekStarDetail(final WeekStarDetailCallback callback) {
        super.request(ConfigKeys.WEEK_STAR_DETAIL, weekStarDetailUrl, new JsonCallback<WeekStarDetailModel>(WeekStarDetailModel.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError paramp) {
                if (callback != null)
                    callback.onFail(errorCode, msg, paramp);
            }

            @Override
            public void onSuccess(WeekStarDetailModel weekStarDetailModel, long times)
            {
                if (callback != null)
                    callback.onSuccess(weekStarDetailModel);
            }
        });
    }

    /**
     * These empty interfaces fix ProtocolCallback to one model type each, so each load method
     * accepts only a callback for its own result.
     */
    public abstract interface WeekStarDetailCallback extends ProtocolCallback<WeekStarDetailModel>
    {
    }

    public abstract interface WeekStarGiftCallback extends ProtocolCallback<WeekStarRoomGiftModel>
    {
    }
}
