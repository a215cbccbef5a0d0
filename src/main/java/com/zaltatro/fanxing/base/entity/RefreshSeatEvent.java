package com.zaltatro.fanxing.base.entity;

/** Posted when the seat-grab animation ends, so that the interview room redraws its seats. */
public class RefreshSeatEvent {

    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
