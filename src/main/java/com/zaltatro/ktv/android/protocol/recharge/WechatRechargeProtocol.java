/*
 * Starts a WeChat recharge for an amount by requesting the pay URL for ConfigKeys.WECHAT_RECHARGE,
 * and returns the parsed RechargeByWechatInfo through a Callback. requestWechatRecharge adds
 * amount, a device identifier and a fixed appType, then calls the inherited request. On success
 * the listener writes to the RECHARGE_PAY APM entry. On failure it records and reports a failure
 * code before forwarding. getApmDataEnum and getAllowedTypes supply WECHAT_RECHARGE and the
 * constructor-built set to the base class.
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
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;

/**
 * 微信充值
 */
public class WechatRechargeProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    /**
     * Only the constructor adds to this set; getAllowedTypes returns it to the base class.
     */
    private HashSet<String> supportedTypes = new HashSet<String>();

    public WechatRechargeProtocol(Context context) {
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
    public void requestWechatRecharge(float amount, final Callback callback) {
        // amount is a float, so it is sent in Java's float text form: 6f becomes "6.0" and 0.5f
        // becomes "0.5", unlike the int amounts of the other recharge protocols.
        addParam("amount", amount + "");
        addParam("imei", resolveImei());
        // appType is always "player" for this request.
        addParam("appType", "player");

        ConfigKey configKey = ConfigKeys.WECHAT_RECHARGE;
        String serverUrl = ConfigUrls.getPayUrl(configKey);
        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeByWechatInfo>(RechargeByWechatInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeByWechatInfo object, boolean fromCache) {
                ApmManager.getInstance().setValue(ApmDataEnum.RECHARGE_PAY, -2L);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                // 1009 is checked before errType and records "5". NETWORK then records "1", SERVER
                // "2" and anything else "6", after which the entry is reported.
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
     * Returns the stored device id instead of the IMEI when the IMEI is null or empty, shorter
     * than 15 characters, or starts with fifteen zeros.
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
        return ApmDataEnum.WECHAT_RECHARGE;
    }

    @Override
    protected HashSet getAllowedTypes() {
        return supportedTypes;
    }

    public interface Callback extends KtvResultCallback<RechargeByWechatInfo> {

    }

}
