/*
 * Builds the POST form body for the nearby-users query. Each field is read from the inherited
 * params map and sent as a URL-encoded UTF-8 form pair. params must therefore be filled before
 * getPostRequestEntity is called, and the query string stays empty.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NearbyUserRequest extends RequestPackage {

	public NearbyUserRequest() 
	{
		System.out.println(Hack.class);
		
	}

	/**
	 * Fields go out in a fixed order. A key absent from params still gets sent, because get
	 * returns null and String.valueOf turns null into the text "null".
	 */
	public HttpEntity getPostRequestEntity() {

		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair keyvalue = new BasicNameValuePair("uid", String.valueOf(this.params.get("uid")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("photo", String.valueOf(this.params.get("photo")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("sex", String.valueOf(this.params.get("sex")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("longitude", String.valueOf(this.params.get("longitude")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("latitude", String.valueOf(this.params.get("latitude")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("page", String.valueOf(this.params.get("page")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("pagesize", String.valueOf(this.params.get("pagesize")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("pid", String.valueOf(this.params.get("pid")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("ver", String.valueOf(this.params.get("ver")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("mid", String.valueOf(this.params.get("mid")));
		paramsList.add(keyvalue);

		keyvalue = new BasicNameValuePair("key", String.valueOf(this.params.get("key")));
		paramsList.add(keyvalue);
		// wifi is added only when its key exists; every other field is always sent.
		if (this.params.containsKey("wifi")) {
			keyvalue = new BasicNameValuePair("wifi", String.valueOf(this.params.get("wifi")));
			paramsList.add(keyvalue);
			System.out.println("keyvalue == " + keyvalue);
		}

		keyvalue = new BasicNameValuePair("i", String.valueOf(this.params.get("i")));
		paramsList.add(keyvalue);
		UrlEncodedFormEntity entity = null;

		try {
			// The encoding name can raise UnsupportedEncodingException, in which case the method
			// returns null instead of a body.
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (Exception e) {
			return null;
		}

		return entity;
	}

	/**
	 * Empty because all parameters travel in the POST body.
	 */
	public String getGetRequestParams() {
		return "";
	}

	public String getRequestType() 
	{
		return "POST";
	}

	public String getRequestModuleName() 
	{
		return "MusicZone";
	}

	public ConfigKey getConfigKey() 
	{
		return AppConfigKeys.MUSIC_ZONE_NEARBY_USERS;
	}

}
