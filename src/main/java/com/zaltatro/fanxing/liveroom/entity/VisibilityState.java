/*
 * Mutable holder for a single visibility flag, false until setVisible is called.
 */
package com.zaltatro.fanxing.liveroom.entity;

public class VisibilityState {
    private boolean visible;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visibility) {
        visible = visibility;
    }
}
