/*
 * Immutable pair of a label text and an image resource id, both fixed at construction.
 */
package com.zaltatro.fanxing.livehall.bean;

/**
 * 带图标标签
 */
public class IconLabel {
    public final String label;
    public final int imgResid;

    public IconLabel(String label, int imgResid) {
        this.label = label;
        this.imgResid = imgResid;
    }
}
