/*
 * Immutable pairing of an int id with a name in public final fields.
 */
package com.zaltatro.fanxing.mall.vip;

/**
 * 数据投影
 */
public class IdNamePair {
    public final int id;
    public final String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
