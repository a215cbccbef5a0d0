/*
 * Package-private callbacks reporting that playback stopped or its play state changed.
 */
package com.zaltatro.fanxing.liveroom.activity;

interface PlaybackCallback {
    
    public void onPlaybackStop();

    public void onPlaybackChanged(boolean isPlay);
}
