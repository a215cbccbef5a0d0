package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;

import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Asks the works tracker (ApiUrls.opusTrackerUrl in the settings) where a recording is to be
 * uploaded. Blocks on the network, so it runs on the upload's own thread; null when the tracker
 * cannot be reached or answers nothing readable.
 */
public class UploadPathProtocol extends KtvBaseProtocol {

	public UploadPathProtocol(Context context) {
		super(context);
	}

	public GetUploadPathEntity getUploadPath(String fileHash, int userId) {
		String url = ConfigUrls.getUrl(ApiUrls.opusTrackerUrl);
		if (TextUtils.isEmpty(fileHash) || TextUtils.isEmpty(url)) {
			return null;
		}
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(1));
		params.put("hash", fileHash.toLowerCase(Locale.CHINA));
		params.put("uid", userId);
		PathRequest request = new PathRequest(url);
		request.setParams(params);
		PathResponse response = new PathResponse();
		try {
			NetworkClient.getInstance().request(request, response);
		} catch (Exception e) {
			LogUtil.debug("NewUpload", "GetUploadPathProtocol failed: " + e);
			return null;
		}
		return response.entity;
	}

	private static class PathRequest extends RequestPackage {
		private final String url;

		PathRequest(String url) {
			this.url = url;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "KtvUpload";
		}
	}

	private static class PathResponse implements ResponsePackage<GetUploadPathEntity> {
		GetUploadPathEntity entity;

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void setContext(byte[] bytes) {
			try {
				JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
				GetUploadPathEntity path = new GetUploadPathEntity();
				path.status = json.optInt("status");
				path.error = json.optString("error");
				path.url = json.optString("url");
				path.urlBlock = json.optString("urlBlock");
				path.data = json.optString("data");
				path.maxFileSize = json.optLong("maxFileSize");
				entity = path;
			} catch (Exception e) {
				entity = null;
			}
		}

		@Override
		public void getResponseData(Object result) {
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
			entity = null;
		}

		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] content) {
			entity = null;
		}
	}
}
