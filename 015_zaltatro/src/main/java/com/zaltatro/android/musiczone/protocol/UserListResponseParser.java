/*
 * Parses a user-list JSON reply into a UserListProtocol.UserListResult. setContext stores the body
 * as UTF-8 text, and getResponseData later parses that text into the given result, setting
 * success, total, ts and a list of MusicZoneUser entries.
 */
package com.zaltatro.android.musiczone.protocol;

import android.text.TextUtils;

import com.zaltatro.android.musiczone.entity.MusicZoneUser;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserListResponseParser implements com.zaltatro.common.network.protocol.ResponsePackage<UserListProtocol.UserListResult> {
	private String responseText = null;
	@Override
	public void getResponseData(Object obj) {		
		parseUserList((UserListProtocol.UserListResult) obj);		
	}

	@Override
	public void onHeaderException(int netStatus, String strUrl, int httpStatus, Header[] cHeader) {		
	}

	@Override
	public void onContentException(int netStatus, String strUrl, int httpStatus, byte[] strResult) {		
	}

	@Override
	public void setContext(byte[] response) {
		if(response==null||response.length<=0)
			return;
		try {
			responseText = new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {			
		}		
	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.JSON;
	}

	public void parseUserList(UserListProtocol.UserListResult respObj) {
		if(respObj==null)
			return;
		if(TextUtils.isEmpty(responseText))
			return;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(responseText);
			if(jsonObj.getString("status")!=null){				
				// A status other than "1" copies msg and returns before success is set.
				if(!"1".equalsIgnoreCase(jsonObj.getString("status"))){
					respObj.message = jsonObj.getString("msg");
					return;
				}
				respObj.success = true;
				// total is optional and keeps its prior value when absent.
				if(jsonObj.has("total")){
					respObj.total = jsonObj.getInt("total");	
				}
				
				// "ts" and "list" are required once status is "1"; if either is missing, the catch
				// below resets success to false and list is never built.
				respObj.ts = jsonObj.getLong("ts");
				JSONArray list = jsonObj.getJSONArray("list");
				// An empty list returns with success already true and respObj.list not assigned
				// here.
				if(list==null||list.length()<=0){
					return;
				}
				respObj.list = new ArrayList<MusicZoneUser>(list.length());
				for (int i = 0; i < list.length(); i++) {
					MusicZoneUser temInfo = new MusicZoneUser();
					JSONObject juserInfo = list.getJSONObject(i);
					// uid, nickname, sex, photo and signature are required; the rest are read only
					// when present, otherwise the MusicZoneUser field keeps its default.
					temInfo.uid = juserInfo.getLong("uid");
					temInfo.nickname = juserInfo.getString("nickname");
					temInfo.sex = juserInfo.getInt("sex");
					temInfo.photo = juserInfo.getString("photo");
					if (juserInfo.has("distance")) {
						temInfo.distance = juserInfo.getString("distance");
					}

					if(juserInfo.has("fav")){
						temInfo.fav = juserInfo.getInt("fav");
					}

					if(juserInfo.has("isvip")){
						temInfo.isVip = juserInfo.getInt("isvip");
					}

					temInfo.signature = juserInfo.getString("signature");
					
					if(juserInfo.has("updatetime")){
						temInfo.updateTime = juserInfo.getLong("updatetime");
					}
					
					if(juserInfo.has("open")){
						temInfo.open = juserInfo.getInt("open");
					}
					
					// Entries are added one at a time, so an exception on a later entry leaves
					// respObj.list holding the ones already parsed.
					respObj.list.add(temInfo);
					
				}
			}
		} catch (Exception e) {
			// Only success is reset; total, ts and any partly filled list from before the failure
			// remain.
			respObj.success = false;
			e.printStackTrace();
		}
	}
}
