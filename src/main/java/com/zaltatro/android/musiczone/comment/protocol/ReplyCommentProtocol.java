/*
 * Posts a reply to a comment and returns the outcome in a ReplyResult. requestReply signs the ids
 * of the target, the user being answered and the comment, and sends them with the encoded text as
 * GET parameters. The ReplyResponse stores the body in setContext and parses it when requestReply
 * calls getResponseData, so the network call has to run first. No statistics event is sent for
 * replies.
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

public class ReplyCommentProtocol {

	/**
	 * Null is returned only when the network call throws. A refusal comes back with its status and
	 * "msg", and an unreadable body comes back as status "0".
	 */
	public ReplyResult requestReply(int suid,int srid,int preuid,int cid,String content) {
		ReplyRequest request = new ReplyRequest();
		Hashtable<String, Object> params=buildReplyParams(suid,srid,preuid,cid,content);
		request.setParams(params);

		ResponsePackage<ReplyResult> response = new ReplyResponse();
		ReplyResult result = new ReplyResult();
		try {
			NetworkClient requestQueue = NetworkClient.getInstance();
			requestQueue.request(request, response);

			response.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	
	
	private Hashtable<String, Object> buildReplyParams(int suid,int srid,int preuid,int cid,String content) {
		// The signed input joins userid, suid, srid, preuid, cid, app id, version name, mid and a
		// fixed suffix as text. For example, userid "100", suid 5, srid 7, preuid 9 and cid 3
		// start it as "1005793". The content is not signed.
		final String userid = String.valueOf(UserEnvironment.getUserId());
		final CodecUtil cu=new CodecUtil();
		// request signature over the parameters
		final String key=cu.encrypt(userid+suid+srid+preuid+cid+AppIds.appId+NetworkUtils.getVersionName(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("suid", suid);
		mParams.put("srid", srid);
		mParams.put("preuid", preuid);
		mParams.put("cid", cid);
		// The content is passed through StringUtils.encodeText before being put in the GET
		// parameters.
		mParams.put("content", StringUtils.encodeText(content));
		mParams.put("pid", AppIds.appId);
		mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

	public class ReplyRequest extends RequestPackage {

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
			return AppConfigKeys.MUSIC_ZONE_REPLY_COMMENT;
		}
	}

	public class ReplyResponse implements ResponsePackage<ReplyResult> {
		private String responseBody;
		@Override
		public void getResponseData(Object data) {
			ReplyResult r = (ReplyResult) data;
			parseResponse(r);
		}

		@Override
		public void setContext(byte[] data) {
			// Null or empty data leaves responseBody null on a fresh response, so parseResponse
			// ends in its catch with status "0".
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
		
		public void parseResponse(ReplyResult r) {
			if (r == null) {
				return;
			}
			
			try {
				final JSONObject json = new JSONObject(responseBody);
				LogUtil.debug("test", "ReplyCommentProtocol==============" + responseBody);
				r.status = json.getString("status");
				if ("1".equals(r.status)) {
					// "sex" is optional on success; when it is absent, the default of 1 from
					// ReplyResult stays.
					if(json.has("sex"))
					r.sex = json.getInt("sex");
				}
				else {
					// On any status other than "1", "msg" is required; without it the catch
					// replaces the status with "0".
					r.message = json.getString("msg");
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

	public class ReplyResult {
		public String status;
		public String message;
		/**
		 * Starts at 1, so a successful reply without "sex" still carries a value; SendResult.sex
		 * starts at 0 instead.
		 */
		public int sex=1;
	}

}
