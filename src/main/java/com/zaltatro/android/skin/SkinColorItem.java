package com.zaltatro.android.skin;

/** One preset skin colour of the colour picker: its colour resource, the colour and its name. */
public class SkinColorItem {

    private int resId;
    private int color;
    private String name;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /** The colour resource the preview is painted with. */
    public int getColorResId() {
        return resId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
