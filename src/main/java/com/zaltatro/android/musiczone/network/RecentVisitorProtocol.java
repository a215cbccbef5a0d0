/*
 * Fetches a user's most recent visitors and page-view count. fetchRecentVisitors builds a
 * RecentVisitorRequest whose GET query carries the ids, a row count fixed at 5, the version, the
 * machine id and a hash key. It runs the request through NetworkClient, then has
 * RecentVisitorResponse parse the stored UTF-8 JSON into a RecentVisitorResult. The parser keeps
 * at most five visitors, matching the row value.
 */
package com.zaltatro.android.musiczone.network;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecentVisitorProtocol {

	// the name of the protocol
	private final String protocolName = "RecentlyVisitorProtocol"; 

	public RecentVisitorProtocol() 
	{
		System.out.println(Hack.class);
	}
	

	/**
	 * Returns null for an empty or "0" uid and when the request throws. Otherwise it returns a
	 * result even if parsing failed, in which case visitors is null.
	 */
	public RecentVisitorResult fetchRecentVisitors(String uid, String visitorid) 
	{
		RecentVisitorResult resp = null;
		if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
			return null;
		}

		RecentVisitorRequest mRequest = new RecentVisitorRequest(uid, visitorid);
		RecentVisitorResponse mResponse = new RecentVisitorResponse();
		resp = new RecentVisitorResult();
		NetworkClient kc = NetworkClient.getInstance();
		try {
			kc.request(mRequest, mResponse);

		} catch (Exception e) {
			return null;
		}

		// parseResponse catches its own exceptions, so malformed JSON does not escape from this
		// call.
		mResponse.getResponseData(resp);
		return resp;
	}

	public static class RecentVisitorRequest extends RequestPackage {
		private String uid;
		private String visitorId;
		private String row;

		public RecentVisitorRequest(String uid, String visitorid) {
			System.out.println(Hack.class);
			row = "5"; // 固定为5
			this.uid = uid;
			this.visitorId = visitorid;
		}

		@Override
		public String getGetRequestParams() {
			Context context = KGCommonApplication.getContext();
			StringBuilder builder = new StringBuilder();
			builder.append("?");
			builder.append("uid").append("=").append(uid).append("&");
			builder.append("visitor").append("=").append(visitorId).append("&");
			builder.append("row").append("=").append(row).append("&");
			builder.append("pid").append("=").append("1").append("&");
			builder.append("ver").append("=").append(String.valueOf(NetworkUtils.getVersionCode(context))).append("&");
			builder.append("mid").append("=").append(NetworkUtils.getMachineId(context)).append("&");
			// The hash signs uid, visitorId, row, the pid "1", version and machine id in that
			// order, plus a fixed suffix. Any change to the appended values needs the same change
			// here.
			String key = new CodecUtil().hash(uid + visitorId + row + "1"
					+ String.valueOf(NetworkUtils.getVersionCode(context)) + NetworkUtils.getMachineId(context) + "YOUR_SIGN_SALT", "UTF-8");
			builder.append("key").append("=").append(key);
			return builder.toString(); 
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() 
		{
			return "User";
		}

		public ConfigKey getConfigKey() {
			return AppConfigKeys.MUSIC_ZONE_RECENT_VISITORS;
		}
	}

	public static class RecentVisitorResponse implements ResponsePackage<RecentVisitorResult> {
		private String responseText;

		public RecentVisitorResponse()
		{
			System.out.println(Hack.class);
		}
		
		public void getResponseData(Object obj) {
			parseResponse((RecentVisitorResult) obj);
		}

		public void onHeaderException(int exceptionType, String errorStr, int httpResponseCode, Header[] headers) {
			// do nothing
		}

		/**
		 * Null or empty bytes leave responseText unset, and parseResponse then returns without
		 * touching the result.
		 */
		public void setContext(byte[] response) {

			if (response != null && response.length > 0) {
				try {
					responseText = new String(response, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		public void parseResponse(RecentVisitorResult resp) {
			if (resp == null || TextUtils.isEmpty(responseText)) {
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
					JSONArray jsonListArray;
					// Reached only for status "1"; any other status leaves the result untouched.
					// pv is required and stored before the list is read, so if the list or an
					// entry fails, pv stays set but visitors stays null.
					int pv = jsonObj.getInt("pv");
					resp.setPv(pv);
					ArrayList<RecentVisitor> visitorlist = new ArrayList<RecentVisitor>();
					jsonListArray = jsonObj.getJSONArray("list");
					if (jsonListArray != null) {
						int tagArrayLength = jsonListArray.length();
						// Caps the list at five entries; with 8 in the array, only indices 0 to 4
						// are read.
						if(tagArrayLength > 5){
							tagArrayLength = 5;
						}
						for (int i = 0; i < tagArrayLength; i++) {
							RecentVisitor visitor = new RecentVisitor();

							// Each entry needs uid, nickname, sex and photo. One missing key jumps
							// to the catch before setVisitors runs, so the partly built list is
							// discarded.
							JSONObject tagObject = jsonListArray.getJSONObject(i);
							String uid = tagObject.getString("uid");
							String nickname = tagObject.getString("nickname");
							int sex = tagObject.getInt("sex");
							String photo = tagObject.getString("photo");
							visitor.setAvatar(photo);
							visitor.setNickname(nickname);
							visitor.setSex(sex);
							visitor.setUid(uid);
							visitorlist.add(visitor);

						}
					}
					resp.setVisitors(visitorlist);
				}
			} catch (Exception e) {
				
			}

		}

		public void onContentException(int exceptionType, String errorStr, int httpResponseCode, byte[] content) {
			// 正文异常。在本程序中没有处理
		}

	}
}
