package com.zaltatro.fanxing.liveroom.helper;

/** Told when a room's input hides or shows its emoticon panel. */
public interface EmotionShowListener {

    void onEmotionHiddenChanged(boolean isEmotionHide);
}
