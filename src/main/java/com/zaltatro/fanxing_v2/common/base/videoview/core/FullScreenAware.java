package com.zaltatro.fanxing_v2.common.base.videoview.core;

/** A part of a video page that follows the page's full-screen switch. */
public interface FullScreenAware {

    void setFullScreenManager(FullScreenManager fullScreenManager);
}
