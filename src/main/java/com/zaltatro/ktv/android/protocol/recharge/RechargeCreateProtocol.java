/*
 * Creates a recharge order for an amount by requesting the pay URL of ConfigKeys.RECHARGE_CREATE,
 * and returns the parsed RechargeInfo through a Callback. requestRechargeCreate resolves the key
 * and URL, adds amount and a device identifier, then calls the inherited request. On success the
 * listener sets a value on the RECHARGE_PAY APM entry. On failure it records a failure code and
 * reports that entry before forwarding to the callback. The base class receives RECHARGE_CREATE
 * from getApmDataEnum and the type set from getAllowedTypes.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;

/**
 * 创建充值订单
 */
public class RechargeCreateProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    /**
     * Type codes returned by getAllowedTypes; only the constructor adds to this set.
     */
    private HashSet<String> supportedTypes = new HashSet<String>();

    public RechargeCreateProtocol(Context context) {
        super(context);

        supportedTypes.add("1");
        supportedTypes.add("2");
        supportedTypes.add("5");
        supportedTypes.add("6");
    }

    /**
     * 充值
     *
     * @param amount
     * @param callback
     */
    public void requestRechargeCreate(int amount, final Callback callback) {
        ConfigKey configKey = ConfigKeys.RECHARGE_CREATE;
        String serverUrl = ConfigUrls.getPayUrl(configKey);

        // Sent as a string, so 50 becomes "50".
        addParam("amount", amount + "");

        String imei = resolveImei();
        addParam("imei", imei);

        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeInfo>(RechargeInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeInfo object, boolean fromCache) {
                // Sets -2 on RECHARGE_PAY before the callback runs, whether or not the result came
                // from cache.
                ApmManager.getInstance().setValue(ApmDataEnum.RECHARGE_PAY, -2L);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                // errorCode 1009 wins over errType and records "5"; after that, NETWORK records
                // "1", SERVER "2" and every other case "6".
                if (errorCode == 1009) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "5");
                } else if (errType == ErrorType.NETWORK) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "1");
                } else if (errType == ErrorType.SERVER) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "2");
                } else {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "6");
                }
                ApmManager.report(ApmDataEnum.RECHARGE_PAY);
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }
        });
    }

    /**
     * Falls back to the CommonSettings device id when the IMEI is empty, shorter than 15
     * characters, or starts with fifteen zeros; a full 15-digit IMEI without that prefix is
     * returned as is.
     */
    private String resolveImei() {
        String imei = NetworkUtils.getImei(context);
        if (TextUtils.isEmpty(imei) || imei.length() < 15 || imei.startsWith("000000000000000")) {
            imei = CommonSettings.getInstance().getDeviceId();
        }
        return imei;
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.RECHARGE_CREATE;
    }

    @Override
    protected HashSet getAllowedTypes() {
        return supportedTypes;
    }

    public interface Callback extends KtvResultCallback<RechargeInfo> {

    }

}
