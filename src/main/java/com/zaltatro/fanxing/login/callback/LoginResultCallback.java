package com.zaltatro.fanxing.login.callback;

import com.zaltatro.fanxing.pro.imp.SGetUserInfo;

/** The live-show sign-in of the account's user ended: whether it worked, and the user it loaded. */
public interface LoginResultCallback {

    void onLoginResult(boolean success, SGetUserInfo userInfo);
}
