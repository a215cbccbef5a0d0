/*
 * Fetches the comment total for one resource with a signed GET request and parses the JSON reply
 * into a small result holder. fetchCommentCount builds the parameters, lets NetworkClient fill
 * CommentCountResponse with the body text, then has it parse status, total or msg into
 * CommentCountResult. The request, response and result are non-static inner classes, so they are
 * created from a CommentCountProtocol instance. A network error, a parse error or a status other
 * than 1 all end in a count of 0.
 */
package com.zaltatro.android.musiczone.protocol;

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

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CommentCountProtocol {
	
	public class CommentCountRequest extends RequestPackage{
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
			
			return AppConfigKeys.COMMENT_COUNT;
		}
		
	}
	public class CommentCountResponse implements ResponsePackage<CommentCountResult>{

		private String responseJson;
		
		@Override
		public void getResponseData(Object arg0) {
			parseResponse((CommentCountResult)arg0);
			
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
			
			
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {
			
		}

		/**
		 * An empty or null body leaves responseJson null, so parseResponse then fails on it and
		 * reports status 0.
		 */
		@Override
		public void setContext(byte[] arg0) {
			if (arg0 != null && arg0.length > 0) {
				try {
					responseJson = new String(arg0, "UTF-8");
				} catch (Exception ex) {
				}
			}
			
		}
		@Override
		public ResponseType getResponseType() {
			
			return ResponseType.TEXT;
		}
		public void parseResponse(CommentCountResult t){
			if(t != null){
				try {
					JSONObject jsonObj = new JSONObject(responseJson);
					LogUtil.e("test","CommentCountProtocol=============="+responseJson);
					t.status = jsonObj.getString("status");
					// total is read only when status is the string 1; otherwise msg is read and
					// total keeps its default 0.
					if ("1".equals(t.status)) {
						t.total = jsonObj.getInt("total");
					}else {
						t.message = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					// Any JSON error, including a missing field or a null body, falls back to
					// status 0 and a fixed message.
					t.status = "0" ;
					t.message = "未知错误";
				}
			}
		}
		
	}
	/**
	 * srid comes first here but second in buildParams; errors are swallowed, so 0 means either no
	 * comments or a failed request.
	 */
	public int fetchCommentCount(int srid,int userId){
		CommentCountRequest request = new CommentCountRequest();
		request.setParams(buildParams(userId,srid));
		ResponsePackage repsonse = new CommentCountResponse();
		CommentCountResult retunpackage =  new CommentCountResult();
		int resulttotal = 0;
		try {
			NetworkClient kc =  NetworkClient.getInstance();
			kc.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
			resulttotal = retunpackage.total;
		} catch (Exception e) {
		}
		return resulttotal;
	}
	
	/**
	 * The signed text joins user id, resource id, app id, version code and raw device id before
	 * the salt; mid is sent raw here, unlike the encoded device id in NearbyProtocol.
	 */
	private Hashtable<String, Object> buildParams(int userId,int rid){
		// request signature over the query parameters plus the salt
		String key = (new CodecUtil().sign(userId+""+rid+AppIds.appId+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+NetworkUtils.getDeviceId(KGCommonApplication.getContext())+"SIGN_SALT_PLACEHOLDER","UTF-8"));
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("suid", userId);
		mParams.put("srid", rid);
		mParams.put("pid", AppIds.appId);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getDeviceId(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
	
	
	/**
	 * status is kept as text; only the string 1 marks a reply whose total was read.
	 */
	class CommentCountResult{
		public String status;
		public String message;
		public int total;
	}
}
