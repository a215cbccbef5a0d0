/*
 * Sends a signed GET request that reports a comment, identified by idx, to the server, and returns
 * only the status the server gives back. readComment builds the parameters, runs a
 * ReadCommentRequest through the shared NetworkClient and then has a ReadCommentResponseHandler
 * parse the stored body into a ReadCommentResult. Unlike the list fetches, no statistics event is
 * sent.
 */
package com.zaltatro.android.musiczone.comment.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.musiczone.network.MusicZoneConstants;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ReadCommentProtocol
{
	public class ReadCommentRequest extends RequestPackage
	{

		@Override
		public HttpEntity getPostRequestEntity()
		{
			return null;
		}

		@Override
		public String getRequestType()
		{
			return "GET";
		}

		@Override
		public String getRequestModuleName()
		{
			return "MusicZoneComment";
		}

		@Override
		public ConfigKey getConfigKey()
		{
			return AppConfigKeys.MUSIC_ZONE_READ_COMMENT;
		}
	}

	public class ReadCommentResponseHandler implements ResponsePackage<ReadCommentResult>
	{
		/**
		 * Filled only by setContext; stays null when the response has no bytes.
		 */
		private String body;

		public ReadCommentResponseHandler()
		{

		}

		@Override
		public void getResponseData(Object entry)
		{
			parseResponse((ReadCommentResult) entry);
		}

		@Override
		public void onHeaderException(int code, String msg, int httpResponseCode, Header[] headers)
		{

		}

		@Override
		public void onContentException(int code, String msg, int httpResponseCode, byte[] content)
		{

		}

		@Override
		public void setContext(byte[] arrays)
		{
			// Null or empty input, or a decoding error, leaves body unset without any signal.
			if (null != arrays && arrays.length > 0)
			{
				try
				{
					body = new String(arrays, "UTF-8");
				} catch (Exception ex)
				{

				}
			}
		}

		@Override
		public ResponseType getResponseType()
		{
			return ResponseType.BYTES;
		}

		public void parseResponse(ReadCommentResult returnPackage)
		{
			if (null != returnPackage)
			{
				try
				{
					// Logs before parsing, so the raw body is written out even when it turns out
					// to be null or invalid.
					LogUtil.d("BLUE", "ReadCommentProtocol==============" + body);
					JSONObject jsonObj = new JSONObject(body);

					// 解析返回的数据
					returnPackage.status = jsonObj.getString("status");
				} catch (Exception ex)
				{
					// Reached on a null or malformed body or a missing status field.
					returnPackage.status = "0";
					returnPackage.message = "未知错误";
				}
			}
		}
	}

	/**
	 * status is "1" on success as the server reports it, and "0" after a local parse failure.
	 * message is set only in that local failure case.
	 */
	public class ReadCommentResult
	{
		public String status;
		public String message;

		ReadCommentResult()
		{

		}
	}

	/**
	 * Returns null only when an exception escapes the try block, for example from the network
	 * request. Otherwise callers should check status.
	 */
	public ReadCommentResult readComment(String idx)
	{
		ReadCommentRequest request = new ReadCommentRequest();
		request.setParams(buildParams(idx));
		ResponsePackage<ReadCommentResult> repsonse = new ReadCommentResponseHandler();
		ReadCommentResult retunpackage = new ReadCommentResult();
		try
		{
			NetworkClient networkEngine = NetworkClient.getInstance();
			networkEngine.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
		} catch (Exception ex)
		{
			retunpackage = null;
		}
		return retunpackage;
	}

	/**
	 * idx is signed as text right after uid: for uid "42" and idx "9" the signed string starts
	 * with "429" and continues with pid, version, mid and a fixed suffix.
	 */
	private Hashtable<String, Object> buildParams(String idx)
	{
		String uid = String.valueOf(UserEnvironment.getUserId());
		CodecUtil md5 = new CodecUtil();
		// request signature
		String key = md5.getMd5(uid + idx + MusicZoneConstants.pid + NetworkUtils.getVersion(KGCommonApplication.getContext())
		        + NetworkUtils.getMid(KGCommonApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", uid);
		mParams.put("idx", idx);
		mParams.put("pid", MusicZoneConstants.pid);
		mParams.put("ver", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
}
