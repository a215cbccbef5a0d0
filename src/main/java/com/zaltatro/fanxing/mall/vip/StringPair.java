/*
 * Immutable key/value pair of two strings held in public final fields.
 */
package com.zaltatro.fanxing.mall.vip;

/**
 * 数据投影类
 */
public class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
