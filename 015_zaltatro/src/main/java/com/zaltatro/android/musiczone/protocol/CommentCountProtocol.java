/*
 * Fetches a single comment total over a signed GET request and returns 0 whenever anything fails.
 * getCommentCount builds the parameter table and sends a CommentCountRequest through the shared
 * NetworkClient with a CommentCountResponse. It then asks that response to parse into a fresh
 * CommentCountResult and returns the result's total. The response object holds the decoded body
 * between setContext and parseCommentCount, so it serves one call only.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取评论数
 */
public class CommentCountProtocol {	
	/**
	 * Parsed reply: status "1" fills total, while any other status or a parse failure fills
	 * message instead, and total stays 0 in both of those cases.
	 */
	class CommentCountResult {
		public String status;
		public String message;		
		public int total;		
	}
	
	//响应
	public class CommentCountResponse implements ResponsePackage<CommentCountResult> {
		private String responseText = null;
		@Override
		public void getResponseData(Object data) {
			parseCommentCount((CommentCountResult) data);
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,Header[] arg3) {
			
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,byte[] arg3) {
			
		}

		@Override
		public void setContext(byte[] responseByte) {
			// A null or empty body leaves responseText null, which makes the later JSON parse
			// throw and report status "0".
			if(responseByte==null||responseByte.length<=0)
				return;
			try{
				responseText = new String(responseByte,"UTF-8");
			}catch(Exception e){}		
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		public void parseCommentCount(CommentCountResult t) {
			if(t==null)
				return;
			JSONObject jsonObj = null;		
			try {
				jsonObj = new JSONObject(responseText);
				LogUtil.e("test", "CommentCountProtocol==============" + responseText);
				t.status = jsonObj.getString("status");
				if("1".equals(t.status)){
					t.total = jsonObj.getInt("total");
				}else{
					t.message = jsonObj.getString("msg");
				}
			} catch (Exception e) {
				// Any exception, including a missing field or an absent body, is reported as
				// status "0" with a generic message.
				t.status = "0";
				t.message = "未知错误";
			}
		}
	}
	
	// 请求
	public class CommentCountRequest extends RequestPackage {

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
			return AppConfigKeys.MUSIC_ZONE_COMMENT_COUNT;
		}		
	}
	
	
	public int getCommentCount(int srid,int userId) {
		CommentCountRequest request = new CommentCountRequest();
		// The arguments are passed swapped on purpose of the signature: userId becomes suid and
		// srid stays srid, matching buildCommentCountParams(suid, srid).
		request.setParams(buildCommentCountParams(userId, srid));
		ResponsePackage repsonse = new CommentCountResponse();
		CommentCountResult retunpackage = new CommentCountResult();
		int i = 0;
		try{
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			// Must follow request, because parsing reads the text that setContext stored. A failed
			// request, a non-"1" status or any exception leaves i at 0, so callers cannot tell
			// zero comments from an error.
			repsonse.getResponseData(retunpackage);
			i = retunpackage.total;
		}catch(Exception e){}
		return i;
	}
	
	/**
	 * The leading "" in the digest input forces string concatenation, so suid 12 and srid 34
	 * contribute "1234" rather than 46. The digested values appear in the same order as the
	 * entries put into the table below.
	 */
	private Hashtable<String, Object> buildCommentCountParams(int suid, int srid) {
		// request signature: digest of the parameters followed by a salt
		String key = new CodecUtil().digest("" + suid + srid + MusicZoneConstants.PID
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext())
				+ NetworkUtils.getMid(KGCommonApplication.getContext()) + "YOUR_KEY_SALT",
				"UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("suid", suid);
		mParams.put("srid", srid);
		mParams.put("pid", MusicZoneConstants.PID);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

}
