/*
 * Queries the status of one recharge order from the pay URL for ConfigKeys.RECHARGE_ORDER_STATUS
 * and hands the parsed RechargeOrderStatus to a Callback. requestOrderStatus adds the order number
 * and a fixed order type, then calls the inherited request; the listener only forwards success or
 * failure. getApmDataEnum and getAllowedTypes supply RECHARGE_ORDER_STATUS and the type set built
 * in the constructor to the base class.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;

public class RechargeOrderStatusProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    /**
     * Only the constructor adds to this set; getAllowedTypes returns it.
     */
    private HashSet<String> supportedTypes = new HashSet<String>();

    public RechargeOrderStatusProtocol(Context context) {
        super(context);

        supportedTypes.add("1");
        supportedTypes.add("2");
        supportedTypes.add("5");
        supportedTypes.add("6");
    }

    /**
     * 充值订单状态
     *
     * @param orderNo
     * @param callback
     */
    public void requestOrderStatus(String orderNo, final Callback callback) {
        // The caller's orderNo goes out under the name orderId, with orderType fixed at 2, the
        // same value that RechargeRecordProtocol sends.
        addParam("orderId", orderNo);
        addParam("orderType", 2);

        ConfigKey configKey = ConfigKeys.RECHARGE_ORDER_STATUS;
        String serverUrl = ConfigUrls.getPayUrl(configKey);
        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeOrderStatus>(RechargeOrderStatus.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeOrderStatus object, boolean fromCache) {
                // Unlike the create and pay protocols, this one writes nothing to APM on success
                // or failure.
                if (callback != null) {
                    callback.onSuccess(object);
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

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.RECHARGE_ORDER_STATUS;
    }

    @Override
    protected HashSet getAllowedTypes() {
        return supportedTypes;
    }

    public interface Callback extends KtvResultCallback<RechargeOrderStatus> {

    }

}
