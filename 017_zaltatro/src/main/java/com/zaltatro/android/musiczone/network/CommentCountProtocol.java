/*
 * Fetches the comment total for one srid and user over a signed GET request. getCommentCount
 * builds the parameter table with buildParams and sends a CommentCountRequest through the shared
 * NetworkClient. A CommentCountResponse then parses the stored UTF-8 JSON body into a
 * CommentCountResult, and getCommentCount returns that result's count. The response must receive
 * the body through setContext before getResponseData parses it.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取讨论数量
 */
public class CommentCountProtocol {

	public CommentCountProtocol()
	{
		System.out.println(Hack.class);
	}
	
	/**
	 * Returns 0 when the request throws, when status is not "1" or when parsing fails, because
	 * count keeps its int default. A real zero and a failure therefore look the same. srid becomes
	 * buildParams' second argument.
	 */
	public int getCommentCount(int srid, int userId) 
	{
		CommentCountRequest request = new CommentCountRequest();
		request.setParams(buildParams(userId, srid));
		CommentCountResponse response = new CommentCountResponse();
		CommentCountResult retunpackage = new CommentCountResult();
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, response);
			// This call is inside the same try as the request, so a throwing request skips the
			// parse and count stays 0.
			response.getResponseData(retunpackage);

		} catch (Exception e) {
		}
		return retunpackage.count;
	}

	/**
	 * ----------------[Request]-----------------------
	 */
	public class CommentCountRequest extends RequestPackage {

		public CommentCountRequest()
		{
			System.out.println(Hack.class);			
		}
		/**
		 * GET request, so there is no body.
		 */
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}

		public String getRequestModuleName() {
			return "MusicZoneComment";
		}

		public ConfigKey getConfigKey() {
			return AppConfigKeys.MUSIC_ZONE_COMMENT_COUNT;
		}
	}

	/**
	 * ---------------------- [Response] -----------------------------
	 */
	public class CommentCountResponse implements ResponsePackage<CommentCountResult> {

		private String responseText;

		public CommentCountResponse()
		{
			System.out.println(Hack.class);
		}
		public void getResponseData(Object obj) 
		{
			parseResponse((CommentCountResult) obj);
		}

		public void onHeaderException(int exceptionType, String errorStr, int httpResponseCode, Header[] headers) {
			// 头部异常，在本程序中没有处理
		}

		/**
		 * Null or empty bytes leave responseText as it was, which is null on a fresh instance.
		 * Parsing then throws and falls into the catch.
		 */
		public void setContext(byte[] response) 
		{
			if (response != null && response.length > 0) {
				try {
					responseText = new String(response, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		public ResponseType getResponseType() 
		{
			return ResponseType.JSON;
		}

		public void parseResponse(CommentCountResult t) 
		{
			if (t == null)
				return;
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				LogUtil.e("test", "CommentCountProtocol==============" + responseText);
				t.status = jsonObj.getString("status");
				// Only the exact string "1" counts as success, and total is read only then.
				// Otherwise msg is kept and count stays 0.
				if ("1".equals(t.status)) {
					t.count = jsonObj.getInt("total");
				} else {
					t.message = jsonObj.getString("msg");
				}
			} catch (Exception e) {

				// Any parse error marks the result as failed with a generic message. This includes
				// a missing status, total or msg key.
				t.status = "0";
				t.message = "未知错误";
			}
		}

		public void onContentException(int exceptionType, String errorStr, int httpResponseCode, byte[] content) {
			// 正文异常。在本程序中没有处理
		}

	}

	class CommentCountResult {
		public String status;
		public String message;
		public int count; // 评论数

		CommentCountResult()
		{
			System.out.println(Hack.class);
		}
	}

	private Hashtable<String, Object> buildParams(int userId, int rid) 
	{
		// The + "" forces string concatenation, so userId 12 and rid 34 start the input as "1234"
		// rather than the sum 46. The hash signs suid, srid, pid, ver and mid in that order, plus
		// a fixed suffix, so it must use the same values that are put below.
		String key = new CodecUtil().hash((userId + "") + rid + MusicZoneConstants.PID
				+ NetworkUtils.getVersionCode(KGCommonApplication.getContext()) + NetworkUtils.getMachineId(KGCommonApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		
		// Hashtable rejects null values, so every value put here must be non-null.
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		
		mParams.put("suid", userId);
		mParams.put("srid", rid);
		mParams.put("pid", MusicZoneConstants.PID);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

}
