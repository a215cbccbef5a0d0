/*
 * Wraps the JSON extension data attached to a room user's chat message and reads flags and nested
 * objects from it. parse decodes the raw string with ImageUrlUtils.decode and parses it as JSON;
 * it returns null if the decoded text is empty or not valid JSON. Each getter accepts a null json
 * and missing keys, falling back to 0, false or null. Getters that use getJSONObject catch the
 * JSONException thrown when a key's value is not an object.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.text.TextUtils;

import com.zaltatro.fanxing.util.ImageUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;

/**
 * 解析 直播间用户聊天扩展信息
 * 
 */
public class UserExtInfo {
	JSONObject json;

	public UserExtInfo(JSONObject json) {
		this.json = json;
	}

	public boolean isStarCard() {
		// A missing starCard makes optInt return 0, so only an explicit 1 gives true.
		return json != null && json.optInt("starCard") == 1 ? true : false;
	}

	/**
	 * vip 等级
	 */
	public int getVipLevel() {
		if (json != null && json.has("vipData")) {
			try {
				// getJSONObject throws if vipData is not an object; the catch then falls through
				// to 0.
				JSONObject vip = json.getJSONObject("vipData");
				return vip.optInt("");
			} catch (JSONException e) {

			}
		}
		return 0;
	}

	/**
	 * 房管
	 */
	public boolean isAdmin() {
		if (json != null && json.has("stli")) {
			try {
				JSONObject admin = json.getJSONObject("stli");
				// True only when stli.isAdmin is 1; a non-object stli is caught and gives false.
				return admin.optInt("isAdmin") == 1;
			} catch (JSONException e) {

			}
		}
		return false;
	}

	/**
	 * 是否是vip
	 */
	public boolean isVip() {
		if (json != null && json.has("vipData")) {
			try {
				JSONObject oVip = json.getJSONObject("vipData");
				return oVip.optInt("") == 1 ? true : false;

			} catch (JSONException e) {

			}
		}
		return false;
	}

	/**
	 * 判断是否是粉丝（守护）
	 */
	public boolean hasGuard() {
		// Becomes true only when the userGuard object passes the check; a parse failure prints the
		// trace and leaves it false.
		boolean isGuard = false;
		if (json != null && json.has("userGuard")) {
			try {
				JSONObject userGuard = json.getJSONObject("userGuard");
				if (userGuard.has("")
						&& userGuard.optInt("") >= 0) {
					isGuard = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isGuard;
	}

	/**
	 * 解析扩展信息字符串，失败时返回 null
	 */
	public static UserExtInfo parse(String ext) {
		// The string is decoded before JSON parsing; an empty result skips parsing and returns
		// null.
		String jsonExt = ImageUrlUtils.decode(ext);
		if (!TextUtils.isEmpty(jsonExt)) {
			try {
				JSONObject json = new JSONObject(jsonExt);
				return new UserExtInfo(json);
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * vip 类型
	 */
	public int getVipType() {
		// optJSONObject gives null when vipData is missing or not an object, which leads to type
		// 0; a missing vipType also gives 0.
		JSONObject vip = json == null ? null : json.optJSONObject("vipData");
		return vip == null ? 0 : vip.optInt("vipType");
	}

	/**
	 * 使用中的坐骑，没有时返回 null
	 */
	public EnterRoomMsg.Mount getUsingMount() {
		JSONObject mount = json == null ? null : json.optJSONObject("usingMount");
		if (mount == null) {
			return null;
		}
		// Each field is copied with optInt or optString, so missing keys give default values
		// instead of throwing.
		EnterRoomMsg.Mount m = new EnterRoomMsg.Mount();
		m.id = mount.optInt("id");
		m.s = mount.optInt("s");
		m.p = mount.optInt("p");
		m.si = mount.optString("si");
		m.bi = mount.optString("bi");
		m.swf = mount.optString("swf");
		m.n = mount.optString("n");
		return m;
	}
}
