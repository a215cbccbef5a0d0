/*
 * Abstract response callback. Raw bytes stored by setContext are decoded with the platform default
 * charset and passed, together with the result object, to the subclass's parseResponse.
 */
package com.zaltatro.game.base.network;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.common.AppLogger;

/**
 * Base for responses that arrive as raw bytes and are parsed as text. setContext must be
 * called before getResponseData.
 */
public abstract class ResponseHandler<T> implements ResponsePackage<T>{
    private byte[] responseData;

    @Override
    @SuppressWarnings("unchecked")
    public void getResponseData(Object result) {
        T obj = (T) result;
        // Null or empty data skips parsing. Any exception from parseResponse is logged with the
        // source text and then swallowed, so callers see no error.
        if (responseData != null && responseData.length > 0) {
            String s = new String(responseData);
            try {
                AppLogger.logTagged("response", s);
                parseResponse(obj, s);
            } catch (Exception ex) {
                AppLogger.logTagged("response", "error_source:" + s);
                ex.printStackTrace();
            }
        }
    }
    protected abstract void parseResponse(T obj, String s);

    public void setContext(byte[] arrayObj) {
        responseData = arrayObj;
    }
}
