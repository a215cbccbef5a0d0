/*
 * Uploads one chunk of an image and reports the server's returned offset and stored file path.
 * uploadChunk validates the chunk, the network state and the configured URL. It then sends signed
 * query parameters from buildChunkParams, with the raw bytes from createBodyEntity as the body,
 * through dataContainer.requestWithEntity. The reply is unwrapped from JSON and checked for status
 * 1, and the filename it returns is prefixed with the folder named by type. Callers drive the
 * sequence of chunks; each call sends one chunk and keeps no progress between calls.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.SignUtil;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.PictureUploadEntity;
import com.zaltatro.ktv.framework.common.http.RequestCallbacks;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 分块上传图片
 *
 */
public class PictureChunkUploadProtocol extends KtvBaseProtocol {
	
	/**
	 * Shared between calls: each upload overwrites it; the response callback uses the folder
	 * captured for its own call.
	 */
	private String folder = null;
	
	public interface PictureChunkUploadCallback {
		void onSuccess(PictureUploadEntity content);
		void onFailure(String msg, ErrorType e);
	}

	public PictureChunkUploadProtocol(Context context) {
		super(context);
	}
	
	/**
	 * totalSize, chunkSize, offset and md5 go to the server unchanged; the length of data is not
	 * compared with chunkSize here.
	 */
	public void uploadChunk(String type, String extName, String md5, int totalSize, int chunkSize, int offset, byte[] data, final PictureChunkUploadCallback callback) {
		folder = type;
		final String uploadFolder = type;

		// An empty chunk is rejected before the network checks, so such a call never reaches the
		// server.
		if (data == null || data.length <= 0) {
			notifyFailure(callback, "上传文件块为空", ErrorType.CLIENT);
			return ;
		}
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			notifyFailure(callback, mContext.getString(R.string.ktv_no_network), ErrorType.CLIENT);
			return ;
		} else if (!UserEnvironment.isOnline() && Looper.getMainLooper() == Looper.myLooper()) {
            NetworkUtils.showOfflineTip(mContext);
            notifyFailure(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		ConfigKey cfgKey = ConfigKeys.PICTURE_CHUNK_UPLOAD;
		String baseUrl = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(baseUrl)) {
			notifyFailure(callback, "地址有误", ErrorType.CLIENT);
			return ;
		}
		
		Hashtable<String, Object> pParams = buildChunkParams(type, extName, md5, totalSize, chunkSize, offset);
		
		HttpEntity entity = createBodyEntity(data);

		// The headers are set on the shared dataContainer, so this step has to come before
		// requestWithEntity for them to go with this request.
		Header[] pHeaders = new Header[] {
				new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"),
				new BasicHeader("charset", "utf-8") };
		dataContainer.setHeaders(pHeaders);
		
		dataContainer.requestWithEntity(cfgKey, baseUrl, pParams, entity, new RequestCallbacks.BinaryCallback() {

			@Override
			public void onSuccess(int statusCode, byte[] data) {
				// readContent returns "" on any read or parse error, so the empty check below
				// covers both an empty body and an unreadable one.
				String content = readContent(data);
				LogUtil.log("respone: " + content);
				
				if (TextUtils.isEmpty(content)) {
					notifyFailure(callback, "返回内容为空", ErrorType.SERVER);
				} else {
					try {
						JSONObject jsContent = new JSONObject(content);
						int status = jsContent.optInt("status");
						// Only status 1 is success; any other value, including a missing status
						// read as 0, reports error_code, e.g. "上传图片出错：0".
						if (status == 1) {
							PictureUploadEntity entity = new PictureUploadEntity();
							// If data is absent, jsdata is null and the next line throws, which
							// the catch turns into the 返回内容有错 failure.
							JSONObject jsdata = jsContent.optJSONObject("data");
							entity.offset = jsdata.optInt("offset");
							entity.filename = jsdata.optString("filename");
							// Only a non-empty filename gets the folder prefix; an empty one is
							// left as is, so success can carry an empty filename.
							if (!TextUtils.isEmpty(entity.filename)) {
								entity.filename = buildFilePath(entity.filename);
							}
							
							if (callback != null) {
								callback.onSuccess(entity);
							}
						} else {
							int error_code = jsContent.optInt("error_code");
							notifyFailure(callback, "上传图片出错：" + error_code, ErrorType.SERVER);
						}
					} catch (Exception e) {
						e.printStackTrace();
						notifyFailure(callback, "返回内容有错", ErrorType.SERVER);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				notifyFailure(callback, errorMsg, ErrorType.SERVER);
			}
			
			private String readContent(byte[] data) {
				String content = "";
				try {
					// Bytes are decoded with the platform default charset before JSONTokener
					// unwraps a possible JSON string literal.
					content = new String(data);
					JSONTokener tokener = new JSONTokener(content);
					content = tokener.nextValue().toString();
				} catch (Exception e) {
					content = "";
				}
				
				return content;
			}
			
			// With uploadFolder "avatar" and filename "a.jpg" the path is "/avatar/a.jpg"; an
			// empty folder gives "/a.jpg".
			private String buildFilePath(String filename) {
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(uploadFolder)) {
					sb.append("/").append(uploadFolder);
				}
				sb.append("/").append(filename);
				return sb.toString();
			}
		});
	}
	
	/**
	 * The signature key is the MD5 of appid, the fixed string, the version code and clienttime
	 * joined as text in that order, so the key and the clienttime sent beside it must come from
	 * this one call.
	 */
	private Hashtable<String, Object> buildChunkParams(String type, String extName, String md5,
			int totalSize, int chunkSize, int offset) {
		int appid = 1063;
		int clientver = NetworkUtils.getVersionCode(mContext);
		String deviceLabel = NetworkUtils.getMid(mContext);
		// Seconds since the epoch, cast to int; the same value goes into both the signature and
		// the clienttime parameter.
		int clienttime = (int) (System.currentTimeMillis()/1000L);

		String sl = "APP_SECRET_PLACEHOLDER";
		String mrsStr = appid + sl + clientver + clienttime;
		String key = SignUtil.md5(mrsStr);
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();

		params.put("appid", appid);
		params.put("clientver", clientver);
		params.put("mid", deviceLabel);
		params.put("clienttime", clienttime);
		params.put("key", key);
		params.put("type", type);
		params.put("extend_name", extName);
		params.put("size", totalSize);
		params.put("chunk_size", chunkSize);
		params.put("md5", md5);
		params.put("offset", offset);
		
		return params;
	}
	
	private HttpEntity createBodyEntity(byte[] data) {
		ByteArrayInputStream instream = new ByteArrayInputStream(data);
		// For a ByteArrayInputStream, available() equals data.length, so the entity's declared
		// length matches the chunk; the stream entity can be read only once.
		InputStreamEntity entity = new InputStreamEntity(instream, instream.available());
		return entity;
	}
	
	private void notifyFailure(PictureChunkUploadCallback callback, String msg, ErrorType e) {
		if (callback != null) {
			callback.onFailure(msg, e);
		}
	}

}
