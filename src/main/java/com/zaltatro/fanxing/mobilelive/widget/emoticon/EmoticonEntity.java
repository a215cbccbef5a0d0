package com.zaltatro.fanxing.mobilelive.widget.emoticon;

/**
 * entity
 */
public class EmoticonEntity {
    /**
     * Drawable id; 0 leaves the grid cell without an image.
     */
    public int resId;
    public String name;

    /**
     * 初始化表情实体属性
     *
     * @param resId 图片ID
     * @param name 名字
     */
    public EmoticonEntity(int resId, String name){
        this.resId = resId;
        this.name = name;
    }
}
