package com.zaltatro.common.share.model;

/** A failed share: the platform's error code and its message. */
public class ShareErrorMessage {
    private int code;
    private String message;

    public ShareErrorMessage() {
    }

    public ShareErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ShareErrorMessage{code=" + code + ", message=" + message + "}";
    }
}
