package com.zaltatro.fanxing.util;

import android.content.Context;

/**
 * Where the user is, for the live-show city pages: the device's position from the app's locator
 * ({@code ktv.android.common.util.LocationHelper}, the location service's stand-in here) and the
 * city the user is in, once the module has learnt it ({@link #currentLocation}; none until then).
 */
public class LocationHelper {

    /** A place: the city's id and name, its province and district, and the position. */
    public static class Location {
        public String cityId = "";
        public String cityName = "";
        public String provinceId = "";
        public String provinceName = "";
        public String district = "";
        public double latitude;
        public double longitude;
    }

    /** The user's city, once known. */
    public static Location currentLocation;

    private static LocationHelper instance;

    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private static String get(String value) {
        return value == null ? "" : value;
    }

    public String getCityId() {
        return currentLocation == null ? "" : get(currentLocation.cityId);
    }

    public String getCityCode() {
        return getCityId();
    }

    public String getCityName() {
        return currentLocation == null ? "" : get(currentLocation.cityName);
    }

    public String getCity() {
        return getCityName();
    }

    public String getLocationName() {
        return getCityName();
    }

    public String getProvinceId() {
        return currentLocation == null ? "" : get(currentLocation.provinceId);
    }

    public String getProvince() {
        return currentLocation == null ? "" : get(currentLocation.provinceName);
    }

    public String getDistrict() {
        return currentLocation == null ? "" : get(currentLocation.district);
    }

    public double getLatitude() {
        return com.zaltatro.ktv.android.common.util.LocationHelper.getInstance(context).getLatitude();
    }

    public double getLongitude() {
        return com.zaltatro.ktv.android.common.util.LocationHelper.getInstance(context).getLongitude();
    }
}
