/*
 * Fetches playback details for one MV. requestMvDetail first stores the MV's hash in the outer
 * field. It then sends a GET built by MvDetailRequest through NetworkClient and asks
 * MvDetailResponseHandler to fill the same MV object with per-quality data. MvDetailRequest reads
 * that hash field when building its query, so the field must be set before request runs. The
 * handler receives the body through setContext, and getResponseData is only meaningful after
 * request returns. The method returns null unless the response has status 1 and an "mvdata"
 * object.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.common.network.protocol.SendableRequest;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.sender.RequestSender;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新获取MV源地址协议
 */
public class MvDetailProtocol
{
	/**
	 * Set by requestMvDetail and read by getGetRequestParams when the request is serialized.
	 */
	private String hash = null;
	
	public MvDetailProtocol()
	{		
	}
	
	/**
	 * 请求mv详情
	 */
	public MvDetailResponse requestMvDetail(Context context, MV mv)
	{
		hash = mv.getHash();
		NetworkClient kc = NetworkClient.getInstance();
		MvDetailRequest requester = new MvDetailRequest();
		MvDetailResponse response = new MvDetailResponse(mv);
		ResponsePackage responser = new MvDetailResponseHandler();
		try
		{
			// Exceptions are swallowed. The handler then has no text, success stays false, and the
			// method returns null.
			kc.request(requester, responser);
		} 
		catch (Exception e)
		{
		}
		// Fills the MV passed in, so the caller's object is changed even when null is returned.
		responser.getResponseData(response);
		if(!response.success)
		{
			response = null;
		}
		return response;
	}
	
	/**
	 * MV详情请求响应对象
	 */
	public class MvDetailResponse
	{
		public MV mv;
		public boolean success = false;
		public MvDetailResponse(MV mv)
		{
			this.mv = mv;
		}
	}
	
	/**
	 * MV详情请求序列化
	 */
	public class MvDetailRequest extends RequestPackage implements SendableRequest
	{
		@Override
		public String getGetRequestParams()
		{
			// With hash "abc" this builds "?cmd=100&pid=2&ext=mp4&hash=abc&quality=-1&key="
			// followed by the digest below.
			StringBuffer sb = new StringBuffer();
			sb.append("?");
			sb.append("cmd=100");
			sb.append("&pid=2");
			sb.append("&ext=mp4");
			sb.append("&hash=");
			sb.append(hash);
			sb.append("&quality=-1");
			// 签名参数
			sb.append("&key=" + new CodecUtil().hash(hash + "YOUR_KEY_SALT","UTF-8"));
			return sb.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity()
		{
			return null;
		}

		@Override
		public String getRequestModuleName()
		{
			return "MV";
		}

		@Override
		public String getRequestType()
		{
			return "GET";
		}

		@Override
		public String getUrl()
		{
			// The endpoint comes from configuration under MV_DETAIL, not from a constant here.
			return ConfigManager.getInstance().getConfig(com.zaltatro.android.app.config.AppConfigKeys.MV_DETAIL);
		}
		
		@Override
		public Header[] getHttpHeaders() {
			return null;
		}
		
		@Override
		public void sendRequest() throws Exception {
			new RequestSender().send(this);
		}

		@Override
		public boolean isOptional() {
			return false;
		}
	}
	
	/**
	 * MV详情响应处理
	 */
	private class MvDetailResponseHandler implements ResponsePackage<MvDetailProtocol.MvDetailResponse>
	{
		/**
		 * Stays null until setContext receives a non-empty body.
		 */
		private String responseText;
		
		private class MvFileInfo
		{
			String hash;
			String downloadUrl;
			long fileSize;
			int bitrate;
		}
		
		@Override
		public void getResponseData(Object o)
		{
			fillResponse((MvDetailResponse) o);
		}
		
