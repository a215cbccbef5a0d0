/*
 * Holds a fixed label and a flag marking it as a title, plus one untyped data slot that callers
 * can set after construction and read back later.
 */
package com.zaltatro.fanxing.livehall.bean;

/**
 * 标签实体
 */
public class LabelItem {
    public final String label;
    public final boolean isTitle;
    
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public LabelItem(String label, boolean isTitle) {
        this.label = label;
        this.isTitle = isTitle;
    }
}
