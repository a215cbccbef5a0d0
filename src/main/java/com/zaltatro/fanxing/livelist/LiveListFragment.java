package com.zaltatro.fanxing.livelist;

/**
 * The city that the live lists show, as the same-city page last chose it: a custom choice (a
 * province or a city), its code, its name and the province id.
 */
public class LiveListFragment {

    public static boolean useCustomCity = false;
    public static String customCityCode = "";
    public static String customProvince = "";
    public static int customProvinceId = 0;

    private LiveListFragment() {
    }
}
