/*
 * Adds someone else's playlist to the user's favorites with a multipart POST and builds a Playlist
 * entity from the reply. favoritePlaylist creates a signed FavoritePlaylistRequest, sends it
 * through NetworkClient and has FavoritePlaylistListener parse the captured text into a
 * FavoritePlaylistResponse. A Playlist is returned only when status is "1". Other statuses,
 * unreadable replies and transport exceptions are logged and give null. Exceptions thrown while
 * the request is being constructed happen before the try block and reach the caller.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class FavoritePlaylistProtocol {

	
	/**
	 * The result depends only on status. A parse failure sets status "0", so it also returns null,
	 * even if a partly filled Playlist was attached.
	 */
	public Playlist favoritePlaylist(int rid, int oid, int orid,int listVersion,int aid,int source) {
		FavoritePlaylistRequest request = new FavoritePlaylistRequest(rid,oid,orid,listVersion,aid,source);
		ResponsePackage repsonse = new FavoritePlaylistListener();
		FavoritePlaylistResponse retunpackage = new FavoritePlaylistResponse();
		Playlist playlist = null;
		try {

			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
			if ("1".equals(retunpackage.status)) {
				playlist = retunpackage.playlist;
			} else {
				LogUtil.d("test", "FavoritePlayListProtocol failed: status=" + retunpackage.status + " msg=" + retunpackage.msg);
			}
		} catch (Exception e) {
			LogUtil.d("test", "FavoritePlayListProtocol request error: " + e);
		}
		return playlist;
	}

	class FavoritePlaylistResponse {
		public String status;
		public String msg;
		/**
		 * Set only when status is "1", and it may be partly filled if parsing stopped midway.
		 */
		public com.zaltatro.android.common.entity.Playlist playlist;
	}

	public class FavoritePlaylistListener implements
			ResponsePackage<FavoritePlaylistResponse> {
		/**
		 * Stays null unless setContext receives a non-empty body.
		 */
		private String responseText;

		public void getResponseData(Object response) {
			parseResponse((FavoritePlaylistResponse) response);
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
		 * The Playlist is attached before its fields are read. If a later getter throws,
		 * responsePackage.playlist keeps a partial object while the catch resets status to "0" and
		 * msg to "".
		 */
		public void parseResponse(FavoritePlaylistResponse responsePackage) {
			if (responsePackage != null)
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test", "FavoritePlayListProtocol==============" + responseText);
					responsePackage.status = jsonObj.getString("status");
					if ("1".equals(responsePackage.status)) {
						Playlist p = new Playlist();
						responsePackage.playlist = p;
						p.setTitle(jsonObj.getString("title"));
						p.setPlaylistId(jsonObj.getInt(""));
						p.setOwnerId(jsonObj.getInt(""));
						p.setOwnerName(jsonObj.getString("oname"));
						p.setOrid(jsonObj.getInt("orid"));
						// The server's type string is parsed as an int, and only 2 maps to 1. For
						// example, "2" gives 1 and "1" gives 0. A non-numeric value throws
						// NumberFormatException into the catch.
						p.setType(Integer.parseInt(jsonObj.getString("type")) == 2 ? 1
								: 0);
						p.setIcon(jsonObj.getString("icon"));
						p.setTags(jsonObj.getString("tags"));
						p.setIntro(jsonObj.getString("intro"));
						// The reply's lver and sver are stored as the playlist's list version and
						// sver. Both are read with getInt, so numeric strings are accepted.
						p.setListVersion(jsonObj.getInt("lver"));
						p.setSver(jsonObj.getInt("sver"));
					} else {
						responsePackage.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					responsePackage.status = "0";
					responsePackage.msg = "";
				}
		}

	}

	public class FavoritePlaylistRequest extends RequestPackage {

		private int rid,oid,orid;
		private int listVersion;
		private int aid;
		private int source;
		private String userId;
		private String signKey;

		/**
		 * All six ints are stored for the multipart body, but only rid enters the signature,
		 * together with userId, app id, version code and mid.
		 */
		public FavoritePlaylistRequest(int _rid, int _oid,int _orid, int _listVersion,int _aid,int _source) {
			rid = _rid;
			orid = _orid;
			oid = _oid;
			aid = _aid;
			source = _source;
			listVersion = _listVersion;
			userId = String.valueOf(UserEnvironment.getUserId());
			// request signature over user, playlist and client identifiers
			signKey = new CodecUtil().digest((userId + rid + AppIds.appId
					+ NetworkUtils.getVersionCode(KGCommonApplication.getContext()) + NetworkUtils
					.getMid(KGCommonApplication.getContext())) + "SIGN_SALT_PLACEHOLDER",
					"UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// If adding any part throws, null is returned instead of a partial entity.
			MultipartEntity entity = new MultipartEntity();
			try {
				entity.addPart("uid",   new StringBody(String.valueOf(userId)));
				entity.addPart("",   new StringBody(String.valueOf(rid)));
				entity.addPart("",   new StringBody(String.valueOf(oid)));
				entity.addPart("orid",   new StringBody(String.valueOf(orid)));
				entity.addPart("lver",   new StringBody(String.valueOf(listVersion)));
				entity.addPart("",   new StringBody(String.valueOf(aid)));
				// source and lver are sent exactly as passed to favoritePlaylist, with no range
				// checks.
				entity.addPart("source",   new StringBody(String.valueOf(source)));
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
			return AppConfigKeys.MUSIC_ZONE_FAVORITE_PLAYLIST;
		}

	}
}
