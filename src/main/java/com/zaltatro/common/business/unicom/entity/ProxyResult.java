package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/**
 * The carrier package server's answer: its result code ("000000" is success; none when there was
 * no answer), message, the package status (see the STATUS_ values of
 * {@link com.zaltatro.common.business.unicom.UnicomManager}), the phone number and the server's
 * service and extra texts.
 */
public class ProxyResult {

    protected String code;
    protected String message;
    protected int status;
    protected String phoneNumber;
    protected String serviceInfo;
    protected String extraInfo;
    protected boolean oldUserEligible;

    /** Reads resultcode, message, status, phone, serviceinfo, extrainfo, olduser. */
    public static ProxyResult fromJson(JSONObject json) {
        ProxyResult result = new ProxyResult();
        result.read(json);
        return result;
    }

    /** An answer made here, not by the server. */
    public static <T extends ProxyResult> T refused(T result, String code, String message) {
        result.code = code;
        result.message = message;
        return result;
    }

    protected void read(JSONObject json) {
        code = json.optString("resultcode", null);
        message = json.optString("message", null);
        status = json.optInt("status");
        phoneNumber = json.optString("phone", null);
        serviceInfo = json.optString("serviceinfo", null);
        extraInfo = json.optString("extrainfo", null);
        oldUserEligible = json.optInt("olduser") == 1;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhone(String phone) {
        this.phoneNumber = phone;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /** Subscribed or in the trial. */
    public boolean isSubscribed() {
        return status == 1 || status == 6;
    }

    /** The phone may still take the free trial. */
    public boolean isOldUserEligible() {
        return oldUserEligible;
    }
}
