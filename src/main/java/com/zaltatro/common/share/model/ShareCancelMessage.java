package com.zaltatro.common.share.model;

/** A share the user cancelled. */
public class ShareCancelMessage {
    private int code;
    private String message;

    public ShareCancelMessage() {
    }

    public ShareCancelMessage(int code, String message) {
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
        return "ShareCancelMessage{code=" + code + ", message=" + message + "}";
    }
}
