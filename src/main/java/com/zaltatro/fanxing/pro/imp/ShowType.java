/*
 * Enumerates two show kinds, SHOW and INTERVIEW, mapped to codes 1 and 2.
 */
package com.zaltatro.fanxing.pro.imp;

/**
 * 采访类型
 */
public enum ShowType {
    SHOW(1), INTERVIEW(2);

    private int value;

    private ShowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
