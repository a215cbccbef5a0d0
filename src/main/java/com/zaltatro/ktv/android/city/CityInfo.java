/*
 * A city name and an int city code, both set once by the constructor. The class has no setters, so
 * afterwards they are only read through the getters.
 */
package com.zaltatro.ktv.android.city;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class CityInfo {
    private String cityName;
    private int cityCode;

    public String getCityName() {
        return cityName;
    }

    public int getCityCode() {
        return cityCode;
    }

    public CityInfo(String cityName, int cityCode) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.cityName = cityName;
        this.cityCode = cityCode;
    }
}
