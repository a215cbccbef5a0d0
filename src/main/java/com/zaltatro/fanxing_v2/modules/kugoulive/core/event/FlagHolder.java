/*
 * Wraps one boolean that is fixed at construction and has no setter.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
