/*
 * Parses the nearby-users JSON reply into a NearbyProtocol.NearbyResult. setContext stores the
 * UTF-8 body, then getResponseData casts its argument and parses it. A status of "1" marks success
 * and fills the total, ts and the user list; any other status only copies msg. An exception
 * anywhere during parsing sets success to false.
 */
package com.zaltatro.android.musiczone.network;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.musiczone.model.NearbyUserInfo;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyUserResponse implements ResponsePackage<NearbyProtocol.NearbyResult> {
	private String responseBody;

	public NearbyUserResponse()
	{
		System.out.println(Hack.class);
	}
	
	public void getResponseData(Object obj) {
		parseResponse((NearbyProtocol.NearbyResult) obj);
	}

	/**
	 * Null or empty input keeps the earlier body. On a fresh instance parseResponse then sees an
	 * empty body and leaves the result unchanged.
	 */
	public void setContext(byte[] response) {
		if (response == null || response.length <= 0) {
			return;
		}
		try {
			responseBody = new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}
	}

	public ResponseType getResponseType() {
		return ResponseType.JSON;
	}

	public void parseResponse(NearbyProtocol.NearbyResult respObj) {
		if (respObj == null) {
			return;
		}
		if (!TextUtils.isEmpty(responseBody)) {
			try {
				JSONObject jsonObj = new JSONObject(responseBody);
				if (null == jsonObj.getString("status")) {
					return;
				}
				// The status is compared ignoring case. On failure only message is written, and
				// success keeps whatever value the caller's object already had.
				if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
					respObj.message = jsonObj.getString("msg");
				} else {
					respObj.success = true;
					if (jsonObj.has("total"))
						respObj.count = jsonObj.getInt("total");
					// ts and list are required on success; if either is missing, getLong or
					// getJSONArray throws, and the catch sets success back to false.
					respObj.timestamp = jsonObj.getLong("ts");
					JSONArray usersJsonArray = jsonObj.getJSONArray("list");
					// An empty list leaves users untouched, so it keeps the caller's value rather
					// than becoming an empty list.
					if (usersJsonArray != null && usersJsonArray.length() > 0) {
						respObj.users = new ArrayList<NearbyUserInfo>(usersJsonArray.length());
						JSONObject userInfo;
						NearbyUserInfo temInfo;
						for (int i = 0; i < usersJsonArray.length(); i++) {
							temInfo = new NearbyUserInfo();
							userInfo = usersJsonArray.getJSONObject(i);
							// uid, nickname, sex, photo and signature are required in each entry;
							// the other fields are read only when present. A bad entry throws, so
							// users keeps the entries parsed before it while success is reset to
							// false.
							temInfo.uid = userInfo.getLong("uid");
							temInfo.nickname = userInfo.getString("nickname");
							temInfo.sex = userInfo.getInt("sex");
							temInfo.photo = userInfo.getString("photo");
							if (userInfo.has("distance"))
								temInfo.distance = userInfo.getString("distance");
							if (userInfo.has("fav"))
								temInfo.fav = userInfo.getInt("fav");
							if (userInfo.has("isvip"))
								temInfo.isVip = userInfo.getInt("isvip");
							temInfo.signature = userInfo.getString("signature");
							if (userInfo.has("updatetime"))
								temInfo.updateTime = userInfo.getLong("updatetime");
							if (userInfo.has("open"))
								temInfo.open = userInfo.getInt("open");
							respObj.users.add(temInfo);
						}
					}
				}
			} catch (Exception e) {
				respObj.success = false;
				e.printStackTrace();
			}
		}
	}

	public void onHeaderException(int exceptionType, String errorStr, int httpResponseCode, Header[] headers) {
	}

	public void onContentException(int exceptionType, String errorStr, int httpResponseCode, byte[] content) {
	}

}
