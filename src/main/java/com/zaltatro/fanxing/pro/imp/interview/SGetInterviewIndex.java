package com.zaltatro.fanxing.pro.imp.interview;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** The star-interview home's head: the current (or next) interview show. */
public class SGetInterviewIndex implements PtcBaseEntity {

    public ShowDetail interview;

    public ShowDetail getInterview() {
        return interview;
    }
}
