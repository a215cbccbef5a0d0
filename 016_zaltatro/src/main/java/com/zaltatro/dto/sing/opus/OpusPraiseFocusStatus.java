/*
 * Collects two growing lists of ids, one of long opus ids and one of int player ids, each created
 * on the first add so neither needs setting up beforehand. Only the opus id list can also be
 * replaced whole through its setter.
 */
package com.zaltatro.dto.sing.opus;

import java.util.ArrayList;
import java.util.List;

public class OpusPraiseFocusStatus {
    /**
     * Stays null until setOpusId or addOpusId runs, so getOpusId can return null.
     */
    private List<Long> opusId;
    /**
     * Has no setter, so only addOpusPlayerId fills it, and it stays null until then.
     */
    private List<Integer> opusPlayerId;

    public List<Long> getOpusId() {
        return opusId;
    }

    public void setOpusId(List<Long> opusId) {
        this.opusId = opusId;
    }

    public List<Integer> getOpusPlayerId() {
        return opusPlayerId;
    }

    /**
     * Appends to the current list, or first creates an empty ArrayList when none exists; the
     * boolean is whatever List.add returns.
     */
    public boolean addOpusId(long id) {
        if (opusId != null) {
            return opusId.add(Long.valueOf(id));
        }
        opusId = new ArrayList();
        return opusId.add(Long.valueOf(id));
    }

    public boolean addOpusPlayerId(int id) {
        if (opusPlayerId != null) {
            return opusPlayerId.add(Integer.valueOf(id));
        }
        opusPlayerId = new ArrayList();
        return opusPlayerId.add(Integer.valueOf(id));
    }
}
