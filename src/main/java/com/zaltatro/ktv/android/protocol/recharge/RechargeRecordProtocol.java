/*
 * Loads one page of recharge records from the pay URL for ConfigKeys.RECHARGE_RECORD and hands the
 * RechargeRecordPage to a Callback. requestRechargeRecords adds the page number, page size and a
 * fixed order type, then issues the inherited request. The listener only forwards success or
 * failure and sets no APM values.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 充值记录
 */
public class RechargeRecordProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    public RechargeRecordProtocol(Context context) {
        super(context);
    }

    /**
     * 充值记录
     *
     * @param pageno
     * @param pagesize
     * @param callback
     */
    public void requestRechargeRecords(int pageno, int pagesize, final Callback callback) {
        // The pageno and pagesize arguments go out as pageNo and pageSize, with orderType fixed at
        // 2 as in RechargeOrderStatusProtocol; no range check is made here.
        addParam("pageNo", pageno);
        addParam("orderType", 2);
        addParam("pageSize", pagesize);

        final ConfigKey configKey = ConfigKeys.RECHARGE_RECORD;
        String serverUrl = ConfigUrls.getPayUrl(configKey);
        super.request(configKey, serverUrl, new JsonProtocolListener<RechargeRecordPage>(RechargeRecordPage.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeRecordPage object, boolean fromCache) {
                if (callback != null) {
                    // The whole page object is passed on, not just its list as in
                    // RechargeConfigProtocol.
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


    public interface Callback extends KtvResultCallback<RechargeRecordPage> {

    }

}
