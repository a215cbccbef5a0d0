/*
 * Places a recharge of an amount with a pay type and extra info through the pay URL for
 * ConfigKeys.RECHARGE, and returns the parsed RechargeInfo via a Callback. requestRecharge
 * resolves key and URL, adds imei, amount, info and paytype, then calls the inherited request. On
 * success the listener sets a value on the RECHARGE_PAY APM entry. On failure it records a failure
 * code, reports that entry, then forwards to the callback. The base class gets RECHARGE from
 * getApmDataEnum and the constructor-built set from getAllowedTypes.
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

public class RechargeProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    /**
     * Type codes given to the base class through getAllowedTypes; only the constructor fills this
     * set.
     */
    private HashSet<String> supportedTypes = new HashSet<String>();

    public RechargeProtocol(Context context) {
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
     * @param paytype
     * @param info
     * @param callback
     */
    public void requestRecharge(int amount, String paytype, String info, final Callback callback) {
        ConfigKey configKey = ConfigKeys.RECHARGE;
        String serverUrl = ConfigUrls.getPayUrl(configKey);

        String imei = resolveImei();
        addParam("imei", imei);
        // Amount is passed as an int here, not turned into a string as in the card and create
        // protocols.
        addParam("amount", amount);
        addParam("info", info);
        addParam("paytype", paytype);

        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeInfo>(RechargeInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeInfo object, boolean fromCache) {
                // The value -2 is written before the caller is notified, whether or not the result
                // came from cache.
                ApmManager.getInstance().setValue(ApmDataEnum.RECHARGE_PAY, -2L);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                // Checking 1009 first means that code records "5" whatever errType is. Other
                // failures record "1" for NETWORK, "2" for SERVER and "6" otherwise, and the
                // report follows in every case.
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
     * Replaces an IMEI that is null or empty, under 15 characters, or begins with fifteen zeros
     * with the stored device id; for example, "000000000000000" falls back.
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
        return ApmDataEnum.RECHARGE;
    }

    @Override
    protected HashSet getAllowedTypes() {
        return supportedTypes;
    }

    public interface Callback extends KtvResultCallback<RechargeInfo> {

    }

}
