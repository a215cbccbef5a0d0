package com.zaltatro.fanxing.liveroom.widget.liveroom;

/** A room view that shows the latest viewer count. */
public interface IViewerUpdate {

    void update(int data);
}
