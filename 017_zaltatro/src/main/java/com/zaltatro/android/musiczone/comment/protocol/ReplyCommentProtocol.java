/*
 * Posts a reply to an existing comment with a signed GET request and returns the server's status,
 * message and sex value. replyComment builds the parameters, runs a ReplyCommentRequest through
 * the shared NetworkClient and then has a ReplyCommentResponseHandler parse the stored body into a
 * ReplyCommentResult. No statistics event is sent.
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
import com.zaltatro.common.utils.UrlEncoder;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ReplyCommentProtocol
{
	public class ReplyCommentRequest extends RequestPackage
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
			return AppConfigKeys.MUSIC_ZONE_REPLY_COMMENT;
		}
	}

	public class ReplyCommentResponseHandler implements ResponsePackage<ReplyCommentResult>
	{
		/**
		 * Set only by setContext; null if no non-empty response arrived.
		 */
		private String body;

		public ReplyCommentResponseHandler()
		{

		}

		@Override
		public void getResponseData(Object entry)
		{
			parseResponse((ReplyCommentResult) entry);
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
			// Skips null or empty input and swallows decoding errors, so the parser then fails and
			// reports status "0".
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

		public void parseResponse(ReplyCommentResult returnPackage)
		{
			if (null != returnPackage)
			{
				try
				{
					// A null or malformed body throws here and falls into the catch.
					JSONObject jsonObj = new JSONObject(body);
					LogUtil.d("test", "ReplyCommentProtocol==============" + body);

					// 解析返回的数据
					returnPackage.status = jsonObj.getString("status");
					// On success sex is optional: without it the field keeps its default of 1. On
					// failure msg is required, and if it is missing the catch replaces the status
					// with "0".
					if ("1".equals(returnPackage.status))
					{
						if (jsonObj.has("sex"))
						{
							returnPackage.sex = jsonObj.getInt("sex");
						}
					} else
					{
						returnPackage.message = jsonObj.getString("msg");
					}
				} catch (Exception ex)
				{
					// A fixed message replaces whatever was read, so message is never null on this
					// path.
					returnPackage.status = "0";
					returnPackage.message = "未知错误";
				}
			}
		}
	}

	public class ReplyCommentResult
	{
		public String status;
		public String message;
		/**
		 * Defaults to 1 so that a successful reply without a sex field still has a value.
		 */
		public int sex = 1;

		public ReplyCommentResult()
		{

		}
	}

	/**
	 * preuid and cid identify the comment being answered. The method returns null only if an
	 * exception escapes the try block, for example from the request. Otherwise the caller checks
	 * status against "1".
	 */
	public ReplyCommentResult replyComment(int suid, int srid, int preuid, int cid, String content)
	{
		ReplyCommentRequest request = new ReplyCommentRequest();
		request.setParams(buildParams(suid, srid, preuid, cid, content));
		ResponsePackage<ReplyCommentResult> repsonse = new ReplyCommentResponseHandler();
		ReplyCommentResult retunpackage = new ReplyCommentResult();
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
	 * The key covers uid, suid, srid, preuid and cid, joined with no separator, then pid, version,
	 * mid and a fixed suffix. For uid "42", suid 7, srid 3, preuid 5 and cid 11 it starts with
	 * "427351". content is not signed and is sent URL-encoded.
	 */
	private Hashtable<String, Object> buildParams(int suid, int srid, int preuid, int cid, String content)
	{
		String uid = String.valueOf(UserEnvironment.getUserId());

		CodecUtil md5 = new CodecUtil();

		// request signature
		String key = md5.getMd5(uid + suid + srid + preuid + cid + MusicZoneConstants.pid
		        + NetworkUtils.getVersion(KGCommonApplication.getContext()) + NetworkUtils.getMid(KGCommonApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", uid);
		mParams.put("suid", suid);
		mParams.put("srid", srid);
		mParams.put("preuid", preuid);
		mParams.put("cid", cid);
		mParams.put("content", UrlEncoder.encode(content));
		mParams.put("pid", MusicZoneConstants.pid);
		mParams.put("ver", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
}
