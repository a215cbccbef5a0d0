/*
 * Requests the area list without any parameters and hands the caller's JsonCallback<String>
 * straight to request. The caller therefore receives the response as a String and handles errors
 * itself.
 */
package com.zaltatro.fanxing.pro.imp.location;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class GetAreaListProtocol extends BaseProtocol {

    public GetAreaListProtocol(Context delegate) {
        super(delegate);
    }

    public void fetchAreaList(JsonCallback<String> response) {
        super.request(ConfigKeys.AREA_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.AREA_LIST), response);
    }
}
