/*
 * Turns a response body into a typed result for subclass callbacks: a Boolean body class succeeds
 * with true, an SMessage body class gets the surrounding message, and any other class is parsed by
 * reflectively calling its static parseFrom(ByteString), with failures routed to onError.
 */
package com.zaltatro.fanxing.pro.net;

import com.google.protobuf.ByteString;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fcommon;

import java.lang.reflect.Method;

public abstract class ResponseHandler<T> {
    protected Class<T> bodyClass;

    public ResponseHandler(Class<T> bodyClass) {
        this.bodyClass = bodyClass;
    }

    public void onResponse(String requestPath, ByteString body, Fcommon.SMessage smsg) {
        if (bodyClass == Boolean.class) {
            FxLog.info("[respone body]: true");
            onSuccess((T) Boolean.TRUE);
        } else if (bodyClass == Fcommon.SMessage.class) {
            onSuccess((T) smsg);
        } else {
            Object obj = null;
            String errMag = null;
            try {
                // A body class without parseFrom(ByteString) throws here, leaving obj null so the
                // response ends in onError.
                Method mtd = bodyClass.getMethod("parseFrom", ByteString.class);
                // parseFrom is static, so the receiver argument is ignored by reflection.
                obj = mtd.invoke(bodyClass, body);
            } catch (Exception e1) {
                e1.printStackTrace();
                errMag = e1.getMessage();
            }
            if (obj != null) {
                FxLog.info("[respone body][" + requestPath + "]: " + obj.toString());
                onSuccess((T) obj); // 成功回调
            } else {
                String failMsg = "parseContect err: " + errMag;
                // Parse failures always report error code 0 with the server error type.
                onError(0, failMsg, ErrorType.server);
            }
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onError(int errorCode, String errorDec, ErrorType type);
}
