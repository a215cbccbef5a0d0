/*
 * Base class for handlers that receive a response body as raw bytes. The network layer passes the
 * bytes in through setContext. getResponseData then turns them into a string and hands it, with
 * the caller's target object, to the subclass's parseResponse. Header and content errors are
 * ignored.
 */
package com.zaltatro.game.base;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;

public abstract class BaseResponseHandler<T> implements ResponsePackage<T> {

    private byte[] responseBytes;

    public BaseResponseHandler() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

    }

    @Override
    public void onContentException(int netException, String url, int statusCode, byte[] content) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void getResponseData(Object obj) {
        // Does nothing when no bytes, or an empty array, were set. The bytes are decoded with the
        // platform default charset. Any exception from parsing is logged with the raw text and
        // then swallowed, so the target object may be left partly filled.
        String response = "";
        try {
            if (responseBytes != null && responseBytes.length > 0) {
                response = new String(responseBytes);
                LogUtil.debug("response", response);
                parseResponse((T) obj, response);
            }
        } catch (Exception e) {
            LogUtil.debug("response", "error_source:" + response);
            e.printStackTrace();
        }
    }

    @Override
    public void setContext(byte[] data) {
        // Stores the array itself. It must be called before getResponseData, or nothing is parsed.
        responseBytes = data;

    }

    /**
     * 将响应文本解析到传入的对象中
     */
    protected abstract void parseResponse(T obj, String response);

    @Override
    public ResponseType getResponseType() {
        // Asks for the body as bytes, to match setContext's byte[] input.
        return ResponseType.BYTES;
    
    }

}
