/*
 * Fetches accompaniment details identified by both a file name and a file hash, and reports the
 * result through AccompanyHashCallback. The call is signed the same way as a plain accompaniment
 * request: an MD5 of fixed strings plus the version code and time in seconds. It adds a hash field
 * and targets the ACCOMPANY_BY_HASH endpoint. The JSON body is posted via the inherited requester,
 * the UTF-8 response has its newlines removed, and parseAccompany extracts the "data" object. A
 * parse failure and an HTTP failure both surface as onAccompanyError with ErrorType.UNKNOWN.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.request.RequestPriority;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.framework.common.net.http.HttpCallback;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 伴奏获取类，获取伴奏信息
 * 
 */
public class AccompanyHashFetcher extends KtvBaseProtocol {

	public AccompanyHashFetcher(Context context) {
		super(context);
	}

	/** APP ID */
	private final String appIdParam = "appid";
	/** 版本号 */
	private final String clientVerParam = "clientver";
	/** 移动设备ID */
	private final String midParam = "mid";
	/** 客户端时间 */
	private final String clientTimeParam = "clienttime";
	/** 签名key */
	private final String keyParam = "key";
	/** 文件名 */
	private final String fileNameParam = "filename";
	/** 手机操作系统类型，安卓为“android” */
	private final String platformParam = "platform";
	/** 文件hash值 */
	private final String hashParam = "hash";


	public interface AccompanyHashCallback {
		/**
		 * 伴奏获取成功
		 * 
		 * @param accompany
		 *            当前伴奏的信息
		 */
		void onAccompanyLoaded(Accompany accompany);

		/**
		 * 伴奏获取失败
		 * 
		 * @param msg
		 *            错误信息
		 * @param errType
		 *            错误类型
		 */
		void onAccompanyError(String msg, ErrorType errType);
	}

	/**
	 * 从服务器获取歌曲伴奏信息
	 * 
	 * @param filename
	 *            伴奏文件名
	 * @param hash
	 *            文件hash值
	 * @param callback
	 *            回调
	 */
	public void requestAccompanyByHash(String filename, String hash, final AccompanyHashCallback callback) {

		// Seconds since the epoch as an int; for example, 7999 ms becomes 7 because the division
		// truncates. Both the key and clienttime use this one value.
		final int currentTime = (int) (TimeUtils.now() / 1000);
		final int appVersionCode = getAppVersionCode();
		// Concatenation is textual, so version 3 and time 17 append "317", and the MD5 of the
		// whole string becomes the key parameter.
		String keyString = "YOUR_APP_ID" + "YOUR_APP_SECRET" + appVersionCode + currentTime;
		CodecUtil md5 = new CodecUtil();
		String keyMd5 = md5.getMd5(keyString);

		ConfigKey keyUrl = ConfigKeys.ACCOMPANY_BY_HASH;
		String url = ConfigUrls.getUrl(keyUrl);
		// Every value here ends up as a top-level JSON field. Because Hashtable refuses null
		// values, both filename and hash must be non-null or put throws.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put(appIdParam, 0);
		params.put(clientVerParam, appVersionCode);
		params.put(midParam, CodecUtil.toMid(NetworkUtils.getDeviceId(context)));
		params.put(clientTimeParam, currentTime);
		params.put(keyParam, keyMd5);
		params.put(fileNameParam, filename);
		params.put(platformParam, "android");
		params.put(hashParam, hash);

		Gson gson = new Gson();
		String paramsString = gson.toJson(params);
		StringEntity entity = null;
		try {
			entity = new StringEntity(paramsString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The shared requester's priority is reset to NORMAL for this request before it is sent.
		requester.setPriority(RequestPriority.NORMAL);
		requester.requestRaw(keyUrl, url, entity, new HttpCallback() {

			@Override
			public void onSuccess(int statusCode, byte[] response) {
				String ret = null;
				try {
					ret = new String(response, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Line breaks are removed before parsing. The same cleaned text is passed to
				// onAccompanyError if parsing fails.
				ret = ret.replaceAll("\n", "");
				Accompany retObject = parseAccompany(ret);
				// A body that does not parse is reported through the error callback.
				if (retObject != null) {
					callback.onAccompanyLoaded(retObject);
				} else {
					callback.onAccompanyError(ret, ErrorType.UNKNOWN);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				callback.onAccompanyError(response, ErrorType.UNKNOWN);
			}
		});
	}

	/**
	 * Returns the Gson mapping of the "data" object inside the response, or null if anything
	 * throws. That covers invalid JSON, no "data" key, or a "data" value that is not a JSON
	 * object.
	 */
	private Accompany parseAccompany(String json) {
		Accompany result = new Accompany();
		Class<Accompany> tCls = (Class<Accompany>) result
				.getClass();
		try {
			JSONObject content = new JSONObject(json);
			JSONObject data = (JSONObject) content.get("data");
			Gson gson = new Gson();
			Accompany value = gson.fromJson(data.toString(), tCls);
			result = value;
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	// 获取当前应用的版本号
	private int getAppVersionCode() {
		// Falls back to 0 when the package lookup throws, so both the key input and clientver then
		// carry 0.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
}
