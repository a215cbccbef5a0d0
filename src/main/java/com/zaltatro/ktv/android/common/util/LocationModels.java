/*
 * Groups the holder for one location result (city and coordinates) with the listener interface
 * through which a location request reports success or an error type.
 */
package com.zaltatro.ktv.android.common.util;

/**
 * 定位相关的实体和接口定义
 */
public abstract class LocationModels {

    /** 位置信息 */
    public static class LocationInfo {
        public String city;

        public double latitude;

        public double longitude;
    }

    /** 定位回调监听 */
    public interface LocationListener {
        /** 定位成功回调，locationType */
        void onLocationSuccess(LocationInfo info, int locationType);

        /** 定位失败回调，locationType */
        void onLocationError(int locationType);
    }
}
