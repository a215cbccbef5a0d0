package com.zaltatro.fanxing.base.entity;

/** Shows ("SHOW_RED_DOT") or hides ("HIDE_RED_DOT") the system message dot of the live hall. */
public class UpdateRedDotEvent {

    public String method;

    public UpdateRedDotEvent(String method) {
        this.method = method;
    }
}
