package com.zaltatro.fanxing.base.entity;

/** Posted when the room is entered, so the treasure box loads its pictures. */
public class ExploreBoxImgLoadEvent {

    private boolean load;

    public void setLoad(boolean load) {
        this.load = load;
    }

    public boolean isLoad() {
        return load;
    }
}
