/*
 * Builds the UTF-8 form-encoded POST body for the nearby-people list, sent to the MusicZone module
 * under the NEARBY config key. Values come from the map filled by NearbyProtocol.fetchNearby, in a
 * fixed order, with wifi only when present and i always last.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NearbyRequest extends RequestPackage {

	@Override
	public HttpEntity getPostRequestEntity() {
		// Only the keys written here reach the body; others in the map, such as vip, are not sent,
		// and a missing key becomes the text null through String.valueOf.
		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair keyvalue = new BasicNameValuePair("uid", String.valueOf(params.get("uid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("photo", String.valueOf(params.get("photo")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("sex", String.valueOf(params.get("sex")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("longitude", String.valueOf(params
				.get("longitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("latitude", String.valueOf(params
				.get("latitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("page", String.valueOf(params.get("page")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pagesize", String.valueOf(params.get("pagesize")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pid", String.valueOf(params.get("pid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("ver", String.valueOf(params.get("ver")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("mid", String.valueOf(params.get("mid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("key", String.valueOf(params.get("key")));
		paramsList.add(keyvalue);
		
		// wifi is present only when fetchNearby found a Wi-Fi connection and a non-empty scan
		// list, so the body has one pair fewer otherwise.
		if (params.containsKey("wifi")) {
			keyvalue = new BasicNameValuePair("wifi", String.valueOf(params
					.get("wifi")));
			paramsList.add(keyvalue);
			System.out.println("keyvalue == "+keyvalue);
		}
		// i is written after the optional wifi pair, so it is the last pair in every body.
		keyvalue = new BasicNameValuePair("i", String.valueOf(params.get("i")));
		paramsList.add(keyvalue);
		// An encoding failure leaves entity null, and that null is returned.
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
		return AppConfigKeys.NEARBY;
	}

}
