/*
 * Sends a recharge request for an amount and card type to the pay URL for
 * ConfigKeys.CARD_RECHARGE, and hands the parsed RechargeInfo to the caller's Callback.
 * requestCardRecharge adds amount, cardtype and a device identifier from resolveImei as
 * parameters, then calls the inherited request with a JsonProtocolListener. On success or failure
 * the listener also writes to the RECHARGE_PAY APM entry. getApmDataEnum gives the base class a
 * different entry, CARD_RECHARGE, and getAllowedTypes gives it the set filled in the constructor.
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
 * 按卡类型充值
 */
public class CardRechargeProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    /**
     * Type codes returned to the base class by getAllowedTypes; only the constructor adds to this
     * set.
     */
    private HashSet<String> supportedTypes = new HashSet<String>();

    public CardRechargeProtocol(Context context) {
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
     * @param cardtype
     * @param callback
     */
    public void requestCardRecharge(int amount, String cardtype, final Callback callback) {


        // The int amount goes out as its decimal string, so 100 becomes "100".
        addParam("amount", amount + "");
        addParam("cardtype", cardtype);

        String imei = resolveImei();
        addParam("imei", imei);

        ConfigKey configKey = ConfigKeys.CARD_RECHARGE;
        String serverUrl = ConfigUrls.getPayUrl(configKey);
        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeInfo>(RechargeInfo.class) {
            {
                // When SupportConfig.hackEnabled is set, this initializer prints the Nuwa Hack
                // class; otherwise it does nothing.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeInfo object, boolean fromCache) {
                ApmManager.getInstance().setValue(ApmDataEnum.RECHARGE_PAY, -2L);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                // The failure code is written under "fs". errorCode 1009 is tested first, so 1009
                // records "5" even when errType is NETWORK; otherwise NETWORK records "1", SERVER
                // "2" and any other type "6".
                if (errorCode == 1009) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "5");
                } else if (errType == ErrorType.NETWORK) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "1");
                } else if (errType == ErrorType.SERVER) {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "2");
                } else {
                    ApmManager.getInstance().addParam(ApmDataEnum.RECHARGE_PAY, "fs", "6");
                }
                // The entry is reported on every failure, after "fs" is set and before the
                // caller's onFail runs.
                ApmManager.report(ApmDataEnum.RECHARGE_PAY);
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }
        });
    }

    /**
     * Uses the IMEI from NetworkUtils unless it is null or empty, shorter than 15 characters, or
     * starts with fifteen zeros; in those cases the CommonSettings device id is used instead, so
     * "000000000000000" or a 14-character value both fall back.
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
        return ApmDataEnum.CARD_RECHARGE;
    }

    @Override
    protected HashSet getAllowedTypes() {
        return supportedTypes;
    }

    public interface Callback extends KtvResultCallback<RechargeInfo> {

    }
}
