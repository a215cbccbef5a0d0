/*
 * Fetches one album's details by id and returns them as a SingerAlbum. fetchAlbum builds an
 * AlbumRequest with an albumid parameter, runs it through the shared NetworkClient with an
 * AlbumResponseHandler, and then has that same handler parse into a new AlbumResponse whose album
 * it returns. The handler keeps the body text from setContext until parseResponse, so parsing must
 * follow the request on the same handler instance. Exceptions are caught and printed, so failures
 * show up as a null return rather than being thrown.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SingerAlbumFetcher {
	private Context context;

	public SingerAlbumFetcher(Context context) {
		this.context = context;

	}

	/**
	 * Returns null when the request throws, the reply status is not 1, or parsing fails.
	 */
	public SingerAlbum fetchAlbum(int albumId) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The int id is autoboxed to Integer in the parameter table.
		params.put("albumid", albumId);

		AlbumRequest req = new AlbumRequest();
		ResponsePackage resp = new AlbumResponseHandler();
		AlbumResponse songResp = new AlbumResponse();
		req.setParams(params);

		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			// An exception here skips parsing, so songResp.album stays null.
			httpClient.request(req, resp);
			resp.getResponseData(songResp);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return songResp.album;
	}

	/**
	 * GET request with no body, module name "GetAlbumInfo" and an endpoint taken from
	 * ALBUM_INFO_URL.
	 */
	private class AlbumRequest extends RequestPackage implements ConfigKeyProvider {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "GetAlbumInfo";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.ALBUM_INFO_URL;
		}

	}

	/**
	 * Parse outcome; the private fields are still readable by fetchAlbum because both are members
	 * of the same outer class.
	 */
	public class AlbumResponse {
		private int status;
		public String errorMessage;

		private SingerAlbum album;
	}

	/**
	 * Handler that stores the body text and turns it into an AlbumResponse.
	 */
	public class AlbumResponseHandler implements ResponsePackage<AlbumResponse> {

		private String responseText;

		@Override
		public void getResponseData(Object entity) {
			parseResponse((AlbumResponse) entity);
		}//getResponseData

		/**
		 * Unlike the other handlers, this one catches any Exception while decoding the body.
		 */
		@Override
		public void setContext(byte[] responseBody) {
			if ((responseBody != null) && (responseBody.length > 0)) {
				try {
					responseText = new String(responseBody, "UTF-8");
				} catch (Exception e) {
				}//catch

			}

		}//setContext

		@Override
		public void onHeaderException(int exceptionCode, String result, int statusCode, Header[] headers) {

		}//onHeaderException

		@Override
		public void onContentException(int exceptionCode, String result, int statusCode, byte[] responseBody) {

		}//onContentException

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}//getResponseType

		public void parseResponse(AlbumResponse respObj) {
			if (respObj != null && !TextUtils.isEmpty(responseText)) {
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					// status is read as an int, and a missing status throws into the catch below.
					respObj.status = jsonObj.getInt("status");
					if (respObj.status == 1) {
						JSONObject item = jsonObj.getJSONObject("data");

						SingerAlbum album = new SingerAlbum();
						// Every field here is required; a missing one sends control to the catch
						// before album is assigned.
						album.setAlbumId(item.getInt("albumid"));
						album.setAlbumName(item.getString("albumname"));
						album.setSingerId(item.getInt("singerid"));
						album.setSingerName(item.getString("singername"));
						album.setIntro(item.getString("intro"));
						album.setPublishTime(item.getString("publishtime"));
						album.setImgUrl(item.getString("imgurl"));
						album.setCharge(item.getInt("collectcount"));

						//privilege
						try {
							// When privilege is present, its value replaces the collectcount
							// stored just above; when it is absent, charge keeps the collectcount
							// value.
							album.setCharge(item.getInt("privilege"));
							LogUtil.e("eaway", "privilege:" + item.getInt("privilege"));
						} catch (Exception e) {
							LogUtil.e("eaway", "privilege:" + SingerAlbumFetcher.class.getName());
						}
						respObj.album = album;

					} else {
						// A status other than 1 stores the error text and leaves album null.
						respObj.errorMessage = jsonObj.getString("error");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After a parse failure, status is set to 1 and a fixed message is stored, but
					// album remains unassigned, so fetchAlbum still returns null.
					respObj.status = 1;
					respObj.errorMessage = "未知错误";
				}
			}
		}

	}
}
