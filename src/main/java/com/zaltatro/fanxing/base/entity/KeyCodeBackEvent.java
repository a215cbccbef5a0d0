package com.zaltatro.fanxing.base.entity;

/** Posted when the back key is pressed while the room's input is open. */
public class KeyCodeBackEvent {

    private boolean keyCodeBack;

    public void setKeyCodeBack(boolean keyCodeBack) {
        this.keyCodeBack = keyCodeBack;
    }

    public boolean isKeyCodeBack() {
        return keyCodeBack;
    }
}