		public void fillResponse(MvDetailResponse outResponse)
		{
			// With no text, success keeps its default false, so requestMvDetail returns null.
			if(outResponse == null || TextUtils.isEmpty(responseText)) 
			{
				return;
			}
			LogUtil.debug("mv", "request result : " + responseText);
			JSONObject mvData = null;
			try
			{
				JSONObject jsonObj = new JSONObject(responseText);
				int status = jsonObj.getInt("status");
				// Only status 1 counts as success here, unlike the list parsers, which accept any
				// non-zero status.
				if(status != 1)
				{
					outResponse.success = false;
					return;
				}
				outResponse.success = true;
				mvData = jsonObj.getJSONObject("mvdata");
			} 
			catch (Exception e)
			{
				LogUtil.debug("mv", e.toString());
			}
			// Covers both a parse exception and a missing "mvdata" object. Either one resets the
			// success flag that may already have been set above.
			if(mvData == null)
			{
				outResponse.success = false;
				return;
			}
			// Each of the five qualities (le, sd, hd, sq, rq) is optional. A missing or incomplete
			// block leaves that quality's fields on the MV as they were.
			JSONObject leObj = mvData.optJSONObject("le");
			MvFileInfo leInfo = parseFileInfo(leObj);
			if(leInfo != null)
			{
				outResponse.mv.setLeHash(leInfo.hash);
				outResponse.mv.setLeFileSize(leInfo.fileSize);
				outResponse.mv.setLeDownloadUrl(leInfo.downloadUrl);
				outResponse.mv.setLeBitrate(leInfo.bitrate);
			}
			
			JSONObject sdObj = mvData.optJSONObject("sd");
			MvFileInfo sdInfo = parseFileInfo(sdObj);
			if(sdInfo != null)
			{
				outResponse.mv.setSdHash(sdInfo.hash);
				outResponse.mv.setSdFileSize(sdInfo.fileSize);
				outResponse.mv.setSdDownloadUrl(sdInfo.downloadUrl);
				outResponse.mv.setSdBitrate(sdInfo.bitrate);
			}
			
			JSONObject hdObj = mvData.optJSONObject("hd");
			MvFileInfo hdInfo = parseFileInfo(hdObj);
			if(hdInfo != null)
			{
				outResponse.mv.setHdHash(hdInfo.hash);
				outResponse.mv.setHdFileSize(hdInfo.fileSize);
				outResponse.mv.setHdDownloadUrl(hdInfo.downloadUrl);
				outResponse.mv.setHdBitrate(hdInfo.bitrate);
			}
			
			JSONObject sqObj = mvData.optJSONObject("sq");
			MvFileInfo sqInfo = parseFileInfo(sqObj);
			if(sqInfo != null)
			{
				outResponse.mv.setSqHash(sqInfo.hash);
				outResponse.mv.setSqFileSize(sqInfo.fileSize);
				outResponse.mv.setSqDownloadUrl(sqInfo.downloadUrl);
				outResponse.mv.setSqBitrate(sqInfo.bitrate);
			}
			
			JSONObject rqObj = mvData.optJSONObject("rq");
			MvFileInfo rqInfo = parseFileInfo(rqObj);
			if(rqInfo != null)
			{
				outResponse.mv.setRqHash(rqInfo.hash);
				outResponse.mv.setRqFileSize(rqInfo.fileSize);
				outResponse.mv.setRqDownloadUrl(rqInfo.downloadUrl);
				outResponse.mv.setRqBitrate(rqInfo.bitrate);
			}
		}
		
		/**
		 * Returns null for a null object, or when any of hash, downurl, filesize or bitrate is
		 * missing or not convertible.
		 */
		private MvFileInfo parseFileInfo(JSONObject mvFileObj)
		{
			MvFileInfo info = null;
			if(mvFileObj != null)
			{
				try
				{
					info = new MvFileInfo();
					
					info.hash = mvFileObj.getString("hash");
					info.downloadUrl = mvFileObj.getString("downurl");
					info.fileSize = mvFileObj.getLong("filesize");
					// 除以1024
					info.bitrate = mvFileObj.getInt("bitrate") >> 10;
				} 
				catch (JSONException e)
				{
					info = null;
					e.printStackTrace();
				}
			}
			return info;
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3)
		{
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3)
		{
		}

		@Override
		public void setContext(byte[] data)
		{
			// An empty or null body leaves responseText unchanged; a decoding failure is ignored
			// silently.
			if(data != null && data.length > 0)
			{
				try
				{
					responseText = new String(data, "UTF-8");
				} 
				catch (Exception e)
				{
				}
			}
		}

		@Override
		public ResponseType getResponseType()
		{
			return ResponseType.BYTES;
		}
	}
	
	
}
