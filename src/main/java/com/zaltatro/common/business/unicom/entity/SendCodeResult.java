package com.zaltatro.common.business.unicom.entity;

/** The answer to an SMS code request: its result code ("000000" sent). */
public class SendCodeResult {
    private final String code;

    public SendCodeResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
