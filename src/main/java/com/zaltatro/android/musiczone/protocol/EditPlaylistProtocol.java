/*
 * Updates a playlist's title, tags and intro with a signed form POST and parses the reply into an
 * EditPlaylistResponse. editPlaylist builds an EditPlaylistRequest that computes its signature at
 * construction. It sends the request through NetworkClient and then parses the text that
 * EditPlaylistListener captured. Unlike the other protocols here, transport exceptions are
 * swallowed and the response object is still returned, and unreadable replies set status to an
 * empty string.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditPlaylistProtocol {

	/**
	 * Never returns null. If request throws, parsing is skipped and the new response comes back
	 * with status and msg null and sver 0.
	 */
	public EditPlaylistResponse editPlaylist(int rid, String title,String tags, String intro) {
		EditPlaylistRequest request = new EditPlaylistRequest(rid,title,tags,intro);
		ResponsePackage repsonse = new EditPlaylistListener();
		EditPlaylistResponse retunpackage = new EditPlaylistResponse();
		try {

			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			// This must follow request, because it parses the body stored by setContext.
			repsonse.getResponseData(retunpackage);
		
		} catch (Exception e) {
		}
		return retunpackage;
	}

	public class EditPlaylistResponse {
		public String status;
		public String msg;
		/**
		 * Kept as an int and read with getInt, so a numeric string such as "5" becomes 5. A
		 * non-numeric value throws into the catch in parseResponse.
		 */
		public int sver;
	}

	public class EditPlaylistListener implements
			ResponsePackage<EditPlaylistResponse> {
		/**
		 * Stays null unless setContext receives a non-empty body.
		 */
		private String responseText;

		public void getResponseData(Object response) {
			parseResponse((EditPlaylistResponse) response);
		}

		
		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {
			
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
			
		}

		@Override
		public void setContext(byte arg0[]) {
			if(arg0 != null && arg0.length > 0)
			try{
				responseText = new String(arg0, "UTF-8");
			} catch(Exception e) {
				
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		/**
		 * When status is "1", only sver is read. Any other status reads only msg. Any JSON error
		 * sets both status and msg to empty strings, but a sver already read keeps its value.
		 */
		public void parseResponse(EditPlaylistResponse responsePackage) {
			if (responsePackage != null)
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test", "EditPlayListProtocol==============" + responseText);
					responsePackage.status = jsonObj.getString("status");
					if("1".equals(responsePackage.status)){
						responsePackage.sver = jsonObj.getInt("sver");
					} else {
						responsePackage.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					responsePackage.status = "";
					responsePackage.msg ="";
				}
		}

	}

	public class EditPlaylistRequest extends RequestPackage {

		private int rid;
		private String title;
		private String userId;
		private String signKey;
		private String tags,intro;
		
		/**
		 * Stores all three text fields as given. The signature covers only userId, rid, app id,
		 * version code and mid, so title, tags and intro are sent unsigned.
		 */
		public EditPlaylistRequest(int _rid,String _title,String _tags, String _intro) {
			rid = _rid;
			title = _title;
			tags = _tags;
			intro = _intro;
			userId = String.valueOf(UserEnvironment.getUserId());
			// request signature over user, playlist and client identifiers
			signKey = new CodecUtil().digest((userId + rid + AppIds.appId
					+ NetworkUtils.getVersionCode(KGCommonApplication.getContext()) + NetworkUtils
					.getMid(KGCommonApplication.getContext())) + "SIGN_SALT_PLACEHOLDER",
					"UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// The form carries the signed identifiers plus title, tags and intro, encoded as
			// UTF-8.
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair __param_uid = new BasicNameValuePair("uid",
					String.valueOf(userId));
			paramsList.add(__param_uid);
			BasicNameValuePair __param_rid = new BasicNameValuePair("",
					String.valueOf(rid));
			paramsList.add(__param_rid);
			BasicNameValuePair __param_title = new BasicNameValuePair("title",
					title);
			paramsList.add(__param_title);
			BasicNameValuePair __param_tags = new BasicNameValuePair("tags",
					tags);
			paramsList.add(__param_tags);
			BasicNameValuePair __param_intro = new BasicNameValuePair("intro",
					intro);
			paramsList.add(__param_intro);
			BasicNameValuePair __param_pid = new BasicNameValuePair("pid",
					AppIds.appId);
			paramsList.add(__param_pid);
			BasicNameValuePair __param_ = new BasicNameValuePair("",
					String.valueOf(NetworkUtils.getVersionCode(KGCommonApplication.getContext())));
			paramsList.add(__param_);
			BasicNameValuePair __param_mid = new BasicNameValuePair("mid",
					NetworkUtils.getMid(KGCommonApplication.getContext()));
			paramsList.add(__param_mid);
			BasicNameValuePair __param_key = new BasicNameValuePair("key",
					signKey);
			paramsList.add(__param_key);
			UrlEncodedFormEntity entity = null;
			// If the entity cannot be built, the exception is swallowed and null is returned.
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
			return AppConfigKeys.MUSIC_ZONE_EDIT_PLAYLIST;
		}

	}

}
