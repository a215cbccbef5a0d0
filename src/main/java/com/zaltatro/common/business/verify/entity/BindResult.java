package com.zaltatro.common.business.verify.entity;

/** The answer to a phone binding: its result code ("000000" bound) and the account it signed in. */
public class BindResult {
    private final String code;
    private final UserInfo userInfo;

    public BindResult(String code, UserInfo userInfo) {
        this.code = code;
        this.userInfo = userInfo;
    }

    public String getCode() {
        return code;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The signed-in account's token. */
    public static class UserInfo {
        private final String token;

        public UserInfo(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
