/*
 * Immutable pair of a title and its content text.
 */
package com.zaltatro.fanxing.mall.model;

public class LabelPair {
    
    public final String title;
    public final String content;
    
    public LabelPair(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
