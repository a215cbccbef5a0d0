/*
 * Fetches one album's details by id with a blocking GET and turns the JSON reply into a
 * SingerAlbum. loadAlbum sets an albumid parameter on an AlbumInfoRequest and passes it, with a
 * fresh AlbumResponseHandler, to NetworkClient. It then asks the handler to parse its stored text
 * into an AlbumResult. parseAlbum only has text to read if setContext received the body before
 * getResponseData is called.
 */
package com.zaltatro.framework.netmusic.bills.album;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.KtvDownloadManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AlbumInfoLoader {
	private Context context;

	private class AlbumInfoRequest extends RequestPackage implements
			ConfigKeyProvider {
		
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
			return KtvDownloadManager.ALBUM_INFO_KEY;
		}
	}

	/**
	 * status is 1 on success, 0 after a parse failure, and otherwise whatever the server sent;
	 * album is set only when status is 1 and every required field parsed.
	 */
	public class AlbumResult {
		private int status;
		public String errorMessage;
		private SingerAlbum album;
	}

	public class AlbumResponseHandler implements
			ResponsePackage<AlbumResult> {
		private String responseText;

		@Override
		public void onHeaderException(int exceptionCode, String message,
				int httpResponseCode, Header[] responseHeaders) {
		}

		@Override
		public void onContentException(int exceptionCode, String message,
				int httpResponseCode, byte[] httpContent) {
		}

		@Override
		public void setContext(byte[] content) {
			// Empty content or a decoding failure leaves responseText null, and parseAlbum then
			// changes nothing.
			if (content != null && content.length > 0) {
				try {
					this.responseText = new String(content,
							"UTF-8");
				} catch (Exception e) {
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void getResponseData(Object o) {
			AlbumResult albumResp = (AlbumResult) o;
			parseAlbum(albumResp);
		}

		public void parseAlbum(AlbumResult albumResponse) {
			if (albumResponse != null && !TextUtils.isEmpty(responseText)) {
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					// A missing or mistyped required field throws to the outer catch, which sets
					// status 0 and the fixed message and leaves album null.
					albumResponse.status = jsonObj.getInt("status");
					if (albumResponse.status == 1) {
						JSONObject data = jsonObj.getJSONObject("data");
						SingerAlbum singerAlbum = new SingerAlbum();
						
						singerAlbum.setAlbumId(data.getInt("albumid"));
						singerAlbum.setAlbumName(data.getString("albumname"));
						singerAlbum.setSingerId(data.getInt("singerid"));
						singerAlbum.setSingerName(data.getString("singername"));
						
						singerAlbum.setIntro(data.getString("intro"));
						singerAlbum.setPublishTime(data.getString("publishtime"));
						singerAlbum.setImgUrl(data.getString("imgurl"));
						singerAlbum.setCollectCount(data.getInt("collectcount"));
						// privilege is optional: if it is absent, setPrivilege and setCharge are
						// not called and the album is still returned.
						try {
							singerAlbum.setPrivilege(data.getInt("privilege"));
							// the album page reads a paid album's mark as its charge (the album lists' parsers set it so)
							singerAlbum.setCharge(data.getInt("privilege"));
							LogUtil.error("albumlog", "privilege:" + data.getInt("privilege"));
						} catch (Exception e) {
							LogUtil.error("albumlog", "privilege:" + AlbumInfoLoader.class.getName());
						}
						
						albumResponse.album = singerAlbum;
						
						
					} else {
						// A non-1 status without an error field also ends in the outer catch,
						// which overwrites status with 0.
						albumResponse.errorMessage = jsonObj.getString("error");
					}
				} catch (Exception e) {
					e.printStackTrace();
					albumResponse.status = 0;
					albumResponse.errorMessage = "未知错误";
				}
			}
		}
	}

	public AlbumInfoLoader(Context context) {
		this.context = context;
	}

	public SingerAlbum loadAlbum(int albumId) {
		Hashtable<String, Object> params = new Hashtable();
		params.put("albumid", Integer.valueOf(albumId));
		AlbumInfoRequest req = new AlbumInfoRequest();
		ResponsePackage<AlbumResult> resp = new AlbumResponseHandler();
		AlbumResult songResp = new AlbumResult();
		req.setParams(params);
		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(req, resp);
			// Runs only if request returned normally; a thrown request leaves songResp with no
			// album.
			resp.getResponseData(songResp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the request threw, the body was empty, status was not 1 or a required field
		// failed to parse.
		return songResp.album;
	}
}
