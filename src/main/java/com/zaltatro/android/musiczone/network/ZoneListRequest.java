/*
 * Describes the MusicZone zone-list call as a POST whose form body is built from the params map
 * inherited from RequestPackage. Whoever creates it must fill uid, longitude, latitude, pid, ver,
 * mid and key beforehand.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * POST 表单参数 {uid，longitude，latitude，pid，ver，mid，key}
 * 
 */
public class ZoneListRequest extends RequestPackage {
	public ZoneListRequest() {
		System.out.println(Hack.class);
	}

	/**
	 * Each value goes through String.valueOf, so an absent key is sent as the text "null" rather
	 * than omitted. If UTF-8 form encoding throws, null is returned instead of an entity.
	 */
	public HttpEntity getPostRequestEntity() {
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		NameValuePair keyvalue = new BasicNameValuePair("uid", String.valueOf(params.get("uid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("longitude",String.valueOf(params.get("longitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("latitude",String.valueOf(params.get("latitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pid", String.valueOf(params.get("pid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("ver", String.valueOf(params.get("ver")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("mid", String.valueOf(params.get("mid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("key", String.valueOf(params.get("key")));
		paramsList.add(keyvalue);
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramsList,"utf-8");
		} catch (Exception e1) {}
		return entity;
	}

	/**
	 * Returns an empty string, so this request adds no query parameters of its own.
	 */
	public String getGetRequestParams() {
		return "";
	}

	public String getRequestType() {
		return "POST";
	}

	public String getRequestModuleName() {
		return "MusicZone";
	}

	public ConfigKey getConfigKey() {
		return AppConfigKeys.MUSIC_ZONE_LIST;
	}
}
