/*
 * Builds the signed JSON POST body for fetching one singer's albums through the NetMusic module,
 * with the endpoint taken from SINGER_ALBUMS_KEY. Each call to getPostRequestEntity reads the app
 * id and key from ConfigManager and stamps the current time, so the signature is recomputed for
 * every request.
 */
package com.zaltatro.framework.netmusic.bills.album;

import android.content.Context;

import com.zaltatro.android.app.config.KtvDownloadManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SingerAlbumsRequest extends RequestPackage {
	private Context context;
	private long singerId;

	public SingerAlbumsRequest(Context context, long singerId) {
		this.context = context;
		this.singerId = singerId;
	}

	@Override
	public HttpEntity getPostRequestEntity() {

		JSONObject jsonParams = new JSONObject();
		
		String appid = ConfigManager.getInstance().getString(KtvDownloadManager.APP_ID_KEY);
		String appKey = ConfigManager.getInstance().getString(KtvDownloadManager.APP_KEY_KEY);
		String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
		String imei = NetworkUtils.getImei(context);
		String imeiCrypt = CodecUtil.encode(imei);
		// Client time is in whole seconds, e.g. 12345 ms becomes "12". The same string is hashed
		// into key and sent as clienttime, so both come from this one value.
		String nowTime = String.valueOf(System.currentTimeMillis() / 1000);

		// The app key is used only inside the digest and is not put in the body.
		String keyRaw = appid + appKey + clientVer + nowTime;
		CodecUtil md5Util = new CodecUtil();
		String key = md5Util.digest(keyRaw);
		StringEntity entity = null;
		try {
			jsonParams.put("singerid", this.singerId);
			jsonParams.put("clientver", clientVer);
			jsonParams.put("mid", imeiCrypt);
			jsonParams.put("clienttime", nowTime);
			jsonParams.put("key", key);
			jsonParams.put("appid", appid);
			entity = new StringEntity(jsonParams.toString(), "UTF-8");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if any put or the entity construction threw.
		return entity;
	}

	@Override
	public String getRequestType() {
		return "POST";
	}

	@Override
	public String getRequestModuleName() {
		return "NetMusic";
	}

	@Override
	public ConfigKey getConfigKey() {
		return KtvDownloadManager.SINGER_ALBUMS_KEY;
	}

}
