/*
 * Requests the province list under the PROVINCE_LIST key, with the address taken from
 * ConfigManager. The caller's JsonCallback<String> goes to request unchanged, with no parameters,
 * null check or logging.
 */
package com.zaltatro.fanxing.pro.imp.location;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class GetProvinceListProtocol extends BaseProtocol {

    public GetProvinceListProtocol(Context delegate) {
        super(delegate);
    }

    public void fetchProvinceList(JsonCallback<String> response) {
        super.request(ConfigKeys.PROVINCE_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.PROVINCE_LIST), response);
    }
}
