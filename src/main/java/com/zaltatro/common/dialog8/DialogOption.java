package com.zaltatro.common.dialog8;

/**
 * One row of a dialog's option list: its text and its place in the list.
 */
public class DialogOption {

    private final CharSequence text;
    private final int position;
    private Object tag;

    public DialogOption(CharSequence text, int position) {
        this.text = text;
        this.position = position;
    }

    public CharSequence getText() {
        return text;
    }

    /** Place of the row in the list, from 0. */
    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
