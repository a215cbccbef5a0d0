/*
 * Fetches the list of recharge amount configurations from the pay URL and passes it to a Callback.
 * requestRechargeConfig picks the guest config key when isGuest is true and the regular one
 * otherwise. It adds a device identifier from resolveImei and issues the inherited request with a
 * JsonProtocolListener for RechargeConfigPage. The listener here sets no APM values.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.dto.sing.recharge.RechargeConfigPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.List;

/**
 * 充值金额配置
 */
public class RechargeConfigProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    public RechargeConfigProtocol(Context context) {
        super(context);
    }

    /**
     * 充值配置
     *
     * @param isGuest
     * @param callback
     */
    public void requestRechargeConfig(boolean isGuest, final Callback callback) {
        ConfigKey configKey = ConfigKeys.RECHARGE_CONFIG;
        // The chosen key decides both the URL and the key passed to request, so a guest call
        // differs in both.
        if (isGuest) {
            configKey = ConfigKeys.RECHARGE_CONFIG_GUEST;
        }
        String serverUrl = ConfigUrls.getPayUrl(configKey);

        String imei = resolveImei();
        addParam("imei", imei);

        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeConfigPage>(RechargeConfigPage.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeConfigPage object, boolean fromCache) {
                if (callback != null) {
                    // Only the page's list reaches the caller, which is why Callback is typed on
                    // List<RechargeConfigDto> rather than on the page.
                    callback.onSuccess(object.getList());
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }
        });

    }

    /**
     * Same fallback as the other recharge protocols: an IMEI that is empty, under 15 characters or
     * led by fifteen zeros is replaced with the stored device id.
     */
    private String resolveImei() {
        String imei = NetworkUtils.getImei(context);
        if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
            imei = CommonSettings.getInstance().getDeviceId();
        }
        return imei;
    }

    public interface Callback extends KtvResultCallback<List<RechargeConfigDto>> {

    }
}
