/*
 * Posts a new comment on the target named by suid and srid and returns the status, message or sex
 * in a SendResult. requestSend signs the parameters and sends a SendRequest through the
 * NetworkClient singleton with a SendResponse. That response then parses the body stored by
 * setContext into a new result. No statistics event is sent.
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
import com.zaltatro.common.utils.StringUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SendCommentProtocol {

	/**
	 * Returns null only if the network call throws; a refusal or an unreadable body comes back as
	 * a result with a status and message.
	 */
	public SendResult requestSend(int suid,int srid,String content) {
		SendRequest request = new SendRequest();
		Hashtable<String, Object> params=buildSendParams(suid,srid,content);
		request.setParams(params);

		ResponsePackage<SendResult> response = new SendResponse();
		SendResult result = new SendResult();
		try {
			NetworkClient requestQueue = NetworkClient.getInstance();
			requestQueue.request(request, response);

			response.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	
	
	private Hashtable<String, Object> buildSendParams(int suid,int srid,String content) {
		// The signed input is userid, suid, srid, app id, version name, mid and a fixed suffix
		// joined as text; for example, userid "100", suid 5 and srid 7 start it as "10057". The
		// content is not covered, so any text on the same target gets the same key.
		final String userid = String.valueOf(UserEnvironment.getUserId());
		final CodecUtil cu=new CodecUtil();
		// request signature over the parameters
		final String key=cu.encrypt(userid+suid+srid+AppIds.appId+NetworkUtils.getVersionName(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("suid", suid);
		mParams.put("srid", srid);
		// The content is encoded with StringUtils.encodeText before being sent as a GET parameter.
		mParams.put("content", StringUtils.encodeText(content));
		mParams.put("pid", AppIds.appId);
		mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

	public class SendRequest extends RequestPackage {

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
			return AppConfigKeys.MUSIC_ZONE_SEND_COMMENT;
		}
	}

	public class SendResponse implements ResponsePackage<SendResult> {
		private String responseBody;
		@Override
		public void getResponseData(Object data) {
			SendResult r = (SendResult) data;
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
		
		public void parseResponse(SendResult r) {
			if (r == null) {
				return;
			}
			
			try {
				final JSONObject json = new JSONObject(responseBody);
				LogUtil.debug("test", "SendCommentProtocol==============" + responseBody);
				r.status = json.getString("status");
				// Any status other than "1" needs "msg"; status "1" needs "sex" instead.
				if (!"1".equals(r.status)) {
					r.message = json.getString("msg");
				}else{
					// "sex" is required on success. A reply with status "1" but no "sex" throws,
					// and the catch turns it into status "0" with the fixed error message.
					r.sex=json.getInt("sex");
				}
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

	public class SendResult {
		public String status;
		public String message;
		/**
		 * Stays 0 unless a successful reply supplies "sex".
		 */
		public int sex;
	}

}
