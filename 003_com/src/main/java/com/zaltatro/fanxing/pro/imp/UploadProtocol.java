/*
 * Uploads one chunk of a file to a configured endpoint and reports the server's verdict for that
 * chunk. upload checks the chunk and the network, then resolves the URL from ConfigManager or
 * FanxingConfig. It fills the sorted params map with identity, device and chunk fields, signs them
 * through buildSign and buildQueryString, and passes the built entity to postUpload. postUpload
 * posts asynchronously, decodes the body with decodeResponse and maps the JSON codes onto the
 * callback. params is an instance field, so every call on one instance shares it.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.FanxingConfig;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ServerConfig;
import com.zaltatro.fanxing.util.HttpRequester;
import com.zaltatro.fanxing.util.RequestEntityBuilder;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadProtocol {
	private static final ConfigKey uploadUrlKey = ConfigKeys.UPLOAD_FILE_PART;

	/**
	 * On success the callback receives the status, position and msg parsed from the reply's data
	 * object.
	 */
	public static interface UploadCallback extends ProtocolCallback<SFileUploadStatus> {
	}

	protected Context context = null;
	protected HttpRequester httpClient = null;
	/**
	 * Being a TreeMap, it yields keys in sorted order, so the signed query string has a fixed
	 * field order. It outlives each upload call, and each call re-puts the same keys, replacing
	 * earlier values.
	 */
	protected TreeMap<String, Object> params = new TreeMap<String, Object>();

	public UploadProtocol(Context context) {
		this.context = context;

		if (httpClient == null) {
			httpClient = new HttpRequester();
			httpClient.setTimeout(20000);
		}
	}

	public void upload(String uuid, long position, long fileSize, int netType, byte[] filePart, int imageModel,
					   final UploadCallback callback) {

		// A null or zero-length chunk fails at once with a CLIENT error, before the network is
		// checked.
		if (filePart == null || filePart.length == 0) {
			if (callback != null) {
				callback.onError(0, "上传文件块为空", ProtocolError.CLIENT);
			}
			return;
		}

		if (!DensityUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onError(0, "网络不通", ProtocolError.CLIENT);
			}
			return;
		}

		String replaceUrl = ConfigManager.getInstance().getString(uploadUrlKey);
		if (TextUtils.isEmpty(replaceUrl)) {
			replaceUrl = FanxingConfig.getInstance().getString(uploadUrlKey);
			if (TextUtils.isEmpty(replaceUrl)) {
				LogUtil.error("missing method name=========");
				return;
			}
		}

		// When the active base address differs from the built-in default, that default prefix in
		// the configured URL is replaced by ServerConfig.baseUrl.
		if (!"http://live.example/show7".equals(ServerConfig.baseUrl)) {
			replaceUrl = replaceUrl.replace("http://live.example/show7", ServerConfig.baseUrl);
		}

		// 添加基本参数
		int appid = ConfigManager.getInstance().getInt(com.zaltatro.common.config.ConfigKeys.FANXING_APP_ID);
		int uid = GlobalUser.getKugouId();
		String token = GlobalUser.getToken();
		params.put("appid", appid);
		params.put("pid", uid);
		params.put("token", token);
		params.put("device", DensityUtil.getDeviceId(context));
		params.put("times", System.currentTimeMillis());
		params.put("channel", NetworkUtils.getChannel(context));
		params.put("version", NetworkUtils.getVersion(context));

		params.put("uuid", uuid);
		params.put("position", position);
		params.put("fileSize", fileSize);
		params.put("netType", netType);
		params.put("imageModel", imageModel);
		try {
			// ISO-8859-1 maps each byte 0 to 255 onto exactly one char, so the raw chunk bytes
			// pass through the string unchanged.
			params.put("filePart", new String(filePart, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(0, "上传文件失败", ProtocolError.CLIENT);
		}

		// A sign left over from an earlier call is removed first, so it is not hashed into the new
		// signature.
		params.remove("sign");
		final String sign = buildSign(params);
		params.put("sign", sign);

		HttpEntity entity = RequestEntityBuilder.build(params);

		LogUtil.log("UploadProtocol", "uuid=" + uuid + "&position=" + position);

		postUpload(replaceUrl, entity, callback);
	}

	public void postUpload(final String url, HttpEntity entity,
						   final UploadCallback callback) {

		httpClient.postAsync(ConfigKeys.UPLOAD_FILE_PART, url, entity, new HttpRequester.ResponseCallback() {
			@Override
			public void onSuccess(int statusCode, byte[] binaryData) {
				LogUtil.debug("[respone statusCode][" + url + "]: " + statusCode);

				// Only a 200 reply with a non-empty body is parsed; anything else, or any parse
				// exception, falls through to the generic status error below.
				if (statusCode == 200 && binaryData != null && binaryData.length > 0) {

					LogUtil.debug("[respone content length]: " + binaryData.length);

					String trimContent = decodeResponse(binaryData);

					if (TextUtils.isEmpty(trimContent)) {
						if (callback != null) {
							callback.onError(0, "status:" + statusCode, ProtocolError.SERVER);
						}
						return;
					}

					try {
						JSONObject json = new JSONObject(trimContent);
						int code = json.getInt("code");
						// code 0 with a nonzero data.status counts as success, while status 0 is
						// reported as a SERVER error carrying the server's msg.
						if (code == 0) {
							JSONObject dataObj = json.getJSONObject("data");
							int status = dataObj.getInt("status");
							String msg = dataObj.getString("msg");
							if (status != 0) {
								SFileUploadStatus bean = new SFileUploadStatus();
								bean.status = status;
								bean.position = dataObj.getLong("position");
								bean.msg = msg;
								if (callback != null) {
									callback.onSuccess(bean);
								}
							} else {
								if (callback != null) {
									callback.onError(status, msg, ProtocolError.SERVER);
								}
							}

						} else {
							String msg = json.optString("msg");
							if (callback != null) {
								callback.onError(code, msg, ProtocolError.SERVER);
							}
						}
						return;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (callback != null) {
					callback.onError(0, "status:" + statusCode, ProtocolError.SERVER);
				}
			}

			@Override
			public void onFailure(int reason, String errMsg) {
				if (callback != null) {
					callback.onError(reason, errMsg, ProtocolError.SERVER);
				}
			}
		});
	}


	/**
	 * 从响应体获取json内容
	 */
	private String decodeResponse(byte[] data) {

		String trimContent = "";
		String content;
		try {
			content = new String(data);
			// nextValue parses the first JSON value and toString re-serialises it, dropping
			// surrounding whitespace; on any failure the empty string is returned, which
			// postUpload treats as an error.
			trimContent = new JSONTokener(content).nextValue().toString();
		} catch (Exception e) {
		}
		return trimContent;
	}


	/**
	 * Joins the entries as key=value with '&' and cuts the trailing '&', so {a=1, b=x} gives
	 * a=1&b=x.
	 */
	private String buildQueryString(Map<String, Object> params) {
		StringBuilder queryBuilder = new StringBuilder();
		for (String key : this.params.keySet()) {
			String value = String.valueOf(params.get(key));
			queryBuilder.append(key + "=" + value + "&");
		}
		String value = queryBuilder.toString();
		if (!TextUtils.isEmpty(value)) {
			value = value.substring(0, value.length() - 1);
		} else {
			value = "";
		}

		return value;
	}

	/**
	 * An empty query becomes {}, a fixed salt is appended, and characters 8 through 23 of the MD5
	 * result, 16 in all, are lowercased and returned; an empty hash or an exception yields an
	 * empty sign.
	 */
	private String buildSign(Map<String, Object> params) {
		String queryString = buildQueryString(params);

		if (TextUtils.isEmpty(queryString)) {
			queryString = "{}";
		}

		try {
			String str = SignUtils.md5(queryString + "<SIGN_SALT>");
			if (!TextUtils.isEmpty(str)) {
				return str.substring(8, 24).toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
