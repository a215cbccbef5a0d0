/*
 * Collects the outcome of one ringtone request: the raw response bytes, the HTTP code from a
 * header or content failure, the code passed to checkResponseCode, and the request timing set by
 * HttpRequestHelper. getResponseString exposes the body as text, and toneList is a slot callers
 * fill after parsing.
 */
package com.zaltatro.ringtone.network;


import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.BaseResponsePackage;

import java.util.List;

import org.apache.http.Header;

public class RingtoneResponsePackage extends BaseResponsePackage<Object> {
    private byte[] data;
    private int exceptionCode;
    private List<Ringtone> toneList;
    private RequestTiming requestDelay;
    private int responseCode;

    public RingtoneResponsePackage() {
    }

    /**
     * Both failure callbacks keep only the HTTP status, so a caller can read which HTTP code made
     * the request fail.
     */
    @Override
    public void onHeaderException(int code, String exceptionName,
                                   int httpCode, Header[] headers) {
        setExceptionCode(httpCode);
    }

    @Override
    public void onContentException(int code, String exceptionName,
                                    int httpCode, byte[] data) {
        setExceptionCode(httpCode);
    }

    /**
     * Stores the raw body; getResponseString decodes it later.
     */
    @Override
    public void setContext(byte[] data) {
        this.data = data;
    }

    @Override
    public void getResponseData(Object obj) {
    }

    @Override
    public ResponseType getResponseType() {
        return ResponseType.BYTES;
    }

    /**
     * Decodes with the platform default charset and returns null when no body was delivered.
     */
    public String getResponseString() {
        return data == null ? null : new String(data);
    }

    public void setExceptionCode(int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public void setToneList(List<Ringtone> toneList) {
        this.toneList = toneList;
    }

    public List<Ringtone> getToneList() {
        return toneList;
    }

    /**
     * The code is recorded before delegating, so getResponseCode reports it whatever the base
     * class decides.
     */
    @Override
    public boolean checkResponseCode(int isSucceed) {
        setResponseCode(isSucceed);
        return super.checkResponseCode(isSucceed);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public RequestTiming getRequestDelay() {
        return requestDelay;
    }

    public void setRequestDelay(RequestTiming requestDelay) {
        this.requestDelay = requestDelay;
    }
}
