package com.zaltatro.fanxing.main.entity;

/** The user chose another city (or a whole province, {@code isProvince}) for the city rooms. */
public class CityChangeEvent {

    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public boolean isProvince;

    public CityChangeEvent(String provinceId, String provinceName, String cityId, String cityName, boolean isProvince) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.isProvince = isProvince;
    }
}
