/*
 * Turns the location report parameters into a UTF-8 form-encoded POST body for the MusicZone
 * module under the NEARBY_LOCATION config key. The body carries uid, longitude, latitude, pid,
 * ver, mid and key in that order, plus wifi only when the map holds it.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class LocationRequest extends RequestPackage {

	@Override
	public HttpEntity getPostRequestEntity() {
		// Each value goes through String.valueOf, so a key missing from the map is sent as the
		// text null rather than failing.
		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair keyvalue = new BasicNameValuePair("uid",
				String.valueOf(params.get("uid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("longitude", String.valueOf(params
				.get("longitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("latitude", String.valueOf(params
				.get("latitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pid", String.valueOf(params.get("pid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("ver", String.valueOf(params.get("ver")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("mid", String.valueOf(params.get("mid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("key", String.valueOf(params.get("key")));
		paramsList.add(keyvalue);

		// wifi is present only when fetchLocation was on Wi-Fi and the scan list was non-empty;
		// fetchLocationWithoutWifi never adds it.
		if (params.containsKey("wifi")) {
			keyvalue = new BasicNameValuePair("wifi", String.valueOf(params
					.get("wifi")));
			paramsList.add(keyvalue);
		}
		// If the entity cannot be built, null is returned.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (Exception e) {

		}
		return entity;
	}

	public String getRequestType() {
		return "POST";
	}

	public String getRequestModuleName() {
		return "MusicZone";
	}

	public ConfigKey getConfigKey() {
		return AppConfigKeys.NEARBY_LOCATION;
	}

}
