/*
 * Holder for one ok flag, marked with SerializableMarker; the flag is false until setOk(true) is
 * called.
 */
package com.zaltatro.game.base.network;

import com.zaltatro.game.base.ui.SerializableMarker;

public class ResultFlag implements SerializableMarker {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

}
