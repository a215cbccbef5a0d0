/*
 * Converts profile values into display text: a "yyyy-MM-dd" birthday into a constellation code and
 * an age, constellation and relationship codes into labels, and a city id into a place name. The
 * constellation lookup pairs the constellations array with constellationBoundaryDays by month
 * index. The code-to-label methods scan fixed arrays and return the caller's default when no code
 * matches. City names come from a raw JSON resource that loadCities parses once into two static
 * caches, which getCityName then searches province by province.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProfileUtils {
    //隐私程度 0-保密 1-公开
    enum PrivacyLevel {
        Secret(0, "保密"), Public(1, "公开");
        int code;
        String label;
        PrivacyLevel(int code, String chnName) {
            this.code = code;
            this.label = chnName;
        }
    }

    //0-保密  1-单身  2-恋爱中  3-已婚
    enum MarriageStatus {
        Secret(0, "保密"), Single(1, "单身"), Inlove(2, "恋爱中"), Married(3, "已婚");
        int code;
        String label;
        MarriageStatus(int code, String chnName) {
            this.code = code;
            this.label = chnName;
        }
    }

    //12星座
    enum Constellation {
        /**
         * The code is not the ordinal: Capricorn is declared first but has code 10, so every
         * lookup compares getCode().
         */
        Capricorn(10, "摩羯"), Aquarius(11, "水瓶"), Pisces(12, "双鱼"),
        Aries(1, "白羊"), Taurus(2, "金牛"), Gemini(3, "双子"),
        Cancer(4, "巨蟹"), Leo(5, "狮子"), Virgo(6, "处女"),
        Libra(7, "天秤"), Scorpio(8, "天蝎"), Sagittarius(9, "射手");
        private int code;
        private String label;

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        Constellation(int code, String chineseName) {
            this.code = code;
            this.label = chineseName;
        }
    }

    /**
     * Entry i is the sign that begins in month i+1, on the day held at index i of
     * constellationBoundaryDays; Capricorn sits last because a January birthday before the
     * boundary wraps to month 0 and reaches index 11.
     */
    public final static Constellation[] constellations = {
            Constellation.Aquarius, Constellation.Pisces, Constellation.Aries, Constellation.Taurus,
            Constellation.Gemini, Constellation.Cancer, Constellation.Leo, Constellation.Virgo,
            Constellation.Libra, Constellation.Scorpio, Constellation.Sagittarius, Constellation.Capricorn
    };

    /**
     * A day below the value for its month belongs to the previous month's sign.
     */
    public final static int[] constellationBoundaryDays = {21, 20, 21, 21, 22, 22, 23, 24, 24, 24, 23, 22};

    /**
     * This and marriageValue are writable process-wide and start at -1, which matches none of the
     * MarriageStatus codes 0 to 3, so getRelationshipStatusName would return the caller's default
     * for it.
     */
    public static int sexValue = -1;
    public static int marriageValue = -1;
    private static MarriageStatus[] marriageStatuses = {
            MarriageStatus.Secret, MarriageStatus.Single, MarriageStatus.Inlove, MarriageStatus.Married
    };
    private static PrivacyLevel[] privacyLevels = {
            PrivacyLevel.Secret, PrivacyLevel.Public
    };
    /**
     * The constellation code of a "yyyy-MM-dd" birthday (from the 016 copy of this class). Month 0,
     * day 0 or a month above 12 gives 0; a non-numeric part throws NumberFormatException.
     */
    public static int getConstellationId(String birthday) {
        if (birthday == null || birthday.trim().length() == 0) {
            throw new IllegalArgumentException("the birthday can not be null");
        }
        // Only the month and day parts are parsed; the year must be present but is never read.
        String[] birthdayElements = birthday.split("-");
        if (birthdayElements.length != 3) {
            throw new IllegalArgumentException("the birthday form is not invalid");
        }
        int id = 0;
        int month = Integer.parseInt(birthdayElements[1]);
        int day = Integer.parseInt(birthdayElements[2]);
        if (month != 0 && day != 0 && month <= 12) {
            // Example: month 3, day 25 is at or past boundary 21, so month stays 3 and index 2
            // gives Aries, code 1; month 2, day 10 is below boundary 20, so month becomes 1 and
            // index 0 gives Aquarius, code 11.
            if (day < constellationBoundaryDays[month - 1]) {
                month = month - 1;
            }
            if (month > 0) {
                return constellations[month - 1].getCode();
            } else {
                // Only a January day before the 21st gets here; it maps to Capricorn, code 10.
                return constellations[11].getCode();
            }
        }
        // 0 is no Constellation code, so getConstellationName turns it into the caller's default.
        return id;
    }

    public static String getConstellationName(int constellationId, String defaString) {
        // Example: id 10 returns Capricorn's label, while 0 or anything outside 1 to 12 returns
        // defaString unchanged.
        for (int i = 0; i < constellations.length; i++) {
            Constellation constellation = constellations[i];
            if (constellationId == constellation.getCode()) {
                defaString = constellation.getLabel();
                break;
            }
        }
        return defaString;
    }

    /**
     * 根据生日计算年龄
     */
    public static int calculateAge(String brithday) throws Exception {
        int age = 0;
        // Every exception, including a null or unparsable string and the future-date check below,
        // is caught and becomes an age of 0, so no Exception leaves this method despite its throws
        // clause.
        try {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
            //仅仅适应于 yyyy-MM-dd的日期字符串

            Date birthDay = formatDate.parse(brithday);
            if (now.getTime().before(birthDay)) { //出生日期晚于当前时间，无法计算
                throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
            }
            int yearNow = now.get(Calendar.YEAR);  //当前年份
            int monthNow = now.get(Calendar.MONTH);  //当前月份
            int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH); //当前日期

            now.setTime(birthDay);
            int yearBirth = now.get(Calendar.YEAR);
            int monthBirth = now.get(Calendar.MONTH);
            int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);
            age = yearNow - yearBirth;   //计算整岁数
            // Both MONTH values are zero-based, so they compare directly. Example: a year
            // difference of 24 with the birthday on month 5 day 11 and today month 5 day 10 gives
            // 23; on day 11 it stays 24.
            if (monthNow <= monthBirth && age > 0) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;//当前日期在生日之前，年龄减一
                    }
                } else {
                    age--;//当前月份在生日之前，年龄减一
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return age;
    }

    public static String getRelationshipStatusName(int relationshipStatus, String defaString) {
        // Example: code 2 returns the Inlove label; any code outside 0 to 3 returns defaString.
        for (MarriageStatus status : marriageStatuses) {
            if (status.code == relationshipStatus) {
                return status.label;
            }
        }
        return defaString;
    }

    /**
     * Filled by loadCities: provinces keeps each province's "name" and "id" strings in file order,
     * and provinceCities maps a province name to its city maps with the same two keys.
     */
    private static ArrayList<Map<String, String>> provinces;
    private static HashMap<String, ArrayList<Map<String, String>>> provinceCities;

    /**
     * 根据城市ID获取城市名
     */
    public static String getCityName(Context context, int cityId, String defaString) {
        loadCities(context);
        for (int i = 0; i < provinces.size(); i++) {
            Map<String, String> province = provinces.get(i);
            String provinceId = province.get("id");
            String provinceName = province.get("name");
            // An empty default lets an empty result mean this province lacks the city; the first
            // matching province in file order wins.
            String cityName = getCityNameInProvince(provinceName, cityId, "");
            if (cityName != null && !cityName.isEmpty()) {
                int pid = Integer.parseInt(provinceId);
                // Province id 1 gets the bare city name; any other province is prefixed with its
                // name and 省.
                if (pid != 1) {
                    cityName = provinceName + "省" + cityName;
                }
                return cityName;
            }
        }
        return defaString;
    }

    private static String getCityNameInProvince(String provinceName, int cityId, String defaString) {
        // Each stored id string is parsed as an int, so a non-numeric city id throws
        // NumberFormatException.
        ArrayList<Map<String, String>> cites = provinceCities.get(provinceName);
        for (int i = 0; i < cites.size(); i++) {
            Map<String, String> city = cites.get(i);
            if (Integer.parseInt(city.get("id")) == cityId) {
                return city.get("name");
            }
        }
        return defaString;
    }

    private static void loadCities(Context context) {
        // Both fields are assigned before parsing, so after a JSONException they stay non-null
        // with whatever was read and the resource is not read again.
        if (provinceCities == null || provinces == null) {
            provinces = new ArrayList<Map<String, String>>();
            provinceCities = new HashMap<String, ArrayList<Map<String, String>>>();
            String s = NetworkUtils.readRawText(context, R.raw.ktv_cites, "UTF-8");
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String province = object.getString("province");
                    String provice_id = object.getString("province_id");
                    Map<String, String> proMap = new HashMap<String, String>();
                    proMap.put("name", province);
                    proMap.put("id", provice_id);
                    provinces.add(proMap);
                    JSONArray citys = object.getJSONArray("citys");
                    ArrayList<Map<String, String>> cites = new ArrayList<Map<String, String>>();
                    for (int j = 0; j < citys.length(); j++) {
                        JSONObject city = citys.getJSONObject(j);
                        Map<String, String> cityMap = new HashMap<String, String>();
                        cityMap.put("name", city.getString("city"));
                        cityMap.put("id", city.getString("city_id"));
                        cites.add(cityMap);
                    }
                    // A second province with the same name replaces the first one's city list
                    // here, while both remain in provinces.
                    provinceCities.put(province, cites);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
