package com.zaltatro.game.base;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.util.GameUtils;

public class BaseRequest {

    public BaseRequest() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The request is sent only when promptLoginIfIdle returns true; otherwise nothing is sent and
     * the response handler is not called.
     */
    protected void sendRequest(RequestPackage requestPackage,
            ResponsePackage<?> responsePackage) throws Exception {
        if (GameUtils.promptLoginIfIdle()) {
            NetworkClient.getInstance().request(requestPackage, responsePackage);
        }

    }

}
