/*
 * Tells the server that the comments named by idx have been read and returns only the server's
 * status. requestReadComment signs the parameters and sends a ReadRequest with a ReadResponse
 * through the NetworkClient singleton. It then lets the response parse the body that setContext
 * stored into a new ReadResult. Unlike the list requests, no statistics event is sent.
 */
package com.zaltatro.android.musiczone.comment.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.musiczone.protocol.AppIds;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class MarkReadProtocol {

	/**
	 * Returns null only if the network call throws. A missing or malformed body gives status "0"
	 * with the fixed error message. On a parsed reply, message stays null because "msg" is never
	 * read.
	 */
	public ReadResult requestReadComment(String idx) {
		ReadRequest request = new ReadRequest();
		Hashtable<String, Object> params=buildReadCommentParams(idx);
		request.setParams(params);

		ResponsePackage<ReadResult> response = new ReadResponse();
		ReadResult result = new ReadResult();
		try {
			NetworkClient requestQueue = NetworkClient.getInstance();
			requestQueue.request(request, response);
			response.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	
	
	private Hashtable<String, Object> buildReadCommentParams(String idx) {
		// idx is joined as text into the signed input between userid and the app id; for example,
		// userid "100" and idx "12" give "10012". It is also sent unchanged as "idx".
		final String userid = String.valueOf(UserEnvironment.getUserId());
		final CodecUtil cu=new CodecUtil();
		// request signature over the parameters
		final String key=cu.encrypt(userid+idx+AppIds.appId+NetworkUtils.getVersionName(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("idx", idx);
		mParams.put("pid", AppIds.appId);
		mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

	public class ReadRequest extends RequestPackage {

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
			return "MusicZoneComment";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MUSIC_ZONE_READ_COMMENT;
		}
	}

	public class ReadResponse implements ResponsePackage<ReadResult> {
		private String responseBody;
		@Override
		public void getResponseData(Object data) {
			ReadResult r = (ReadResult) data;
			parseResponse(r);
		}

		@Override
		public void setContext(byte[] data) {
			// Null or empty data leaves responseBody null on a new response, so parsing fails and
			// sets status "0".
			if (data != null && data.length > 0) {
				try {
					responseBody = new String(data, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
		
		public void parseResponse(ReadResult r) {
			if (r == null) {
				return;
			}
			
			try {
				// The body is logged before parsing, so it is logged even when it cannot be
				// parsed.
				LogUtil.debug("BLUE", "ReadCommentProtocol==============" + responseBody);
				final JSONObject json = new JSONObject(responseBody);
				r.status = json.getString("status");
			} catch (Exception e) {
				r.status = "0";
				r.message = "未知错误";
			}
			
		}
		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] content) {
			
		}
		
	}

	/**
	 * The constructor is package-private, so code outside this package cannot create a ReadResult.
	 * As an inner class it also needs a MarkReadProtocol instance.
	 */
	public class ReadResult {
		public String status;
		public String message;

		ReadResult() {
		}
	}

}
