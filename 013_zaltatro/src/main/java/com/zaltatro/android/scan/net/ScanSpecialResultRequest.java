/*
 * Describes a GET request with a single "hash" parameter. Its URL is read from the shared config
 * under the scan special result key, and it has no POST body.
 */
package com.zaltatro.android.scan.net;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**扫描专辑内歌曲 */
public class ScanSpecialResultRequest extends RequestPackage {
	/**构造函数
	* @param hash */
	public ScanSpecialResultRequest(String hash) {
		params = new Hashtable<String, Object>();
		params.put("hash", hash);
	}
	@Override
	public HttpEntity getPostRequestEntity() {
		// Null because getRequestType is GET, so the hash travels through params instead of a
		// request body.
		return null;
	}

	@Override
	public String getUrl() {
		return ConfigManager.getInstance().getConfig(AppConfigKeys.SCAN_SPECIAL_RESULT_URL);
	}

	@Override
	public String getRequestType() {
		return "GET";
	}

	@Override
	public String getRequestModuleName() {
		return "ScanSpecialResult";
	}

}
