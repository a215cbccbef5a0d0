/*
 * Describes the GET request for a singer's info: it has no body, uses the module name "NetMusic"
 * and resolves its endpoint through the SINGER_INFO_URL config key.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

public class SingerInfoRequest extends RequestPackage implements ConfigKeyProvider {

    public HttpEntity getPostRequestEntity() {

        // GET carries no body, so null is returned here.
        return null;
    }

    public String getRequestType() {
        return "GET";
    }

    public String getRequestModuleName() {
        return "NetMusic";
    }

    public ConfigKey getConfigKey() {
        return AppConfigKeys.SINGER_INFO_URL;
    }

}
