/*
 * Describes a GET request for special scan results: the constructor stores the given hash as the
 * only parameter, the URL is read from the config manager on each call, and no POST body is built.
 */
package com.zaltatro.android.scan.result;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestPackage;

/**
 * 扫描结果数据请求
 */
public class ScanSpecialResultRequest extends RequestPackage {

    public ScanSpecialResultRequest(String hash) {
        params = new Hashtable();
        params.put("hash", hash);
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        // Returns no body; getRequestType reports GET, so the hash held in params is the only
        // request data.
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
