/*
 * Uploads a new playlist image as a multipart POST and reads back the icon and sver on success.
 * editPlaylistImage builds an EditPlaylistImageRequest that signs the user, playlist and client
 * identifiers when it is constructed. NetworkClient then sends the multipart entity and passes the
 * body to EditPlaylistImageListener. After the call returns, getResponseData parses the body into
 * an EditPlaylistImageResponse. Transport exceptions give null, and unreadable replies give status
 * "0".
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

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class EditPlaylistImageProtocol {

	/**
	 * Returns null when sending or the hand-off throws. Otherwise it returns the filled response,
	 * even when the server reports failure.
	 */
	public EditPlaylistImageResponse editPlaylistImage(int rid,File file) {
		EditPlaylistImageRequest request = new EditPlaylistImageRequest(rid,file);
		ResponsePackage repsonse = new EditPlaylistImageListener();
		EditPlaylistImageResponse retunpackage = new EditPlaylistImageResponse();
		try {

			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			// This must come after request, because parsing uses the text captured in setContext.
			repsonse.getResponseData(retunpackage);
		
		} catch (Exception e) {
			retunpackage = null;
		}
		return retunpackage;
	}

	public class EditPlaylistImageResponse {
		public String status;
		public String msg;
		public String icon;
		public String sver;
	}

	public class EditPlaylistImageListener implements
			ResponsePackage<EditPlaylistImageResponse> {
		/**
		 * Stays null unless setContext receives a non-empty body.
		 */
		private String responseText;

		public void getResponseData(Object response) {
			parseResponse((EditPlaylistImageResponse) response);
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
		 * When status is "1", icon and sver are both read as strings. Any other status reads only
		 * msg. A missing key or malformed JSON throws into the catch, which sets status "0" and
		 * msg "". That discards any icon or sver already stored in the same pass.
		 */
		public void parseResponse(EditPlaylistImageResponse responsePackage) {
			if (responsePackage != null)
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test", "EditPlayListImageProtocol==============" + responseText);
					responsePackage.status = jsonObj.getString("status");
					if("1".equals(responsePackage.status)){
						responsePackage.icon = jsonObj.getString("icon");
						responsePackage.sver = jsonObj.getString("sver");
					} else {
						responsePackage.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					responsePackage.status = "0";
					responsePackage.msg ="";
				}
		}

	}

	public class EditPlaylistImageRequest extends RequestPackage {

		private int rid;
		private File icon;
		private String userId;
		private String signKey;
		
		/**
		 * Only the File reference is stored here, and nothing is read from disk. The signature
		 * covers userId, rid, app id, version code and mid, but not the image.
		 */
		public EditPlaylistImageRequest(int _rid,File _icon) {
			rid = _rid;
			icon = _icon;
			userId = String.valueOf(UserEnvironment.getUserId());
			// request signature over user, playlist and client identifiers
			signKey = new CodecUtil().digest((userId + rid + AppIds.appId
					+ NetworkUtils.getVersionCode(KGCommonApplication.getContext()) + NetworkUtils
					.getMid(KGCommonApplication.getContext())) + "SIGN_SALT_PLACEHOLDER",
					"UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// If adding any part throws, the whole entity is replaced by null instead of being
			// sent half built.
			MultipartEntity entity = new MultipartEntity();
			try {
				entity.addPart("uid",   new StringBody(String.valueOf(userId)));
				entity.addPart("",   new StringBody(String.valueOf(rid)));
				// FileBody streams the file contents when the entity is written, so the file must
				// still exist when the request is actually sent.
				entity.addPart("icon",   new FileBody(icon));
				entity.addPart("pid",   new StringBody(AppIds.appId));
				entity.addPart("",   new StringBody(String.valueOf(NetworkUtils.getVersionCode(KGCommonApplication.getContext()))));
				entity.addPart("mid",   new StringBody(NetworkUtils.getMid(KGCommonApplication.getContext())));
				entity.addPart("key",   new StringBody(signKey));
				
			} catch (Exception e) {
				entity = null;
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
			return AppConfigKeys.MUSIC_ZONE_EDIT_PLAYLIST_IMAGE;
		}

	}


}
