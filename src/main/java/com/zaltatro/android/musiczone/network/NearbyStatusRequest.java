/*
 * Builds the POST body for the location report sent by fetchNearbyWithWifi by copying named
 * entries from the inherited params table into a UTF-8 URL-encoded form. Fields go out in a fixed
 * order: uid, longitude, latitude, pid, ver, mid and key. wifi is appended only when the table
 * holds it, and nothing is contributed to the GET query part.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NearbyStatusRequest extends RequestPackage {

	@Override
	public HttpEntity getPostRequestEntity() {
		// String.valueOf on a missing entry yields the text "null", so an absent key is sent as
		// the literal value "null" rather than left out. Only wifi is checked for presence first.
		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair keyvalue = new BasicNameValuePair("uid",
				String.valueOf(params.get("uid")));
		paramsList.add(keyvalue);

		BasicNameValuePair keyvalue2 = new BasicNameValuePair("longitude",
				String.valueOf(params.get("longitude")));
		paramsList.add(keyvalue2);

		BasicNameValuePair keyvalue3 = new BasicNameValuePair("latitude",
				String.valueOf(params.get("latitude")));
		paramsList.add(keyvalue3);

		BasicNameValuePair keyvalue4 = new BasicNameValuePair("pid",
				String.valueOf(params.get("pid")));
		paramsList.add(keyvalue4);

		BasicNameValuePair keyvalue5 = new BasicNameValuePair("ver",
				String.valueOf(params.get("ver")));
		paramsList.add(keyvalue5);

		BasicNameValuePair keyvalue6 = new BasicNameValuePair("mid",
				String.valueOf(params.get("mid")));
		paramsList.add(keyvalue6);

		BasicNameValuePair keyvalue7 = new BasicNameValuePair("key",
				String.valueOf(params.get("key")));
		paramsList.add(keyvalue7);
		if (params.containsKey("wifi")) {
			BasicNameValuePair keyvalue8 = new BasicNameValuePair("wifi",
					String.valueOf(params.get("wifi")));// wifi信息的json utf8
														// url编码
			paramsList.add(keyvalue8);
		}
		// If the form cannot be encoded, the method returns null instead of an entity.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (Exception e) {

		}
		return entity;
	}

	@Override
	public String getRequestType() {
		return "POST";

	}

	@Override
	public String getRequestModuleName() {
		return "MusicZone";
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.MUSIC_ZONE_NEARBY_STATUS;
	}

	@Override
	public String getGetRequestParams() {
		return "";
	}

}
