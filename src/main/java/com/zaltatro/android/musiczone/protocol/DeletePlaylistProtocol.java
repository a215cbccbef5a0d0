/*
 * Deletes a playlist through a GET request whose values travel in a Hashtable set on the request,
 * not in a body. deletePlaylist builds the signed table with buildParams, attaches it with
 * setParams and sends it through NetworkClient. It then parses the text captured by
 * DeletePlaylistListener into a DeletePlaylistResponse. Transport exceptions make the result null,
 * and unreadable replies give status "0".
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

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class DeletePlaylistProtocol {

	/**
	 * The signature uses the same concatenation as the other playlist requests: userId, rid, app
	 * id, version code and mid, then the fixed suffix, digested as UTF-8. rid and the version code
	 * go into the table as boxed Integers.
	 */
	private Hashtable<String, Object> buildParams(int rid) {

		String userid = String.valueOf(UserEnvironment.getUserId());
		// request signature over user, playlist and client identifiers
		String signKey = new CodecUtil().digest((userid + rid + AppIds.appId)
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
				+ NetworkUtils.getMid(KGCommonApplication.getContext())
				+ "SIGN_SALT_PLACEHOLDER", "UTF-8");

		// Hashtable rejects null values with NullPointerException. buildParams runs outside
		// deletePlaylist's try block, so a null mid or app id would reach the caller as an
		// exception rather than as a null result.
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("", rid);
		mParams.put("pid", AppIds.appId);
		mParams.put("", NetworkUtils
				.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", signKey);
		return mParams;
	}

	public DeletePlaylistResponse deletePlaylist(int rid) {
		// The request carries no state of its own, so everything it sends must be in the table set
		// before request is called.
		DeletePlaylistRequest request = new DeletePlaylistRequest();
		Hashtable<String, Object> params = buildParams(rid);
		request.setParams(params);
		ResponsePackage repsonse = new DeletePlaylistListener();
		DeletePlaylistResponse retunpackage = new DeletePlaylistResponse();
		try {

			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			// This runs only after request has stored the body through setContext, because parsing
			// reads that text.
			repsonse.getResponseData(retunpackage);

		} catch (Exception e) {
			retunpackage = null;
		}
		return retunpackage;
	}

	class DeletePlaylistResponse {
		public String status;
		public String msg;
	}

	public class DeletePlaylistListener implements
			ResponsePackage<DeletePlaylistResponse> {
		/**
		 * Stays null unless setContext receives a non-empty body, and parsing null text ends in
		 * the catch branch.
		 */
		private String responseText;

		public void getResponseData(Object response) {
			parseResponse((DeletePlaylistResponse) response);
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
			if (arg0 != null && arg0.length > 0)
				try {
					responseText = new String(arg0, "UTF-8");
				} catch (Exception e) {

				}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		/**
		 * Reads status and msg on every reply whatever the status is. A reply without msg
		 * therefore resets status to "0" in the catch, even when status itself was present.
		 */
		public void parseResponse(DeletePlaylistResponse responsePackage) {
			if (responsePackage != null)
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test", "DeletePlayListProtocol==============" + responseText);
					responsePackage.status = jsonObj.getString("status");
					responsePackage.msg = jsonObj.getString("msg");
				} catch (Exception e) {
					responsePackage.status = "0";
					responsePackage.msg = "";
				}

		}

	}

	public class DeletePlaylistRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			// A GET carries no body, so no entity is built, and the values come only from the
			// table given to setParams.
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "MusicZone";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MUSIC_ZONE_DELETE_PLAYLIST;
		}

	}

}
