/*
 * Asks the server for the version number of one playlist, identified by rid and user id, and
 * returns it as an int. fetchVersion builds a VersionRequest, whose constructor computes the
 * signature once, and sends it as a multipart POST through NetworkClient. VersionResponse then
 * parses the stored body into a VersionResult, from which fetchVersion reads sver. Each failure
 * path ends at 0: the VersionResult default, the non-success branch, or a request that throws.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 查询歌单版本号协议
 */
public class PlaylistVersionProtocol {

	public PlaylistVersionProtocol() {

	}

	/**
	 * Example: a body of {"status":"1","sver":12} returns 12, while {"status":"0","msg":"..."}
	 * returns 0. Any exception from the request is printed, not rethrown, and also gives 0.
	 */
	public int fetchVersion(int rid, int userid) {
		VersionRequest request = new VersionRequest(rid, userid);
		ResponsePackage repsonse = new VersionResponse();

		VersionResult retunpackage = new VersionResult();
		int sver = 0;
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
			sver = retunpackage.sver;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sver;
	}

	public class VersionRequest extends RequestPackage {

		private String uid;
		private int rid;
		private String signKey;

		/**
		 * The signed text joins uid, rid, PID, version code, mid and a fixed suffix in the same
		 * order as the form parts below. Version and mid are read here at construction and read
		 * again in getPostRequestEntity.
		 */
		public VersionRequest(int rid, int uid) {
			this.rid = rid;
			this.uid = String.valueOf(uid);
			this.signKey = new CodecUtil().sign(this.uid
					+ String.valueOf(rid) + MusicZoneConstants.PID
					+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
					+ NetworkUtils.getMid(KGCommonApplication.getContext()) + "kgyzone",
					"UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// If adding any part fails, the whole entity is discarded and null is returned rather
			// than a partial form.
			MultipartEntity multiIpartEntity = new MultipartEntity();
			try {
				multiIpartEntity.addPart("uid", new StringBody(
						String.valueOf(uid)));
				multiIpartEntity.addPart("rid",
						new StringBody(String.valueOf(rid)));
				multiIpartEntity.addPart("pid", new StringBody(
						MusicZoneConstants.PID));
				multiIpartEntity.addPart("ver", new StringBody(
						String.valueOf(NetworkUtils.getVersionCode(KGCommonApplication
								.getContext()))));
				multiIpartEntity.addPart("mid", new StringBody(NetworkUtils
						.getMid(KGCommonApplication.getContext())));
				multiIpartEntity.addPart("key", new StringBody(signKey));
			} catch (Exception e) {
				e.printStackTrace();
				multiIpartEntity = null;
			}
			return multiIpartEntity;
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
			return AppConfigKeys.MUSIC_ZONE_PLAYLIST_VERSION;
		}

	}

	public class VersionResponse implements ResponsePackage<VersionResult> {
		private String responseBody;

		@Override
		public void getResponseData(Object respObject) {
			parseVersion((VersionResult) respObject);
		}

		@Override
		public void setContext(byte[] context) {
			// An empty or null body leaves responseBody null, which parseVersion turns into its
			// fixed failure status.
			if (context != null && context.length > 0) {
				try {
					this.responseBody = new String(context, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onHeaderException(int errorCode, String extInfo,
				int httpCode, Header[] headers) {

		}

		@Override
		public void onContentException(int errorCode, String extInfo,
				int httpCode, byte[] context) {

		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@SuppressWarnings("static-access")
		public void parseVersion(VersionResult t) {
			if (t != null) {
				try {
					JSONObject jsonObj = new JSONObject(responseBody);
					LogUtil.debug("test",
							"GetPlayListVersionProtocol=============="
									+ responseBody);
					t.status = jsonObj.getString("status");
					// On success only sver is set and msg stays null. Otherwise only msg is read,
					// and a missing "msg" throws into the catch below.
					if (t.status.equals("1")) {
						t.sver = jsonObj.getInt("sver");
					} else {
						t.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					// Any parse failure, including a null body or a missing field, becomes a
					// failed status with a fixed message, and sver keeps its default of 0.
					t.status = "0";
					t.msg = "未知错误";
				}
			}
		}

	}

	/**
	 * sver starts at 0 so that a result that was never parsed reads as version 0.
	 */
	class VersionResult {
		public String status;
		public String msg;
		public int sver;

		VersionResult() {
			sver = 0;
		}

	}
}
