package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * The live rooms of a city (the hall's "same city" list): by the city's id and name.
 */
public class CityLbsProtocol extends BaseProtocol {

    public CityLbsProtocol(Context context) {
        super(context);
    }

    public void getCityLbsList(String cityId, String cityName, int page, int pageSize, int sort,
            ResultCallback<CityLbsList> callback) {
        putParam("cityId", cityId);
        putParam("cityName", cityName);
        putParam("page", page);
        putParam("pageSize", pageSize);
        putParam("sort", sort);
        load(callback);
    }

    /** The same request, in the form that {@code CityLbsHelper} hands on: city id, name, sort. */
    public void loadCityLbs(String cityId, String cityName, int page, int pageSize, int sort,
            ResultCallback<CityLbsList> callback) {
        getCityLbsList(cityId, cityName, page, pageSize, sort, callback);
    }

    private void load(final ResultCallback<CityLbsList> callback) {
        request(ConfigKeys.CITY_LBS_LIST, ConfigManager.getInstance().getString(ConfigKeys.CITY_LBS_LIST),
                new JsonCallback<CityLbsList>(CityLbsList.class) {
                    @Override
                    public void onSuccess(CityLbsList data, long times) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }
}
