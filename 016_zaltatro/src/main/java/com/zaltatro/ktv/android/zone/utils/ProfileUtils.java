/*
 * Derives zodiac constellation codes from "year-month-day" birthday strings, maps constellation
 * and relationship-status codes back to display labels, and resolves city ids against a province
 * and city list read from a bundled JSON resource. The province list and the
 * province-name-to-cities map are static and are filled on the first getCityName call, so
 * getCityNameInProvince only works after that load. findCityIndexes and findCityIndex take the two
 * collections as arguments instead. Lookups are linear scans over small fixed arrays or lists, and
 * return a caller-supplied default or -1 when nothing matches.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUtils {
	/** 所有的星座 */
	public static final Constellation[] constellations = { Constellation.Aquarius, Constellation.Pisces,
			Constellation.Aries, Constellation.Taurus, Constellation.Gemini, Constellation.Cancer, Constellation.Leo,
			Constellation.Virgo, Constellation.Libra, Constellation.Scorpio, Constellation.Sagittarius,
			Constellation.Capricorn };
	/** 为获得星座使用 */
	public static final int[] constellationEndDays = { 21, 20, 21, 21, 22, 22, 23, 24, 24, 24, 23, 22 };

	private static ArrayList<Map<String, String>> provinces;
	private static HashMap<String, ArrayList<Map<String, String>>> provinceCities;
	public static int selectedProvinceIndex = -1;
	public static int selectedCityIndex = -1;

	private static RelationshipStatus[] relationshipStatuses = { RelationshipStatus.Secret,
			RelationshipStatus.Single, RelationshipStatus.Inlove, RelationshipStatus.Married };
	private static PrivacyLevel[] privacyLevels = { PrivacyLevel.Secret, PrivacyLevel.Public };

	/**
	 * Expects exactly three parts split on "-", and only the month and day are read. A non-numeric
	 * part throws NumberFormatException from parseInt. A month of 0, a day of 0 or a month above
	 * 12 returns 0 instead of a code.
	 */
	public static int getConstellationId(String birthday) {
		if (birthday == null || birthday.trim().length() == 0) {
			throw new IllegalArgumentException("the birthday can not be null");
		}
		String[] birthdayElements = birthday.split("-");
		if (birthdayElements.length != 3) {
			throw new IllegalArgumentException("the birthday form is not invalid");
		}
		int id = 0;
		int month = Integer.parseInt(birthdayElements[1]);
		int day = Integer.parseInt(birthdayElements[2]);
		if (month != 0 && day != 0 && month <= 12) {
			// Example: "1990-01-10" has day 10 below 21, so month becomes 0 and the else branch
			// returns Capricorn's code 10; "1990-03-25" keeps month 3 and returns
			// constellations[2], Aries, code 1.
			if (day < constellationEndDays[month - 1]) {
				month = month - 1;
			}
			// month reaches 0 only for a January date before the cutoff, which wraps around to the
			// last entry.
			if (month > 0) {
				return constellations[month - 1].getCode();
			} else {
				return constellations[11].getCode();
			}
		}
		return id;
	}

	/**
	 * An unknown code, including the 0 that getConstellationId returns for bad dates, gives
	 * defaString.
	 */
	public static String getConstellationName(int constId, String defaString) {
		for (int i = 0; i < constellations.length; i++) {
			Constellation constellation = constellations[i];
			if (constId == constellation.getCode()) {
				return constellation.getName();
			}
		}
		return defaString;
	}

	/**
	 * @throws NullPointerException
	 */
	public static int getConstellationIdByName(String chinese) {
		// Matches by substring, so the input may carry extra text around the name; the first entry
		// in constellations order whose name it contains wins, and -1 means none matched.
		for (int i = 0; i < constellations.length; i++) {
			Constellation constellation = constellations[i];
			if (chinese.contains(constellation.getName())) {
				return constellation.getCode();
			}
		}
		return -1;
	}

	/**
	 * 根据城市ID获取城市名
	 */
	public static String getCityName(Context context, int cityId, String defaString) {
		// Parses the JSON resource on first use; later calls reuse the cached static collections.
		loadCities(context);
		for (int i = 0; i < provinces.size(); i++) {
			Map<String, String> province = provinces.get(i);
			String provinceId = province.get("id");
			String provinceName = province.get("name");
			// The empty default lets the check below tell a match from a miss.
			String cityName = getCityNameInProvince(provinceName, cityId, "");
			if (cityName != null && !cityName.isEmpty()) {
				int pid = Integer.parseInt(provinceId);
				// A province with id 1 returns the bare city name; any other province prefixes its
				// name and 省, e.g. province "A" with city "B" gives "A省B". The first province
				// holding the id wins, so a duplicate city id resolves to the earliest province.
				if (pid != 1) {
					cityName = provinceName + "省" + cityName;
				}
				return cityName;
			}
		}
		return defaString;
	}

	/**
	 * 根据城市Id找城市索引，以便使得选择城市的选择器定位到当前城市
	 */
	public static int[] findCityIndexes(ArrayList<Map<String, String>> provincesArray,
			HashMap<String, ArrayList<Map<String, String>>> provinceCities, int cityId) {
		// Starts as {0, 0}, and that is also what comes back when cityId is in no province, so
		// callers cannot tell a miss from a match at the first city of the first province.
		int[] index = new int[2];
		String provinceName = null;
		// The loop does not stop at a match, so a later province with the same city id overwrites
		// the indexes. Every province name must be a key in provinceCities, or findCityIndex fails
		// on a null list.
		for (int i = 0; i < provincesArray.size(); i++) {
			Map<String, String> province = provincesArray.get(i);
			String provinceId = province.get("id");
			provinceName = province.get("name");
			int idx = findCityIndex(provincesArray, provinceCities, provinceName, cityId);
			if (idx >= 0) {
				index[0] = i;
				index[1] = idx;
			}
		}
		return index;
	}

	public static int findCityIndex(ArrayList<Map<String, String>> provincesArray,
			HashMap<String, ArrayList<Map<String, String>>> provinceCities, String provinceName, int cityId) {
		// City ids are stored as strings and parsed at each comparison, so a non-numeric id throws
		// NumberFormatException. Returns -1 when no city matches.
		ArrayList<Map<String, String>> cites = provinceCities.get(provinceName);
		for (int i = 0; i < cites.size(); i++) {
			if (Integer.parseInt(cites.get(i).get("id")) == cityId) {
				return i;
			}
		}
		return -1;
	}

	private static String getCityNameInProvince(String provinceName, int cityId, String defaString) {
		// Reads the static map, so loadCities must already have run; a province name missing from
		// the map gives a null list.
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
		// Both collections are assigned before parsing. Whatever was added before a JSONException
		// stays, and the resource is not read again on later calls.
		if (provinceCities == null || provinces == null) {
			provinces = new ArrayList<Map<String, String>>();
			provinceCities = new HashMap<String, ArrayList<Map<String, String>>>();
			// Expected JSON is an array of objects with "province", "province_id" and a "citys"
			// array whose items have "city" and "city_id"; all values are read as strings.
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
					// Keyed by province name, so two provinces with the same name leave only the
					// later city list in the map, while both stay in provinces.
					provinceCities.put(province, cites);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Codes 0 to 3 map to labels; any other code returns defaString.
	 */
	public static String getRelationshipStatusName(int relationshipStatus, String defaString) {
		for (RelationshipStatus relationship : relationshipStatuses) {
			if (relationship.getCode() == relationshipStatus) {
				return relationship.getLabel();
			}
		}
		return defaString;
	}

	/**
	 * 隐私级别
	 * 
	 */
	enum PrivacyLevel {
		/**
		 * Same code-plus-label shape as RelationshipStatus, but without accessors.
		 */
		Secret(0, "保密"), Public(1, "公开");

		int code;
		String label;

		PrivacyLevel(int code, String label) {
			this.code = code;
			this.label = label;
		}
	}

	/**
	 * 情感状态
	 * 
	 */
	enum RelationshipStatus {
		Secret(0, "保密"), Single(1, "单身"), Inlove(2, "恋爱中"), Married(3, "已婚");

		int code;
		String label;

		RelationshipStatus(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

	}

	/**
	 * 星座
	 */
	enum Constellation {
		/**
		 * Codes run from 1 for Aries to 12 for Pisces. Declaration order is not used, because
		 * lookups go by code or through the constellations array.
		 */
		Capricorn(10, "摩羯"), Aquarius(11, "水瓶"), Pisces(12, "双鱼"), Aries(1, "白羊"), Taurus(2, "金牛"), Gemini(3, "双子"), Cancer(
				4, "巨蟹"), Leo(5, "狮子"), Virgo(6, "处女"), Libra(7, "天秤"), Scorpio(8, "天蝎"), Sagittarius(9, "射手");

		private int code;
		private String name;

		Constellation(int code, String name) {
			this.code = code;
			this.name = name;
		}

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}

}
