package com.zaltatro.game.base.network;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.common.RequestException;

/**
 * Thin wrapper over the shared NetworkClient instance.
 */
public class RequestSender {
    /**
    * Method sends a request.
    * @param requestPkg   the requestPkg to be sent
    * @param responseHandler the handler to handle the response
    */
    public static void send(
    RequestPackage requestPkg,
    ResponsePackage<?> responseHandler) throws RequestException {
        // Any failure is printed and passed on to callers as the declared RequestException.
        try {
            NetworkClient.getInstance().request(requestPkg, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RequestException();
        }
    }
}
