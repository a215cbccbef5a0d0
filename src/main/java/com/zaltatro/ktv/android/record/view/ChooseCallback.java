/*
 * Extends the inherited choice callback with span-limit, playing-state and play-button click
 * notifications.
 */
package com.zaltatro.ktv.android.record.view;

public interface ChooseCallback extends ChooseCallBack {

    public void onSpanLimit();

    /**
     *
     * @param isPlaying 是否正在播放
     */
    public void onPlayingChanged(boolean isPlaying);

    public void onClick(boolean playing);
}
