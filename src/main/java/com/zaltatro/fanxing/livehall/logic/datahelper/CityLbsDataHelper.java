/*
 * Fetches one page of same-city LBS rooms for the given city id and name through CityLbsProtocol
 * and reports through the handler: success passes the result to sendData with what 292, failure
 * sends an empty 293, or 26 when the code is 1100008.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.CityLbsProtocol;

/**
 * 同城Lbs数据获取类
 */
public class CityLbsDataHelper extends BaseDataHelper {

    private Handler handler;
    private Context context;

    public CityLbsDataHelper(Context mContext, Handler mHandler) {
        this.context = mContext;
        this.handler = mHandler;
    }

    /**
     * 获取同城Lbs数据
     */
    public void loadCityLbs(String cityId, String cityName, int page, int pageSize, int sort) {
        CityLbsProtocol proto = new CityLbsProtocol(context);
        // A new callback is built for each call, and every one of them reports to the handler
        // stored at construction.
        proto.getCityLbsList(cityId, cityName, page, pageSize, sort, new ResultCallback<CityLbsList>() {
            @Override
            public void onSuccess(CityLbsList t) {
                sendData(handler, t, 292);
            }

            @Override
            public void onFail(int code, String msg) {
                // Unlike the about-me helper, no further message carrying the raw error code is
                // sent.
                if (code != 1100008) {
                    handler.sendEmptyMessage(293);
                } else {
                    handler.sendEmptyMessage(26);
                }
            }
        });
    }
}
