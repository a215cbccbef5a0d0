/*
 * Keeps, in one preference string under "zoneIDNotShowRelativeGame", a JSON object mapping each
 * zone ID to a list of game IDs. Callers load it with loadZoneConfig, test entries with
 * isGameInZone and add entries with addGameToZone, which updates the object passed in and writes
 * it back through saveZoneConfig.
 */
package com.zaltatro.game.util;

import android.content.Context;

import com.zaltatro.common.module.preference.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneGameCache {

	/*
	 * 数据格式（json）: {date:2014-11-07, "1": [2, 3, 5], "2": [3, 4, 5]} date表示日期，关键字"1"
	 * "2"表示ZoneID，值是游戏ID列表，表示不再显示这个游戏
	 */

	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	// 判断gameID是否在zoneID区域内
	public static boolean isGameInZone(long zoneID, long gameID,
			JSONObject jsonObject) throws JSONException {
		// Zone or game IDs of 0 or below always give false; keys are the zone ID in decimal, so
		// zone 7 is looked up as "7".
		if (jsonObject != null && zoneID > 0 && gameID > 0) {
			if (jsonObject.opt(zoneID + "") != null) {
				JSONArray jsonArray = jsonObject.getJSONArray(zoneID + "");
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getLong(i) == gameID) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static JSONObject loadZoneConfig(Context context) {
		getTodayDate();
		String str = PreferenceUtils.getString(context, "zoneIDNotShowRelativeGame", "");
		// An empty stored string or unparsable JSON both give null, which addGameToZone treats as
		// a fresh object.
		if (str.length() > 0) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void saveZoneConfig(Context context, JSONObject jsonObject) {
		if (context != null && jsonObject != null) {
			PreferenceUtils.putString(context, "zoneIDNotShowRelativeGame",
					jsonObject.toString());
		}
	}

	public static void addGameToZone(Context context, long zoneID, long gameID,
			JSONObject jsonObject) throws JSONException {
		// With no object yet, a new one holding the date and a one-element list is built;
		// otherwise the ID is appended without a duplicate check, so adding game 5 to zone 1 twice
		// gives [5,5].
		if (jsonObject == null) {
			jsonObject = new JSONObject();
			jsonObject.put("date", getTodayDate());
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(gameID);
			jsonObject.put(zoneID + "", jsonArray);
		} else {
			JSONArray zone = jsonObject.optJSONArray(zoneID + "");
			if (zone != null) {
				zone.put(gameID);
			} else {
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(gameID);
				jsonObject.put(zoneID + "", jsonArray);
			}
		}
		saveZoneConfig(context, jsonObject);
	}
}
