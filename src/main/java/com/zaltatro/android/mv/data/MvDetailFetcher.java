/*
 * Fetches the details of one MV by its hash. fetchDetail sends a GET with mvhash and platform
 * through the shared NetworkClient and ignores any exception. It then always builds an
 * MvDetailResponse, lets MvDetailResponseHandler fill it from the stored body, and attaches the
 * client's request timing. The text fields stay null when no body arrived or status is 0; when
 * parsing fails, only the fields set before the error are filled.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MvDetailFetcher {
	private Context context;
	
	public MvDetailFetcher(Context context) {
		this.context = context;
	}
	
	public MvDetailResponse fetchDetail(String mvhash) {
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		params.put("mvhash", mvhash);
		params.put("plat", NetworkUtils.getPlatform(context.getApplicationContext()));
		
		MvDetailRequest req = new MvDetailRequest();
		MvDetailResponseHandler resp = new MvDetailResponseHandler();
		NetworkClient httpClient = NetworkClient.getInstance();
		req.setParams(params);
		try {
			// Exceptions are swallowed without logging; the response object is still built below.
			httpClient.request(req, resp);
		} catch (Exception e) {
		}
		// The timing is read from the shared client right after this request.
		RequestTiming delay = httpClient.getRequestTiming();
		MvDetailResponse mvDetail = new MvDetailResponse();
		resp.getResponseData(mvDetail);
		mvDetail.networkDelay = delay;
		return mvDetail;
	}

	public class MvDetailRequest extends RequestPackage implements ConfigKeyProvider {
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
			return "";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MV_DETAIL_URL;
		}
	}

	/**
	 * Result holder; fetchDetail sets networkDelay, while the parser fills the text fields.
	 */
	public class MvDetailResponse {
		public String filename;
		public String imgUrl;
		public String description;
		public String update;
		public String singerName;
		public String hash;
		public RequestTiming networkDelay;

		@Override
		public String toString() {
			return "MVDetailResponse [filename=" + filename + ", hash=" + hash
					+ ", singername=" + singerName + ", imgurl=" + imgUrl
					+ ", description=" + description + ", update="
					+ update + "]";
		}
	}

	public class MvDetailResponseHandler implements ResponsePackage<MvDetailResponse> {
		private String responseBody;

		public void getResponseData(Object result) {
			parseResponse((MvDetailResponse) result);
		}

		public void onHeaderException(int errCode, String url, int resCode,
				Header[] headers) {
		}

		public void onContentException(int errCode, String url, int resCode,
				byte[] content) {
		}

		@Override
		public void setContext(byte[] data) {
			// Cleared first, so a null or empty reply leaves nothing for parseResponse.
			responseBody = null;
			if ((data == null) || (data.length == 0))
				return;
			try {
				responseBody = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * Reads data.info. Because getString throws on a missing key, a reply lacking "intro"
		 * leaves filename, singerName, hash and imgUrl set but description and update null.
		 */
		public void parseResponse(MvDetailResponse mvDetail) {
			if (responseBody == null)
				return;
			try {
				JSONObject respJson = new JSONObject(responseBody);
				int status = respJson.getInt("status");
				if (status == 0) {
					return;
				}
				
			    JSONObject dataObject = respJson.getJSONObject("data");
			    JSONObject infoObject = dataObject.getJSONObject("info");
				mvDetail.filename = infoObject.getString("filename");
				mvDetail.singerName = infoObject.getString("singername");
				mvDetail.hash = infoObject.getString("hash");
				mvDetail.imgUrl = infoObject.getString("imgurl");
				mvDetail.description = infoObject.getString("intro");
				mvDetail.update = infoObject.getString("update");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
