package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.information.myfollower.AboutMeRoomRequest;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.CityLbsProtocol;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.LiveHallIndex;
import com.zaltatro.fanxing.pro.imp.classify.RoomAreaRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomTypeRequest;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;

/**
 * Loads the rooms of the live hall's sections and hands each list to the hall page's handler:
 * the hall index (1, failure 2), hot rooms (3, 4), followed rooms (5, 6; through the follow request,
 * as the module's other "follow" loaders go), city rooms (9, 10) and
 * province rooms (294, 295); a server under maintenance (code 1100008) is 26.
 */
public class RoomDataHelper extends BaseDataHelper {

    private static final int SERVICE_MAINTAIN_CODE = 1100008;

    private static final int HALL_PAGE_SIZE = 80;

    private final Handler handler;

    public RoomDataHelper(Handler handler) {
        this.handler = handler;
    }

    /** The hall index, without the first {@code offset} rooms that the page shows already. */
    public void loadRemainingRooms(Context context, int offset) {
        BaseProtocol protocol = new BaseProtocol(context);
        protocol.putParam("offset", offset);
        protocol.request(ConfigKeys.LIVE_HALL_INDEX, ConfigManager.getInstance().getString(ConfigKeys.LIVE_HALL_INDEX),
                new JsonCallback<LiveHallIndex>(LiveHallIndex.class) {
                    @Override
                    public void onSuccess(LiveHallIndex data, long times) {
                        sendResult(handler, data, 1);
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        fail(code, 2);
                    }
                });
    }

    public void loadHotRooms(Context context, int page, int pageSize) {
        new RoomTypeRequest(context).loadRoomTypes(page, pageSize, 0, callback(3, 4, SRoomTypeList.class));
    }

    /** A page of the hall's rooms by type (the older hall's list): message 16 with the list, 17 on failure. */
    public void loadRooms(Context context, int page) {
        new RoomTypeRequest(context).loadRoomTypes(page, HALL_PAGE_SIZE, 0, callback(16, 17, SRoomTypeList.class));
    }

    public void loadFollowRooms(Context context) {
        new AboutMeRoomRequest(context).requestAboutMeRooms(0, 80, callback(5, 6, SRoomAboutMeList.class));
    }

    public void loadCityRooms(Context context, String cityCode, String cityName, int page, int pageSize, int sort) {
        new CityLbsProtocol(context).getCityLbsList(cityCode, cityName, page, pageSize, sort,
                callback(9, 10, CityLbsList.class));
    }

    public void loadProvinceRooms(Context context, int page, int pageSize, int sort, int provinceId, int positionId) {
        new RoomAreaRequest(context).loadRoomArea(page, pageSize, positionId, provinceId, sort,
                callback(294, 295, SRoomAreaList.class));
    }

    private <T> ResultCallback<T> callback(final int success, final int failure, Class<T> type) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                sendResult(handler, result, success);
            }

            @Override
            public void onFail(int code, String msg) {
                fail(code, failure);
            }
        };
    }

    private void fail(int code, int failure) {
        handler.sendEmptyMessage(code == SERVICE_MAINTAIN_CODE ? 26 : failure);
    }
}
