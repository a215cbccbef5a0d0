/*
 * Wraps the list of StarEventInfo entries and reports how many it holds.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class SStarEvent {
    private List<StarEventInfo> starEvent;

    public SStarEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<StarEventInfo> getStarEvent() {
        return starEvent;
    }

    public void setStarEvent(List<StarEventInfo> starEvent) {
        this.starEvent = starEvent;
    }

    /**
     * Counts through ListUtils.size rather than starEvent.size(), since starEvent is null until
     * setStarEvent runs. A direct size() call on a new object would throw, and the result for null
     * is whatever ListUtils.size gives.
     */
    public int getStarEventCount() {
        return ListUtils.size(starEvent);
    }
}
