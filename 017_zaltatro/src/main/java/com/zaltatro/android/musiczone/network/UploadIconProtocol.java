/*
 * Uploads a cover image for a playlist as a multipart POST and reads back the stored icon address
 * and server version. upload creates an UploadIconRequest, which fixes uid and the signed key when
 * it is constructed. It passes the request with an UploadIconResponseHandler to NetworkClient,
 * then has the handler parse the buffered body into an UploadIconResult. A thrown request gives
 * null; otherwise status tells whether the upload succeeded.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 
 * 上传专辑封面{uid(int)，rid(int),icon(file) ，pid，ver，mid，key}
 * 
 */
public class UploadIconProtocol {
	public UploadIconProtocol() {
		System.out.println(Hack.class);
	}
	
	public class UploadIconResult {
		public String status;//状态，1 成功，其他为失败
		public String icon;//图片地址（状态为1时返回）
		public String msg;//错误信息（状态不为1时返回）
		/**
		 * Filled from the sver field only on success; it is kept as a string and not parsed.
		 */
		public String serverVersion;
		public UploadIconResult() {
			System.out.println(Hack.class);
		}
		
	}

	/**
	 * The returned result must be null-checked and then checked for status "1" before icon or
	 * serverVersion are read.
	 */
	public UploadIconResult upload(int rid, File icon) {
		UploadIconRequest request = new UploadIconRequest(rid, icon);
		ResponsePackage repsonse = new UploadIconResponseHandler();
		UploadIconResult retunpackage = new UploadIconResult();
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
		} catch (Exception e1) {
			retunpackage = null;
		}
		return retunpackage;
	}
	
	public class UploadIconRequest extends RequestPackage {
		private int rid;
		private File icon;
		private String key;
		private String uid;
		
		/**
		 * uid and key are computed once here, so a request built before the user changes still
		 * signs and sends the earlier user's id.
		 */
		public UploadIconRequest(int rid, File icon) {
			System.out.println(Hack.class);
			this.rid = rid;
			this.icon = icon;
			uid = String.valueOf(UserEnvironment.getUserId());
			// The key digests uid, rid, PID, version code, machine id and a fixed suffix,
			// concatenated in that order as UTF-8 text.
			key = new CodecUtil().digest(uid+rid+MusicZoneConstants.PID+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+NetworkUtils.getMachineId(KGCommonApplication.getContext())+"SIGN_SALT_PLACEHOLDER", "UTF-8");
		}
		
	    /**
	     * Builds a fresh entity on each call from seven parts, with the image as a file part named
	     * icon. The version code and machine id are read again here rather than taken from the key
	     * computation.
	     */
	    public HttpEntity getPostRequestEntity()
	    {
	    	MultipartEntity entity = new MultipartEntity();
			try {
				entity.addPart("uid", new StringBody(String.valueOf(uid)));
				entity.addPart("rid", new StringBody(String.valueOf(rid)));
				entity.addPart("icon", new FileBody(icon));
				entity.addPart("pid", new StringBody(MusicZoneConstants.PID));
				entity.addPart("ver", new StringBody(String.valueOf(NetworkUtils.getVersionCode(KGCommonApplication.getContext()))));
				entity.addPart("mid", new StringBody(NetworkUtils.getMachineId(KGCommonApplication.getContext())));
				entity.addPart("key",  new StringBody(key));
			} catch (Exception e1) {
				entity = null;
			}
			return entity;
	    }

	    public String getRequestType()
	    {
	        return "POST";
	    }

	    public String getRequestModuleName()
	    {
	        return "MusicZone";
	    }

	    public ConfigKey getConfigKey()
	    {
	        return AppConfigKeys.MUSIC_ZONE_UPLOAD_ICON;
	    }
	}
	
	public class UploadIconResponseHandler implements ResponsePackage<UploadIconResult> {
		private String responseText;
		public UploadIconResponseHandler() {
			System.out.println(Hack.class);
		}
		@Override
		public void getResponseData(Object t) {
			parseResponse((UploadIconResult) t);
		}

		@Override
		public void setContext(byte[] context) {
			if (context != null && context.length > 0) {
				try {
					responseText = new String(context, "UTF-8");
				} catch (Exception e) {
				}
			}
		}
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
		public void parseResponse(UploadIconResult t) {
			if(t != null) {
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test",  "EditPlayListImageProtocol==============" + responseText);
					t.status = jsonObj.getString("status");
					if("1".equals(t.status)) {
						t.icon = jsonObj.getString("icon");
						t.serverVersion = jsonObj.getString("sver");
					}else {
						t.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					t.status = "0";
					t.msg = "未知错误";
				}
			}
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {}
		public void onContentException(int netException, String url, int statusCode, byte[] content) {}
	}

}
