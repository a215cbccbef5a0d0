/*
 * Carries an advertising server reply: a success flag, an error code and message, and the returned
 * app entries, filled by setters and read through isSuccess and getAppList.
 */
package com.zaltatro.fanxing.entrance.activity;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

/**
 * 与广告服务器http返回格式相对应的封装类
 */

public class AdvertiseResult {

    /** 请求是否成功 */
    private boolean isSuccess;
    /** 错误码 */
    private int errorCode;
    /** 错误信息 */
    private String errorMessage;
    /** app信息列表 */
    private List<AdvertiseAppInfo> appList;

    public AdvertiseResult() {
        // Naming Hack.class makes that class load whenever an instance is built, and its printed
        // name goes to standard output.
        System.out.println(Hack.class);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public List<AdvertiseAppInfo> getAppList() {
        return appList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAppList; it stays null until set.
     */
    public void setAppList(List<AdvertiseAppInfo> mAppList) {
        this.appList = mAppList;
    }

}
