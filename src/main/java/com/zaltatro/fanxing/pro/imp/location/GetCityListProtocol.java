/*
 * Requests the city list. The address is looked up in ConfigManager under CITY_LIST, the same key
 * passed to request as its first argument, and no wrapping or logging is added.
 */
package com.zaltatro.fanxing.pro.imp.location;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class GetCityListProtocol extends BaseProtocol {

    public GetCityListProtocol(Context delegate) {
        super(delegate);
    }

    /**
     * Sends no parameters; the caller's JsonCallback receives the raw String response.
     */
    public void fetchCityList(JsonCallback<String> response) {
        // There is no null check here, so whatever callback the caller passes goes to request
        // unchanged.
        super.request(ConfigKeys.CITY_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.CITY_LIST), response);
    }
}
