package com.zaltatro.ringtone.model;

import java.io.Serializable;

/**
 * The server's answer to a colour-ring member or DIY request: its code ("000000" is success), the
 * message to show, and the user's member status ("1" to "3": a member).
 */
public class DiyResult implements Serializable {

    private String code;
    private String message;
    private String memberStatus;

    public boolean isSuccess() {
        return "000000".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMemberStatus() {
        return memberStatus;
    }
}
