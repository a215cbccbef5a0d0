/*
 * Callback for reporting an MV's playback position and buffer progress.
 */
package com.zaltatro.fanxing.mv;

/**
 * mv播放状态回调
 *
 */
public interface MvProgressListener {

    void onProgress(long progress,int bufferProgress);

}
