/*
 * Posts the user's location to find nearby music zones, taking every value from the params table
 * inherited from RequestPackage. The caller must fill that table, including a precomputed key,
 * before the client asks for the entity, because nothing is computed here. Each value goes through
 * String.valueOf, so a missing entry is sent as the text "null" rather than left out.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NearbyZoneRequest extends RequestPackage {

	@Override
	public HttpEntity getPostRequestEntity() {
		// Fields are added in a fixed order. uid, longitude, latitude, pid, mid and key are copied
		// from params as they are.
		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair __param_uid = new BasicNameValuePair("uid",
				String.valueOf(params.get("uid")));
		paramsList.add(__param_uid);

		BasicNameValuePair __param_longitude = new BasicNameValuePair(
				"longitude", String.valueOf(params.get("longitude")));
		paramsList.add(__param_longitude);

		BasicNameValuePair __param_latitude = new BasicNameValuePair(
				"latitude", String.valueOf(params.get("latitude")));
		paramsList.add(__param_latitude);

		BasicNameValuePair __param_pid = new BasicNameValuePair("pid",
				String.valueOf(params.get("pid")));
		paramsList.add(__param_pid);
		
		BasicNameValuePair __param_ = new BasicNameValuePair("",
				String.valueOf(params.get("")));
		paramsList.add(__param_);

		BasicNameValuePair __param_mid = new BasicNameValuePair("mid",
				String.valueOf(params.get("mid")));
		paramsList.add(__param_mid);

		// The key is taken from params unchanged, so it must already match the other values the
		// caller put in the table.
		BasicNameValuePair __param_key = new BasicNameValuePair("key",
				String.valueOf(params.get("key")));
		paramsList.add(__param_key);

		UrlEncodedFormEntity entity = null;
		// If the UTF-8 form entity cannot be built, the exception is swallowed and null is
		// returned.
		try {
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (Exception e) {

		}
		return entity;
	}

	@Override
	public String getRequestType() {
		// The request is a POST because its values travel in the form body built above.
		return "POST";
	}

	@Override
	public String getRequestModuleName() {
		return "MusicZone";
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.MUSIC_ZONE_NEARBY;
	}

}
