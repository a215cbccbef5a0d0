package com.zaltatro.common.share.model;

/** A finished share: the platform's code and its message. */
public class ShareCompleteMessage {
    private int code;
    private String message;

    public ShareCompleteMessage() {
    }

    public ShareCompleteMessage(int code, String message) {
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
        return "ShareCompleteMessage{code=" + code + ", message=" + message + "}";
    }
}
