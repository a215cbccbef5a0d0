/*
 * Uploads a whole image, either from a file path or from bytes, and reports the stored path with a
 * folder prefix. uploadPicture checks that the file exists and delegates to uploadPictureData.
 * That method runs the network and URL checks again, signs the request with buildParams and sends
 * the bytes as the body through dataContainer.requestWithEntity. The reply must unwrap to a JSON
 * object with status 1 and a non-empty data.filename to count as success. The folder field is
 * written by each upload call and read by buildFilePath when a response arrives.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.SignUtil;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.framework.common.http.RequestCallbacks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 上传图片
 *
 */
public class PictureUploadProtocol extends KtvBaseProtocol {
	
	/**
	 * Set to type by each upload call; buildFilePath reads the field itself when the response
	 * arrives.
	 */
	private String folder = null;
	
	public interface PictureUploadCallback {
		void onSuccess(String path);
		void onFailure(String msg, ErrorType e);
	}

	public PictureUploadProtocol(Context context) {
		super(context);
	}
	
	/**
	 * picturePath must be non-null, since new File(null) throws NullPointerException.
	 */
	public void uploadPicture(String type, String picturePath, final PictureUploadCallback callback) {
		folder = type;
		
		File file = new File(picturePath);
		// Missing paths and directories are rejected before any network work.
		if (!file.exists() || !file.isFile()) {
			notifyFailure(callback, "文件不存在", ErrorType.CLIENT);
			return ;
		}
		
		// These checks run again in uploadPictureData; running them here first avoids reading the
		// file when the upload cannot be sent.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			notifyFailure(callback, mContext.getString(R.string.ktv_no_network), ErrorType.CLIENT);
			return ;
		} else if (!UserEnvironment.isOnline() && Looper.getMainLooper() == Looper.myLooper()) {
            NetworkUtils.showOfflineTip(mContext);
            notifyFailure(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		ConfigKey cfgKey = ConfigKeys.PICTURE_UPLOAD;
		String baseUrl = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(baseUrl)) {
			notifyFailure(callback, "地址有误", ErrorType.CLIENT);
			return ;
		}
		
		String exeName = FileUtils.getExtension(picturePath);
		// If readBytes yields null or no bytes, uploadPictureData reports the same 文件不存在 failure
		// as a missing file.
		byte[] data = FileUtils.readBytes(picturePath);
		uploadPictureData(type, exeName, data, callback);
	}
	
	/**
	 * Entry point for images already in memory; extName is sent as extend_name unchanged.
	 */
	public void uploadPictureData(String type, String extName, byte[] data, final PictureUploadCallback callback) {
		folder = type;

		if (data == null || data.length <= 0) {
			notifyFailure(callback, "文件不存在", ErrorType.CLIENT);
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
		
		ConfigKey cfgKey = ConfigKeys.PICTURE_UPLOAD;
		String baseUrl = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(baseUrl)) {
			notifyFailure(callback, "地址有误", ErrorType.CLIENT);
			return ;
		}
		
		Hashtable<String, Object> pParams = buildParams(type, extName);
		
		HttpEntity entity = createBodyEntity(data);

		Header[] pHeaders = new Header[] {
				new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"),
				new BasicHeader("charset", "utf-8") };
		// Set on the shared dataContainer, so they must be in place before requestWithEntity runs.
		dataContainer.setHeaders(pHeaders);
		
		dataContainer.requestWithEntity(cfgKey, baseUrl, pParams, entity, new RequestCallbacks.BinaryCallback() {

			@Override
			public void onSuccess(int statusCode, byte[] data) {
				String content = readContent(data);
				LogUtil.log("respone: " + content);
				
				// readContent returns "" on a null body or any parse error, so this one check
				// covers both cases.
				if (TextUtils.isEmpty(content)) {
					notifyFailure(callback, "返回内容为空", ErrorType.SERVER);
				} else {
					try {
						JSONObject jsContent = new JSONObject(content);
						int status = jsContent.optInt("status");
						// Any status other than 1, including a missing one read as 0, yields a
						// failure carrying error_code, e.g. "上传图片出错：20".
						if (status == 1) {
							// A missing data object leaves jsdata null; the next line then throws
							// and the catch reports 返回内容有错.
							JSONObject jsdata = jsContent.optJSONObject("data");
							String filename = jsdata.optString("filename");
							// An empty filename is treated as a failure, so onSuccess always
							// receives a path that starts with "/".
							if (!TextUtils.isEmpty(filename)) {
								filename = buildFilePath(filename);
								if (callback != null) {
									callback.onSuccess(filename);
								}
							} else {
								notifyFailure(callback, "返回图片地址为空", ErrorType.SERVER);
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
					content = new String(data);
					JSONTokener tokener = new JSONTokener(content);
					content = tokener.nextValue().toString();
				} catch (Exception e) {
					content = "";
				}
				
				return content;
			}
			
			// With folder "cover" and filename "b.png" the result is "/cover/b.png"; an empty or
			// null folder gives "/b.png".
			private String buildFilePath(String filename) {
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(folder)) {
					sb.append("/").append(folder);
				}
				sb.append("/").append(filename);
				return sb.toString();
			}
		});
	}
	
	private HttpEntity createBodyEntity(byte[] data) {
		// data is known to be non-empty here, because uploadPictureData checks it before calling
		// this.
		LogUtil.trace("data: " + data.length);
		ByteArrayInputStream instream = new ByteArrayInputStream(data);
		InputStreamEntity entity = new InputStreamEntity(instream, instream.available());
		return entity;
	}
	
	private Hashtable<String, Object> buildParams(String type, String extName) {
		int appid = 1063;
		int clientver = NetworkUtils.getVersionCode(mContext);
		String deviceLabel = NetworkUtils.getMid(mContext);
		int clienttime = (int) (System.currentTimeMillis()/1000L);

		String sl = "APP_SECRET_PLACEHOLDER";
		// Because sl is a String, every + joins text instead of adding numbers: appid 1063 and
		// clientver 25 give "1063" + sl + "25" + clienttime.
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
		
		return params;
	}
	
	
	private void notifyFailure(PictureUploadCallback callback, String msg, ErrorType e) {
		if (callback != null) {
			callback.onFailure(msg, e);
		}
	}

}
